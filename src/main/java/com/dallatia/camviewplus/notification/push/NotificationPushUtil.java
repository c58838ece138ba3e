/*
 * Reads a device's push defaults and subscribes the app to its pushes, over two routes: the device
 * SDK (a JSON get or set by session id) or the device's HTTP API. queryPush fetches the defaults,
 * getSubscribeFilterBean turns them into a filter, and subscribeWithApi or subscribePush sends it.
 * After a success, record saves that filter and any interval settings on the device's stored
 * DallaTiaPushQueryResultModel. SDK calls run on the io scheduler and deliver on the Android main
 * thread.
 */
package com.dallatia.camviewplus.notification.push;

import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.model.data.DallaTiaPushTokenRepository;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.raysharppush.resultbean.query.QueryBaseBean;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.network.dallatia.bean.pushtype.DallatiaQueryResBean;
import com.dallatia.network.dallatia.bean.pushtype.DallatiaRequestBean;
import com.dallatia.network.dallatia.bean.pushtype.SDBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageErrorBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageFullBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageNullBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageReadOnlyBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageUnformattedBean;
import com.dallatia.network.dallatia.bean.pushtype.VTBean;
import com.dallatia.network.dallatia.bean.pushtype.query.FilterBean;
import com.dallatia.network.dallatia.bean.pushtype.query.NotificationBean;
import com.dallatia.network.http.api.DallatiaQueryApi;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.sdkwrapper.SdkWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Push query and subscription of a device, over its HTTP API or through the device SDK. A
 * successful subscription is recorded on the device's DallaTiaPushQueryResultModel.
 */
public class NotificationPushUtil {
    /** The device's push defaults, the same document over both routes. */
    private static final String PUSH_QUERY = "PushQuery";
    /** The filter a device pushes by, set through the SDK. */
    private static final String PUSH_FILTER = "PushFilter";

    /**
     * Reads the device's push defaults through the SDK; an error when the device gives none.
     * supportAiNotificationSubscribe mirrors the HTTP query's flag; the SDK query has no such
     * option.
     */
    public static Observable<QueryBaseBean> queryPush(RSDevice device, boolean supportAiNotificationSubscribe) {
        // The SDK call runs only on subscription, on an io thread; the IOException below reaches
        // the subscriber through onError.
        return Observable.fromCallable(() -> {
            String json = SdkWrapper.getJson(device.getSessionId(), PUSH_QUERY);
            if (json == null) {
                throw new IOException("the device answered no push query");
            }
            QueryBaseBean queryBaseBean = new QueryBaseBean();
            // The message type is filled in here, since the SDK answer carries only the data.
            queryBaseBean.msgType = "PushService";
            queryBaseBean.data = JsonUtil.fromJson(json, DallatiaQueryResBean.class);
            return queryBaseBean;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A filter of every category from the device's defaults: all channelCount channels where the
     * default is "True", none otherwise; a storage alarm where its default is "True".
     */
    public static FilterBean getSubscribeFilterBean(QueryBaseBean query, int channelCount) {
        // query must hold parsed data with its defaults, as queryPush yields.
        DallatiaQueryResBean.DefaultBean defaults = query.data.defaultBean;
        FilterBean filter = new FilterBean();
        // A default counts only when it is exactly "True"; any other value, including null, gives
        // an empty channel list. Example: with channelCount 4, a "True" default gives channels [0,
        // 1, 2, 3].
        filter.ioAlarm = section(defaults.ioAlarm, channelCount);
        filter.lowBattery = section(defaults.lowBattery, channelCount);
        filter.motion = section(defaults.motion, channelCount);
        filter.pirAlarm = section(defaults.pirAlarm, channelCount);
        filter.intellect = section(defaults.intellect, channelCount);
        filter.lcd = section(defaults.lcd, channelCount);
        filter.pid = section(defaults.pid, channelCount);
        filter.sod = section(defaults.sod, channelCount);
        filter.pd = section(defaults.pd, channelCount);
        filter.fd = section(defaults.fd, channelCount);
        filter.cc = section(defaults.cc, channelCount);
        filter.ad = section(defaults.ad, channelCount);
        filter.cd = section(defaults.cd, channelCount);
        filter.qd = section(defaults.qd, channelCount);
        filter.lpd = section(defaults.lpd, channelCount);
        filter.rsd = section(defaults.rsd, channelCount);
        filter.videoLoss = section(defaults.videoLoss, channelCount);
        filter.aiFace = section(defaults.aiFace, channelCount);
        filter.aiHuman = section(defaults.aiHuman, channelCount);
        filter.aiVehicle = section(defaults.aiVehicle, channelCount);
        filter.person = section(defaults.person, channelCount);
        // vt and sd use their own bean types but follow the same channel rule as the sections
        // above.
        filter.vt = new VTBean();
        filter.vt.channel = channels(defaults.vt, channelCount);
        filter.sd = new SDBean();
        filter.sd.channel = channels(defaults.sd, channelCount);
        // Thermal sections keep their list in a field named Channel, so they are built by thermal
        // rather than section.
        filter.TF = thermal(defaults.TF, channelCount);
        filter.TL = thermal(defaults.TL, channelCount);
        filter.TM = thermal(defaults.TM, channelCount);
        filter.TP = thermal(defaults.TP, channelCount);
        // Storage alarms carry no channels: the bean is present when subscribed and null when not.
        filter.storageUnformatted = "True".equals(defaults.storageUnformatted) ? new StorageUnformattedBean() : null;
        filter.storageError = "True".equals(defaults.storageError) ? new StorageErrorBean() : null;
        filter.storageFull = "True".equals(defaults.storageFull) ? new StorageFullBean() : null;
        filter.storageNull = "True".equals(defaults.storageNull) ? new StorageNullBean() : null;
        filter.storageReadOnly = "True".equals(defaults.storageReadOnly) ? new StorageReadOnlyBean() : null;
        return filter;
    }

    /** count values from start: start, start + 1, ... */
    public static List<Integer> makeSequence(int start, int count) {
        // count 0 gives an empty list; a negative count makes the ArrayList constructor throw
        // IllegalArgumentException. Example: makeSequence(0, 3) gives [0, 1, 2].
        List<Integer> sequence = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            sequence.add(start + i);
        }
        return sequence;
    }

    /**
     * Subscribes the app's push token for the device over HTTP with the filter and the interval
     * settings; emits true when the device took it, false otherwise.
     */
    public static Observable<Boolean> subscribeWithApi(RSDevice device, NotificationBean notificationBean, FilterBean filter) {
        DallatiaRequestBean request = new DallatiaRequestBean();
        // The AI subscription flag comes from the device's own abilities.
        request.setSupportAiNotificationSubscribe(device.getDeviceAbility().isAiNotificationSubscribe());
        // The token is looked up by the device's primary key, so a token must already be stored
        // for this device.
        request.setToken(DallaTiaPushTokenRepository.INSTANCE.getModelByDeviceKey(device.getModel().getPrimaryKey()).getAccessToken());
        request.setFilter(filter);
        request.setNotificationInterval(notificationBean.notificationInterval);
        request.setNotificationIntervalSwitch(notificationBean.notificationIntervalSwitch);
        RequestWrapper<DallatiaRequestBean> requestWrapper = new RequestWrapper<>();
        requestWrapper.setData(request);
        // Only an exact "success" result counts. onErrorReturnItem turns any error, including one
        // thrown while recording, into false, so this stream never ends with an error.
        return DallatiaQueryApi.setSubscribe(requestWrapper, device.getApiLoginInfo())
                .map(response -> record("success".equals(response.getResult()), device, filter, notificationBean))
                .onErrorReturnItem(false);
    }

    /** Sets the filter on the device through the SDK; emits true when the device took it. */
    public static Observable<Boolean> subscribePush(RSDevice device, FilterBean filter) {
        // An SDK return code of 0 counts as success. record then runs on the main thread, after
        // observeOn.
        return Observable.fromCallable(() -> SdkWrapper.setJson(device.getSessionId(), PUSH_FILTER, JsonUtil.toJson(filter)) == 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(success -> record(success, device, filter, null));
    }

    /** Records a successful subscription as the device's saved filter and the interval set. */
    private static boolean record(boolean success, RSDevice device, FilterBean filter, NotificationBean notificationBean) {
        // A failed subscription writes nothing, so the stored filter still describes the last
        // subscription that worked.
        if (success) {
            DallaTiaPushQueryResultModel model = DallaTiaPushQueryResultRepository.INSTANCE.getModelByDeviceKey(device.getModel().getPrimaryKey());
            // The filter is saved as its JSON text.
            model.setFilterBean(JsonUtil.toJson(filter));
            // Each interval setting is written only when given; a null bean, as from
            // subscribePush, or a null field keeps the stored value.
            if (notificationBean != null && notificationBean.notificationInterval != null) {
                model.setPushIntervalTime(notificationBean.notificationInterval);
            }
            if (notificationBean != null && notificationBean.notificationIntervalSwitch != null) {
                model.setPushIntervalTimeIsOn(notificationBean.notificationIntervalSwitch);
            }
        }
        return success;
    }

    /**
     * A new list is made for each call, so no two sections share one channel list.
     */
    private static List<Integer> channels(String defaultValue, int channelCount) {
        return "True".equals(defaultValue) ? makeSequence(0, channelCount) : new ArrayList<>();
    }

    private static FilterBean.ChannelBean section(String defaultValue, int channelCount) {
        FilterBean.ChannelBean section = new FilterBean.ChannelBean();
        section.channel = channels(defaultValue, channelCount);
        return section;
    }

    private static FilterBean.ThermalBean thermal(String defaultValue, int channelCount) {
        FilterBean.ThermalBean section = new FilterBean.ThermalBean();
        section.Channel = channels(defaultValue, channelCount);
        return section;
    }
}
