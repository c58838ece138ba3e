package com.dallatia.camviewplus.model.data;

import androidx.databinding.ObservableBoolean;

import com.dallatia.camviewplus.model.DeviceModel;
import com.dallatia.network.ApiLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorder the app knows: its stored record, its channels, its connection state, and how to
 * reach it (the SDK session and the HTTP API address that logging in gives).
 */
public class RSDevice {
    public final ObservableBoolean isConnected = new ObservableBoolean(false);
    private final DeviceModel model = new DeviceModel();
    private final List<RSChannel> channelList = new ArrayList<>();
    private final DeviceAbility deviceAbility = new DeviceAbility();
    private ApiLoginInfo apiLoginInfo;
    private long sessionId;
    private boolean newApi;
    private boolean supportPushJsonParameter;
    private boolean supportShortLiveAccessToken;
    private boolean hasUsbNewVersion;

    public DeviceModel getModel() {
        return model;
    }

    public List<RSChannel> getChannelList() {
        return channelList;
    }

    public DeviceAbility getDeviceAbility() {
        return deviceAbility;
    }

    public ApiLoginInfo getApiLoginInfo() {
        return apiLoginInfo;
    }

    public void setApiLoginInfo(ApiLoginInfo apiLoginInfo) {
        this.apiLoginInfo = apiLoginInfo;
    }

    /** The device SDK's session of this device. */
    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /** True when the device answers the HTTP API. */
    public boolean isNewApi() {
        return newApi;
    }

    public void setNewApi(boolean newApi) {
        this.newApi = newApi;
    }

    public boolean checkIsSupportPushJsonParameter() {
        return supportPushJsonParameter;
    }

    public void setSupportPushJsonParameter(boolean supportPushJsonParameter) {
        this.supportPushJsonParameter = supportPushJsonParameter;
    }

    public boolean isSupportShortLiveAccessToken() {
        return supportShortLiveAccessToken;
    }

    public void setSupportShortLiveAccessToken(boolean supportShortLiveAccessToken) {
        this.supportShortLiveAccessToken = supportShortLiveAccessToken;
    }

    /** True once the device reported a new version on its USB drive. */
    public boolean isHasUsbNewVersion() {
        return hasUsbNewVersion;
    }

    public void setHasUsbNewVersion(boolean hasUsbNewVersion) {
        this.hasUsbNewVersion = hasUsbNewVersion;
    }
}
