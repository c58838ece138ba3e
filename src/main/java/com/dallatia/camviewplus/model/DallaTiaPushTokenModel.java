/*
 * Immutable pair fixed at construction; the token repository files each one under its
 * getDeviceKey() value, replacing any earlier token for that key.
 */
package com.dallatia.camviewplus.model;

/**
 * The push access token registered for a device.
 */
public class DallaTiaPushTokenModel {
    private final long deviceKey;
    private final String accessToken;

    public DallaTiaPushTokenModel(long deviceKey, String accessToken) {
        this.deviceKey = deviceKey;
        this.accessToken = accessToken;
    }

    public long getDeviceKey() {
        return deviceKey;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
