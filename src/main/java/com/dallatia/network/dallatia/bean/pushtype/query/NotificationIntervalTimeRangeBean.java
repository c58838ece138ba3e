package com.dallatia.network.dallatia.bean.pushtype.query;

/**
 * The push interval settings as a JSON push subscription carries them.
 */
public class NotificationIntervalTimeRangeBean {
    /** Minutes between two notifications of the same alarm. */
    public Integer notificationInterval;
    public Boolean notificationIntervalSwitch;
}
