package com.dallatia.camviewplus.model;

/**
 * What a device's push subscription last saved: the filter JSON and the interval settings.
 */
public class DallaTiaPushQueryResultModel {
    private final long deviceKey;
    private String filterBean;
    private Integer pushIntervalTime;
    private Boolean pushIntervalTimeIsOn;

    public DallaTiaPushQueryResultModel(long deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getDeviceKey() {
        return deviceKey;
    }

    /** The saved filter as JSON, or null before the first save. */
    public String getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(String filterBean) {
        this.filterBean = filterBean;
    }

    public Integer getPushIntervalTime() {
        return pushIntervalTime;
    }

    public void setPushIntervalTime(Integer pushIntervalTime) {
        this.pushIntervalTime = pushIntervalTime;
    }

    public Boolean getPushIntervalTimeIsOn() {
        return pushIntervalTimeIsOn;
    }

    public void setPushIntervalTimeIsOn(Boolean pushIntervalTimeIsOn) {
        this.pushIntervalTimeIsOn = pushIntervalTimeIsOn;
    }
}
