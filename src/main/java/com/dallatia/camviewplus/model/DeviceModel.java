/*
 * Mutable holder with one getter and setter per field and no checks; DeviceRepostiory files each
 * device under this record's primaryKey, which stays 0 until setPrimaryKey runs.
 */
package com.dallatia.camviewplus.model;

/**
 * Stored record of a device: its key, name and push registration.
 */
public class DeviceModel {
    private long primaryKey;
    private String pushID;
    /**
     * Defaults to 0, which is DevicePush's value in RSPushType.
     */
    private int pushType;
    private String devName;

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    /** One of the RSDefine.RSPushType values. */
    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
