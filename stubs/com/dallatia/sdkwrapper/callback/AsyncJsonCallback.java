/*
 * Stand-in for the native device SDK's callback for asynchronous JSON requests, which is not here.
 */
package com.dallatia.sdkwrapper.callback;

public interface AsyncJsonCallback {
    /** One reply of the device, as JSON {"msgType":..,"data":{..}}, on the SDK's worker thread. */
    void async_set_json_callback(String result);
}
