package com.dallatia.network.remote.api;

import android.content.Context;

import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.dallatia.bean.TransKeyResponseBean;
import com.dallatia.network.http.ApiCaller;
import com.dallatia.network.http.bean.ResponseWrapper;

import io.reactivex.Observable;

/**
 * The device's transfer keys, used to encrypt secrets sent to it.
 */
public class TransKeyApi {
    /** The device's transfer keys by type. */
    public static Observable<ResponseWrapper<TransKeyResponseBean>> getTransKey(Context context, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, "/API/TransKey/Get", DeviceSettingApi.wrap(null), TransKeyResponseBean.class);
    }
}
