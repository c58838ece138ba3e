/*
 * Stand-in for the native device SDK's Java face, which is not here. Each call reaches the
 * Recorder stand-in of the session and answers from its state: a get returns the named document,
 * a set stores it; an asynchronous JSON request is answered on the recorder's worker thread through
 * AsyncJsonCallback. A session no recorder answers gives null or -1, as an unreachable device does.
 */
package com.dallatia.sdkwrapper;

import com.dallatia.sdkwrapper.callback.AsyncJsonCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SdkWrapper {
    private SdkWrapper() {
    }

    /** The named JSON document of the device, or null when the device has none or is not reached. */
    public static String getJson(long session, String name) {
        Recorder recorder = Recorder.of(session);
        if (recorder == null) {
            return null;
        }
        JsonObject reply = recorder.answer(name, "Get", null);
        return "success".equals(reply.get("result").getAsString()) ? reply.get("data").toString() : null;
    }

    /** Stores the JSON document on the device: 0 when it took it, -1 otherwise. */
    public static int setJson(long session, String name, String json) {
        Recorder recorder = Recorder.of(session);
        if (recorder == null) {
            return -1;
        }
        JsonObject reply = recorder.answer(name, "Set", JsonParser.parseString(json));
        return "success".equals(reply.get("result").getAsString()) ? 0 : -1;
    }

    /** A device parameter by main and sub type, as JSON, or null. */
    public static String getParameter(long session, int mainType, int subType) {
        return getJson(session, "param-" + mainType + "-" + subType);
    }

    /** Sets a device parameter by main and sub type: 0 when the device took it, -1 otherwise. */
    public static int setParameter(long session, int mainType, int subType, String json) {
        return setJson(session, "param-" + mainType + "-" + subType, json);
    }

    /**
     * Sends the device a JSON request {"msgType":..,"data":{..}}; its replies reach callback on the
     * SDK's worker thread. 0 when sent, -1 when the device is not reached.
     */
    public static int requestJsonAsync(long session, String json, AsyncJsonCallback callback) {
        Recorder recorder = Recorder.of(session);
        if (recorder == null) {
            return -1;
        }
        recorder.answerAsync(JsonParser.parseString(json).getAsJsonObject(), callback);
        return 0;
    }
}
