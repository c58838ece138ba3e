/*
 * Three independent flags, each false until its setter runs; every RSDevice builds its own
 * DeviceAbility, so a device reads false for all three until something sets them.
 */
package com.dallatia.camviewplus.model.data;

/**
 * What a device reports it can do, as far as the notification screens ask.
 */
public class DeviceAbility {
    /**
     * Separate from hideNotificationInterval below; setting one never changes the other.
     */
    private boolean hideNewNotificationInterval;
    private boolean hideNotificationInterval;
    private boolean aiNotificationSubscribe;

    public boolean isHideNewNotificationInterval() {
        return hideNewNotificationInterval;
    }

    public void setHideNewNotificationInterval(boolean hideNewNotificationInterval) {
        this.hideNewNotificationInterval = hideNewNotificationInterval;
    }

    public boolean isHideNotificationInterval() {
        return hideNotificationInterval;
    }

    public void setHideNotificationInterval(boolean hideNotificationInterval) {
        this.hideNotificationInterval = hideNotificationInterval;
    }

    public boolean isAiNotificationSubscribe() {
        return aiNotificationSubscribe;
    }

    public void setAiNotificationSubscribe(boolean aiNotificationSubscribe) {
        this.aiNotificationSubscribe = aiNotificationSubscribe;
    }
}
