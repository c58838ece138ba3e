/*
 * Mutable holder with no logic of its own: each field is read and written only through its
 * accessors, and nothing checks or converts the values stored.
 */
package com.dallatia.camviewplus.notification.gsonbean;

import java.util.List;

/**
 * The legacy push alarm types of a device (device parameter 728/2000): the HDD push switch, the
 * HDD type it is set to, the intelligent switch and, per alarm, the subscribed channel numbers.
 */
public class AlarmTypeBean {
    /**
     * Starts at 0, like the other int fields, when its setter never runs.
     */
    private int hddPush;
    private int hddPushSub;
    private int intellect;
    /**
     * Every alarm list starts null, and its getter returns null rather than an empty list until
     * its setter runs, so callers reading an unset alarm must handle null.
     */
    private List<Integer> ioAlarm;
    private List<Integer> lowPower;
    private List<Integer> motionAlarm;
    private List<Integer> pirAlarm;
    private List<Integer> smartAlarm;
    private List<Integer> videoLoss;

    public int getHddPush() {
        return hddPush;
    }

    public void setHddPush(int hddPush) {
        this.hddPush = hddPush;
    }

    public int getHddPushSub() {
        return hddPushSub;
    }

    public void setHddPushSub(int hddPushSub) {
        this.hddPushSub = hddPushSub;
    }

    public void setIntellect(int intellect) {
        this.intellect = intellect;
    }

    public List<Integer> getIoAlarm() {
        return ioAlarm;
    }

    /**
     * Keeps the given list object itself rather than a copy, so later changes the caller makes to
     * that list show through this bean; every list setter here does the same.
     */
    public void setIoAlarm(List<Integer> ioAlarm) {
        this.ioAlarm = ioAlarm;
    }

    public List<Integer> getLowPower() {
        return lowPower;
    }

    public void setLowPower(List<Integer> lowPower) {
        this.lowPower = lowPower;
    }

    public List<Integer> getMotionAlarm() {
        return motionAlarm;
    }

    public void setMotionAlarm(List<Integer> motionAlarm) {
        this.motionAlarm = motionAlarm;
    }

    public List<Integer> getPirAlarm() {
        return pirAlarm;
    }

    public void setPirAlarm(List<Integer> pirAlarm) {
        this.pirAlarm = pirAlarm;
    }

    public List<Integer> getSmartAlarm() {
        return smartAlarm;
    }

    public void setSmartAlarm(List<Integer> smartAlarm) {
        this.smartAlarm = smartAlarm;
    }

    public List<Integer> getVideoLoss() {
        return videoLoss;
    }

    public void setVideoLoss(List<Integer> videoLoss) {
        this.videoLoss = videoLoss;
    }
}
