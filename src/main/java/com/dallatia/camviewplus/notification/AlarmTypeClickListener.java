package com.dallatia.camviewplus.notification;

/**
 * Receives the code and display name of the tapped alarm type.
 */
public interface AlarmTypeClickListener {
    /**
     * alarm type click notify
     * @param code
     * @param name
     */
    void alarmTypeItemClick(int code,String name);
}
