package com.dallatia.network.http.api;

import android.content.Context;

import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.dallatia.bean.pushtype.PushSubscribeBean;
import com.dallatia.network.http.ApiCaller;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;

import io.reactivex.Observable;

/**
 * A device's JSON push settings over its HTTP API. Answers arrive on the main thread.
 */
public class PushSubscribeApi {
    private static final String PATH = "/API/PushSubscribe/";

    /** Reads the device's push settings. */
    public static Observable<ResponseWrapper<PushSubscribeBean>> getPushSubscribe(Context context, RequestWrapper<Void> request, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, PATH + "Get", request, PushSubscribeBean.class);
    }

    /** Writes the push settings the request holds to the device. */
    public static Observable<ResponseWrapper<PushSubscribeBean>> setPushSubscribe(Context context, RequestWrapper<PushSubscribeBean> request, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, PATH + "Set", request, PushSubscribeBean.class);
    }
}
