package com.dallatia.network.dallatia.bean.pushtype.query;

/**
 * The user's interval settings for push notifications; a field stays null until it is set.
 */
public class NotificationBean {
    /** Minutes between two notifications of the same alarm. */
    public Integer notificationInterval;
    public Boolean notificationIntervalSwitch;
}
