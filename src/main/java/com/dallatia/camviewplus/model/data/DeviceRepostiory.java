package com.dallatia.camviewplus.model.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices the app knows, by primary key.
 */
public enum DeviceRepostiory {
    INSTANCE;

    private final Map<Long, RSDevice> devices = new ConcurrentHashMap<>();

    /** The device with that key, or null. */
    public RSDevice getDeviceByPrimaryKey(long primaryKey) {
        return devices.get(primaryKey);
    }

    /** Adds the device, or replaces the one with its key. */
    public void addDevice(RSDevice device) {
        devices.put(device.getModel().getPrimaryKey(), device);
    }
}
