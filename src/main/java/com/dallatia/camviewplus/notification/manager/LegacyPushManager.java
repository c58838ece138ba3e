package com.dallatia.camviewplus.notification.manager;

import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeBean;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.sdkwrapper.SdkWrapper;

import java.util.Collections;
import java.util.List;

/**
 * The push settings of a device without JSON push parameters: the legacy alarm-type parameter
 * (728/2000), read through the device SDK at once and written back by subscribe(). Its channel
 * lists hold the subscribed channel numbers; its HDD push is set to one HDD type at a time.
 */
public class LegacyPushManager extends PushManager {
    public static final int PARAM_MAIN_TYPE = 728;
    public static final int PARAM_SUB_TYPE = 2000;

    private final RSDevice device;
    private final AlarmTypeBean alarmTypeBean;

    public LegacyPushManager(RSDevice device) {
        this.device = device;
        alarmTypeBean = JsonUtil.fromJson(SdkWrapper.getParameter(device.getSessionId(), PARAM_MAIN_TYPE, PARAM_SUB_TYPE), AlarmTypeBean.class);
    }

    /** The parameter being edited, or null when the device gave none. */
    public AlarmTypeBean getAlarmTypeBean() {
        return alarmTypeBean;
    }

    @Override
    public RSDefine.RSErrorCode subscribe() {
        if (alarmTypeBean == null) {
            return RSDefine.RSErrorCode.rs_fail;
        }
        return RSDefine.RSErrorCode.of(SdkWrapper.setParameter(device.getSessionId(), PARAM_MAIN_TYPE, PARAM_SUB_TYPE, JsonUtil.toJson(alarmTypeBean)));
    }

    /** Ticking a type sets the HDD push to it; unticking the type it is set to turns HDD push off. */
    @Override
    public void updateAlarmEnable(int type, boolean value) {
        if (value) {
            alarmTypeBean.setHddPush(1);
            alarmTypeBean.setHddPushSub(type);
        } else if (alarmTypeBean.getHddPushSub() == type) {
            alarmTypeBean.setHddPush(0);
        }
    }

    @Override
    public void updateIOAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getIoAlarm(), value, index);
    }

    @Override
    public void updateLowPowerAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getLowPower(), value, index);
    }

    @Override
    public void updateMotionAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getMotionAlarm(), value, index);
    }

    @Override
    public void updatePirAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getPirAlarm(), value, index);
    }

    @Override
    public void updateSmartAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getSmartAlarm(), value, index);
    }

    @Override
    public void updateVideoLossAlarmChnFlags(boolean value, int index) {
        update(alarmTypeBean.getVideoLoss(), value, index);
    }

    /** Adds the channel number to the list, kept in order, or removes it. */
    private static void update(List<Integer> channels, boolean value, int channel) {
        channels.remove(Integer.valueOf(channel));
        if (value) {
            channels.add(channel);
            Collections.sort(channels);
        }
    }
}
