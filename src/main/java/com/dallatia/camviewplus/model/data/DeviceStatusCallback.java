package com.dallatia.camviewplus.model.data;

/**
 * Told when a device row's device or its connection changes.
 */
public interface DeviceStatusCallback<T> {
    void onDeviceStatus(RSDevice device, T item);
}
