/*
 * Keeps one device's JSON push settings in an AlarmTypeWithJsonPushBean, which the update methods
 * edit before subscribe() serializes it back through the device SDK. On a new-API device, the
 * constructor starts a cached HTTP request whose mapper copies the response into the bean and
 * posts it to the inherited LiveData; setApiCallBack attaches to that same request. An older
 * device is read synchronously through SdkWrapper.getJson. Each update replaces one entry of a
 * section list by index, so the data must be loaded first.
 */
package com.dallatia.camviewplus.notification.manager;

import android.content.Context;

import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.PushSubscriptionViewModel;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeWithJsonPushBean;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.network.dallatia.bean.pushtype.PushSubscribeBean;
import com.dallatia.network.http.api.PushSubscribeApi;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.sdkwrapper.SdkWrapper;

import io.reactivex.Observable;

/**
 * The push settings of a device with JSON push parameters. A new-API device's settings load over
 * its HTTP API (reported through setApiCallBack); an older device's are read through the device
 * SDK at once and written back by subscribe().
 */
public class JsonPushManager extends PushManager {
    /** The device SDK's JSON document of the push settings. */
    private static final String JSON_PUSH = "JsonPush";

    private final RSDevice device;
    /**
     * A final wrapper handed out by getAlarmTypeWithJsonPushBean. Loading swaps its data, so a
     * caller holding the wrapper sees the loaded settings without fetching it again.
     */
    private final AlarmTypeWithJsonPushBean alarmTypeWithJsonPushBean = new AlarmTypeWithJsonPushBean();
    /**
     * Set only for a new-API device and null otherwise, so setApiCallBack applies only to new-API
     * devices.
     */
    private Observable<Boolean> apiLoad;

    public JsonPushManager(Context context, RSDevice device) {
        this.device = device;
        if (device.isNewApi()) {
            // cache() keeps the single result so later subscribers get it without a second
            // request. onErrorReturnItem(false) turns a failed request into a false result instead
            // of an error.
            apiLoad = PushSubscribeApi.getPushSubscribe(context, new RequestWrapper<>(), device.getApiLoginInfo())
                    .map(this::onApiLoaded)
                    .onErrorReturnItem(false)
                    .cache();
            // This first subscription is what starts the request; the cached observable runs
            // nothing until it is subscribed.
            apiLoad.subscribe();
        } else {
            String json = SdkWrapper.getJson(device.getSessionId(), JSON_PUSH);
            alarmTypeWithJsonPushBean.setData(JsonUtil.fromJson(json, AlarmTypeWithJsonPushBean.DataBean.class));
        }
    }

    /** On a new-API device: reports the HTTP load to callback on the main thread once it ends, true when loaded. */
    public void setApiCallBack(PushSubscriptionViewModel.SuccessCallback callback) {
        // If the load has already ended, cache() replays its stored true or false to the callback
        // at once.
        apiLoad.subscribe(callback::isSuccess);
    }

    /** The settings being edited; their data is null until loaded. */
    public AlarmTypeWithJsonPushBean getAlarmTypeWithJsonPushBean() {
        return alarmTypeWithJsonPushBean;
    }

    private boolean onApiLoaded(ResponseWrapper<PushSubscribeBean> response) {
        // The load needs both a result of exactly "success" and a body; anything else leaves the
        // data null, so subscribe() then returns rs_fail.
        if (!"success".equals(response.getResult()) || response.getData() == null) {
            return false;
        }
        // Round-tripping through JSON builds a separate DataBean tree from the response, so edits
        // made through the update methods do not change the PushSubscribeBean posted to the
        // LiveData.
        alarmTypeWithJsonPushBean.setData(JsonUtil.fromJson(JsonUtil.toJson(response.getData()), AlarmTypeWithJsonPushBean.DataBean.class));
        pushSubscribeBean.setValue(response.getData());
        return true;
    }

    private AlarmTypeWithJsonPushBean.DataBean data() {
        return alarmTypeWithJsonPushBean.getData();
    }

    @Override
    public RSDefine.RSErrorCode subscribe() {
        // There is nothing to write until a load has succeeded.
        if (data() == null) {
            return RSDefine.RSErrorCode.rs_fail;
        }
        return RSDefine.RSErrorCode.of(SdkWrapper.setJson(device.getSessionId(), JSON_PUSH, JsonUtil.toJson(data())));
    }

    /** Enables or disables the HDD alarm type, when the device has it. */
    @Override
    public void updateAlarmEnable(int type, boolean value) {
        AlarmTypeWithJsonPushBean.DataBean.HddAlarmBean hddAlarm = data().getHddAlarm();
        // indexOf compares boxed Integers by equals. With types [2, 4], type 4 gives index 1 and
        // enabled[1] is set; a type the device lacks gives -1 and changes nothing.
        int index = hddAlarm.getType().indexOf(type);
        if (index >= 0) {
            hddAlarm.getEnabled().set(index, value);
        }
    }

    @Override
    public void updateFacePushGrpChnFlags(int groupIndex, boolean value, int channelIndex) {
        // groupIndex is the group's position in the list, not its id, and channelIndex is a
        // position within that group's chnFlags.
        data().getFaceAlarm().getGroup().get(groupIndex).getChnFlags().set(channelIndex, value);
    }

    /**
     * Like every per-channel update below, this replaces one position of the section's list in
     * place, and the list never grows.
     */
    @Override
    public void updateQDAlarmChnFlags(boolean value, int index) {
        data().getQdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateSODAlarmChnFlags(boolean value, int index) {
        data().getSodAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateLPDAlarmChnFlags(boolean value, int index) {
        data().getLpdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updatePIDAlarmChnFlags(boolean value, int index) {
        data().getPidAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateLCDAlarmChnFlags(boolean value, int index) {
        data().getLcdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateCDAlarmChnFlags(boolean value, int index) {
        data().getCdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateADAlarmChnFlags(boolean value, int index) {
        data().getAdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateFDAlarmChnFlags(boolean value, int index) {
        data().getFdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updatePDAlarmChnFlags(boolean value, int index) {
        data().getPdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateRSDAlarmChnFlags(boolean value, int index) {
        data().getRsdAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateCCAlarmChnFlags(boolean value, int index) {
        data().getCcAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateHumanVehicleAlarmChnFlags(boolean value, int index) {
        data().getHumanVehicle().getChnFlags().set(index, value);
    }

    @Override
    public void updateIOAlarmChnFlags(boolean value, int index) {
        data().getIoAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateLowPowerAlarmChnFlags(boolean value, int index) {
        data().getLowPower().getChnFlags().set(index, value);
    }

    @Override
    public void updateMotionAlarmChnFlags(boolean value, int index) {
        data().getMotionAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updatePersonAlarmChnFlags(boolean value, int index) {
        data().getPerson().getChnFlags().set(index, value);
    }

    @Override
    public void updatePirAlarmChnFlags(boolean value, int index) {
        data().getPirAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateSmartAlarmChnFlags(boolean value, int index) {
        data().getSmartAlarm().getChnFlags().set(index, value);
    }

    @Override
    public void updateVideoLossAlarmChnFlags(boolean value, int index) {
        // Edits reach the device only when subscribe() is called afterwards.
        data().getVideoLoss().getChnFlags().set(index, value);
    }
}
