package com.dallatia.camviewplus.notification.manager;

import androidx.lifecycle.MutableLiveData;

import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.network.dallatia.bean.pushtype.PushSubscribeBean;

/**
 * Holds a device's push subscription while the user edits it and writes it back. Each
 * update...ChnFlags(value, index) sets the flag of one channel index in its alarm section; a
 * manager ignores the updates of sections it does not hold.
 */
public abstract class PushManager {
    protected final MutableLiveData<PushSubscribeBean> pushSubscribeBean = new MutableLiveData<>();

    /** The settings loaded over the device's HTTP API, once loaded. */
    public MutableLiveData<PushSubscribeBean> getPushSubscribeBean() {
        return pushSubscribeBean;
    }

    /** Writes the settings back to the device through its SDK. */
    public abstract RSDefine.RSErrorCode subscribe();

    /** Enables or disables one HDD alarm type. */
    public void updateAlarmEnable(int type, boolean value) {
    }

    /** Sets the flag of one channel in the face group at groupIndex. */
    public void updateFacePushGrpChnFlags(int groupIndex, boolean value, int channelIndex) {
    }

    public void updateQDAlarmChnFlags(boolean value, int index) {
    }

    public void updateSODAlarmChnFlags(boolean value, int index) {
    }

    public void updateLPDAlarmChnFlags(boolean value, int index) {
    }

    public void updatePIDAlarmChnFlags(boolean value, int index) {
    }

    public void updateLCDAlarmChnFlags(boolean value, int index) {
    }

    public void updateCDAlarmChnFlags(boolean value, int index) {
    }

    public void updateADAlarmChnFlags(boolean value, int index) {
    }

    public void updateFDAlarmChnFlags(boolean value, int index) {
    }

    public void updatePDAlarmChnFlags(boolean value, int index) {
    }

    public void updateRSDAlarmChnFlags(boolean value, int index) {
    }

    public void updateCCAlarmChnFlags(boolean value, int index) {
    }

    public void updateHumanVehicleAlarmChnFlags(boolean value, int index) {
    }

    public void updateIOAlarmChnFlags(boolean value, int index) {
    }

    public void updateLowPowerAlarmChnFlags(boolean value, int index) {
    }

    public void updateMotionAlarmChnFlags(boolean value, int index) {
    }

    public void updatePersonAlarmChnFlags(boolean value, int index) {
    }

    public void updatePirAlarmChnFlags(boolean value, int index) {
    }

    public void updateSmartAlarmChnFlags(boolean value, int index) {
    }

    public void updateVideoLossAlarmChnFlags(boolean value, int index) {
    }
}
