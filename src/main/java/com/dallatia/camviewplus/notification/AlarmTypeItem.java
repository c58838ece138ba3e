/*
 * Holds an alarm type code and its display name, both set only in the constructor and read back
 * through two getters.
 */
package com.dallatia.camviewplus.notification;

public class AlarmTypeItem {

    private int alarmTypeCode;
    private String alarmTypeName;

    public AlarmTypeItem(int code,String name){
        this.alarmTypeCode = code;
        this.alarmTypeName = name;
    }

    public int getAlarmType(){
        return this.alarmTypeCode;
    }

    public String getAlarmTypeString(){
        return this.alarmTypeName;
    }
}
