package com.dallatia.network.http.api;

import android.content.Context;

import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.dallatia.bean.pushtype.DallatiaQueryResBean;
import com.dallatia.network.dallatia.bean.pushtype.DallatiaRequestBean;
import com.dallatia.network.http.ApiCaller;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;

import io.reactivex.Observable;

/**
 * The push requests of a device's HTTP API.
 */
public class DallatiaQueryApi {
    /** Asks the device for the push defaults it reports. */
    public static Observable<ResponseWrapper<DallatiaQueryResBean>> getQueryParamter(Context context, RequestWrapper<DallatiaRequestBean> request, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, "/API/PushQuery/Get", request, DallatiaQueryResBean.class);
    }

    /** Subscribes the app's push token with the filter and interval settings in the request. */
    public static Observable<ResponseWrapper<Object>> setSubscribe(RequestWrapper<DallatiaRequestBean> request, ApiLoginInfo loginInfo) {
        return ApiCaller.post(loginInfo, "/API/PushSubscription/Set", request, Object.class);
    }
}
