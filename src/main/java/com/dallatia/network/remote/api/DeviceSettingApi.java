package com.dallatia.network.remote.api;

import android.content.Context;

import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudActivateBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudRangeBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudResponseBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudTokenBean;
import com.dallatia.network.http.ApiCaller;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.network.remote.base.EmptyData;

import io.reactivex.Observable;

/**
 * The device's cloud-storage settings over its HTTP API.
 */
public class DeviceSettingApi {
    /** The choices the device offers for cloud type, overwrite and video type. */
    public static Observable<ResponseWrapper<CloudRangeBean>> getCloudRangeInfo(Context context, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, "/API/CloudRange/Get", wrap(null), CloudRangeBean.class);
    }

    /** The device's cloud-storage parameters. */
    public static Observable<ResponseWrapper<CloudResponseBean>> getCloudParam(Context context, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, "/API/CloudParam/Get", wrap(null), CloudResponseBean.class);
    }

    /** Saves the cloud-storage parameters on the device. */
    public static Observable<ResponseWrapper<EmptyData>> setCloudParam(Context context, ApiLoginInfo loginInfo, CloudResponseBean param) {
        return ApiCaller.post(loginInfo, "/API/CloudParam/Set", wrap(param), EmptyData.class);
    }

    /** Hands the device the Dropbox token it uploads with. */
    public static Observable<ResponseWrapper<EmptyData>> setDropboxToken(Context context, ApiLoginInfo loginInfo, CloudTokenBean token) {
        return ApiCaller.post(loginInfo, "/API/DropboxToken/Set", wrap(token), EmptyData.class);
    }

    /** Asks the device to activate the cloud of param's type; it answers what activation needs. */
    public static Observable<ResponseWrapper<CloudActivateBean>> activateCloud(Context context, ApiLoginInfo loginInfo, CloudResponseBean param) {
        return ApiCaller.post(loginInfo, "/API/CloudActivate/Get", wrap(param), CloudActivateBean.class);
    }

    static <T> RequestWrapper<T> wrap(T data) {
        RequestWrapper<T> request = new RequestWrapper<>();
        request.setData(data);
        return request;
    }
}
