/*
 * Loads one device's notification subscription, shows it as an expandable list of alarm categories
 * with per-channel or per-group choices, and writes the user's choices back to the device. On each
 * resume it looks up the device's stored query model and, if there is one, queries the device
 * through either the newer query API or the legacy push query. It then combines the device
 * defaults with a saved or derived filter to build Level0 rows. Those rows are kept in
 * levelItemMap, keyed by localized title, and in level0Items, the list the adapter shows. Saving
 * reads the rows back from the map into the shared filterBean and subscribes it, or, for other
 * push types, writes one JSON parameter. A save therefore needs a completed load first.
 */
package com.dallatia.camviewplus.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.adapter.AlarmTypeSettingExpandableAdapter;
import com.dallatia.camviewplus.base.SingleLiveEvent;
import com.dallatia.camviewplus.base.ProgressDialogEvent;
import com.dallatia.camviewplus.functions.RSRemoteSetting;
import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.DallaTiaPushTokenModel;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.model.data.DallaTiaPushTokenRepository;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeBean;
import com.dallatia.camviewplus.notification.gsonbean.raysharppush.resultbean.query.QueryBaseBean;
import com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level1ItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level2ItemViewModel;
import com.dallatia.camviewplus.notification.manager.LegacyPushManager;
import com.dallatia.camviewplus.notification.push.NotificationPushUtil;
import com.dallatia.camviewplus.utils.ChannelUtil;
import com.dallatia.camviewplus.utils.LogUtil;
import com.dallatia.camviewplus.utils.PreferenceUtils;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.network.http.api.DallatiaQueryApi;
import com.dallatia.network.dallatia.bean.pushtype.AiFaceDetectionBean;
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

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationSubscriptionViewModel {
    private static final String TAG = "NotificationSubscriptionViewModel";

    /**
     * Used to resolve row titles and map keys, to show toasts through resource ids, and for the
     * preference read and written after a new-API save.
     */
    private Context context;
    /**
     * The subscription filter being edited. Each successful load replaces it.
     * parseDallatiaPushResult and processAiFaceDetection then complete it in place, and
     * doSaveDallaTiaPush overwrites it field by field before it is sent.
     */
    private FilterBean filterBean;
    /**
     * initData creates a new one on each load that finds a stored model. onSwitchChange writes
     * into it and subscribeWithApi sends it, so both must come after a load.
     */
    private NotificationBean notificationBean;
    /**
     * Supplies the channel lists, push type, connection state and API login info. Every builder
     * below reads it, so it must be non-null from construction on.
     */
    private RSDevice device;
    /**
     * Holds every row built by the last parse, keyed by its localized title. Saving looks rows up
     * here, so each put and get for a category must use the same string resource. It can hold rows
     * that are not on screen, such as the motion row when the device reports no motion default.
     */
    private final HashMap<String, Level0ItemViewModel> levelItemMap = new HashMap<>();
    /**
     * Row order on screen comes only from the add sequence in parseDallatiaPushResult. The HashMap
     * order plays no part.
     */
    public List<Level0ItemViewModel> level0Items = new ArrayList<>();
    /**
     * The adapter is built with this same list object. parseDallatiaPushResult therefore clears
     * and refills it and never assigns a new list.
     */
    public AlarmTypeSettingExpandableAdapter adapter = new AlarmTypeSettingExpandableAdapter(R.layout.layout_level_0, R.layout.layout_level_1, R.layout.layout_level_2, level0Items);
    /**
     * Carries both show and dismiss requests for the progress dialog. The observing screen tells
     * them apart by the message text set in showLoading and dismissLoading.
     */
    SingleLiveEvent<ProgressDialogEvent<String>> loadingEvent = new SingleLiveEvent<>();

    /**
     * Only the two new-API query handlers set this, and only for a non-null result.
     * handleApiSubscribeResult reads its interval defaults after a new-API save.
     */
    private MutableLiveData<QueryBaseBean> queryResult = new MutableLiveData<>();

    public final ObservableBoolean switchEnabled = new ObservableBoolean(false);

    /**
     * The adapter is wired before any data arrives, so the list stays empty until onResume loads
     * it.
     */
    public NotificationSubscriptionViewModel(Context context, RSDevice device) {
        this.context = context;
        this.device = device;
        initExpandAdapter();
    }

    /**
     * Each resume reloads the device state and rebuilds all rows, so toggles not saved before a
     * pause are replaced by what the device reports.
     */
    public void onResume() {
        initData();
    }

    /**
     * Has the (CompoundButton, boolean) shape of a checked-change handler. It stores the interval
     * switch in notificationBean, which only exists after initData has found a stored model.
     */
    public void onSwitchChange(CompoundButton view, boolean b) {
        notificationBean.notificationIntervalSwitch = b;
    }

    /**
     * Picks the query route and the source of the filter. With no stored model the load ends
     * without a dialog and without touching the rows. A stored filter JSON means a filter was
     * saved before; null means the filter is derived from the device defaults. Example: a new-API
     * device with no saved filter goes through queryDallatia and then onDallatiaQueryDefault.
     */
    private void initData() {
        // Counts only the zero-free channel list. The default-filter builders use this count to
        // size full channel selections.
        int channelCount = ChannelUtil.getChannelListNoZero(device).size();
        // The lookup is keyed by the device model's primary key. A device with no stored model
        // loads nothing.
        DallaTiaPushQueryResultModel dallaTiaPushQueryResultModel = DallaTiaPushQueryResultRepository.INSTANCE.getModelByDeviceKey(device.getModel().getPrimaryKey());
        if (dallaTiaPushQueryResultModel == null) {
            return;
        }
        // Null when no filter has been stored for this device, which sends both routes to the
        // default-filter path.
        String filterJson = dallaTiaPushQueryResultModel.getFilterBean();
        // A new bean on every load, so the interval switch starts from NotificationBean's own
        // initial value and not from the last edit.
        notificationBean = new NotificationBean();
        boolean isNewApi = device.isNewApi();
        // Every handler below, for results and errors alike, dismisses first, so each route that
        // reaches a handler closes this dialog.
        showLoading();
        if (isNewApi) {
            if (filterJson == null) {
                // channelCount and filterJson are captured here and used when the asynchronous
                // result arrives.
                queryDallatia(queryBaseBean -> onDallatiaQueryDefault(channelCount, queryBaseBean));
            } else {
                queryDallatia(queryBaseBean -> onDallatiaQuerySaved(filterJson, queryBaseBean));
            }
        } else {
            // On error this legacy route dismisses the dialog and logs, and leaves the previous rows
            // in place.
            NotificationPushUtil.queryPush(device, false)
                    .subscribe(queryBaseBean -> onPushQueryResult(filterJson, channelCount, queryBaseBean),
                            throwable -> onPushQueryError(throwable));
        }
    }

    /**
     * Handles a new-API query when a filter was saved earlier. A null result means the query
     * failed. The dialog closes, a toast shows, and the previous rows, filterBean and queryResult
     * stay as they were.
     */
    private void onDallatiaQuerySaved(String filterJson, QueryBaseBean queryBaseBean) {
        dismissLoading();
        if (queryBaseBean == null) {
            ToastUtils.showShort(R.string.ALERT_QUERY_DATA_FAILED);
            return;
        }
        // The saved filter may lack categories that the device now reports.
        // parseDallatiaPushResult fills vt, sd and aiFaceDetection from the device defaults when
        // they are missing.
        filterBean = JsonUtil.fromJson(filterJson, FilterBean.class);
        parseDallatiaPushResult(filterBean, queryBaseBean);
        // Set only after the rows are rebuilt, so queryResult holds the result these rows came
        // from.
        this.queryResult.setValue(queryBaseBean);
        // The list was cleared and refilled in place, so the adapter only needs a redraw.
        initExpandAdapter();
    }

    /**
     * Works like onDallatiaQuerySaved, except that with no saved filter the filter is derived from
     * the query's defaults for channelCount channels.
     */
    private void onDallatiaQueryDefault(int channelCount, QueryBaseBean queryBaseBean) {
        dismissLoading();
        if (queryBaseBean == null) {
            ToastUtils.showShort(R.string.ALERT_QUERY_DATA_FAILED);
            return;
        }
        // Derives a filter from the device defaults for channelCount channels. This is the filter
        // a device starts with before the user has saved anything.
        filterBean = NotificationPushUtil.getSubscribeFilterBean(queryBaseBean, channelCount);
        parseDallatiaPushResult(filterBean, queryBaseBean);
        this.queryResult.setValue(queryBaseBean);
        initExpandAdapter();
    }

    /**
     * Declared as throws Exception so it fits the RxJava Consumer used as the error callback. It
     * only closes the dialog and logs.
     */
    private void onPushQueryError(Throwable throwable) throws Exception {
        dismissLoading();
        LogUtil.e(TAG, "DallaTiaPushUtil.queryPush exception " + throwable);
    }

    /**
     * Handler for the legacy route. Unlike the new-API handlers, it neither toasts on a null
     * result nor stores queryResult.
     */
    private void onPushQueryResult(String filterJson, int channelCount, QueryBaseBean queryBaseBean) throws Exception {
        dismissLoading();
        // If both filterJson and queryBaseBean are null, filterBean keeps its previous value.
        // parseDallatiaPushResult then empties the rows because the query is null.
        if (filterJson != null) {
            filterBean = JsonUtil.fromJson(filterJson, FilterBean.class);
        } else if (queryBaseBean != null) {
            filterBean = NotificationPushUtil.getSubscribeFilterBean(queryBaseBean, channelCount);
        }
        parseDallatiaPushResult(filterBean, queryBaseBean);
        initExpandAdapter();
    }

    /**
     * Rebuilds every row from the filter, which says what is selected, and the device defaults,
     * which say which categories exist. A row is built and registered for each fixed category, but
     * it enters level0Items only when its default is non-empty. Example: defaults with motion set,
     * ioAlarm an empty string and no other category give the rows HDD, then Motion.
     */
    private void parseDallatiaPushResult(FilterBean filterBean, QueryBaseBean queryBaseBean) {
        // Clearing first means an early return below leaves an empty list and not stale rows.
        levelItemMap.clear();
        level0Items.clear();

        // Used only to size the vt and sd selections filled in below when the filter lacks them.
        int channelCount = ChannelUtil.getChannelListNoZero(device).size();
        if (queryBaseBean == null || filterBean == null) {
            return;
        }

        // The storage row is built from the filter's storage sections and the storage states the
        // device reports.
        Level0ItemViewModel levelItemViewModelHdd = generationDallaTiaHddLevelItem(filterBean, queryBaseBean);

        // Each flat row takes the filter's channel list as its selection and gets one child per
        // non-zero channel. These sections are read without null checks, so the filter must carry
        // each of them.
        Level0ItemViewModel levelIo = generationLevel1Item(filterBean.ioAlarm.channel, context.getString(R.string.NOTIFICATIONS_PUSH_IO));
        Level0ItemViewModel levelLowPower = generationLevel1Item(filterBean.lowBattery.channel, context.getString(R.string.NOTIFICATIONS_PUSH_LOWPOWER));
        Level0ItemViewModel levelMotion = generationLevel1Item(filterBean.motion.channel, context.getString(R.string.NOTIFICATIONS_PUSH_MOTION));
        Level0ItemViewModel levelPir = generationLevel1Item(filterBean.pirAlarm.channel, context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_PIR));
        Level0ItemViewModel levelIntellect = generationLevel1Item(filterBean.intellect.channel, context.getString(R.string.NOTIFICATIONS_PUSH_INTELLECT));
        Level0ItemViewModel levelLcd = generationLevel1Item(filterBean.lcd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_LCD));
        Level0ItemViewModel levelPid = generationLevel1Item(filterBean.pid.channel, context.getString(R.string.NOTIFICATIONS_PUSH_PID));
        Level0ItemViewModel levelSod = generationLevel1Item(filterBean.sod.channel, context.getString(R.string.NOTIFICATIONS_PUSH_SOD));
        Level0ItemViewModel levelPd = generationLevel1Item(filterBean.pd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI));
        Level0ItemViewModel levelFd = generationLevel1Item(filterBean.fd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_FACE_DETECTION));

        Level0ItemViewModel levelCc = generationLevel1Item(filterBean.cc.channel, context.getString(R.string.NOTIFICATIONS_PUSH_CC));
        Level0ItemViewModel levelAd = generationLevel1Item(filterBean.ad.channel, context.getString(R.string.NOTIFICATIONS_PUSH_AD));
        Level0ItemViewModel levelCd = generationLevel1Item(filterBean.cd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_CD));
        Level0ItemViewModel levelQd = generationLevel1Item(filterBean.qd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_QD));
        Level0ItemViewModel levelLpd = generationLevel1Item(filterBean.lpd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_LPD));
        Level0ItemViewModel levelRsd = generationLevel1Item(filterBean.rsd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_RSD));
        Level0ItemViewModel levelVideoLoss = generationLevel1Item(filterBean.videoLoss.channel, context.getString(R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS));

        // The four AI categories follow the same flat pattern. aiFace may later be joined by a
        // group-based face row.
        Level0ItemViewModel levelFace = generationLevel1Item(filterBean.aiFace.channel, context.getString(R.string.NOTIFICATIONS_PUSH_FACE));
        Level0ItemViewModel levelHuman = generationLevel1Item(filterBean.aiHuman.channel, context.getString(R.string.NOTIFICATIONS_PUSH_HUMANTYPE));
        Level0ItemViewModel levelVehicle = generationLevel1Item(filterBean.aiVehicle.channel, context.getString(R.string.NOTIFICATIONS_PUSH_VEHICLETYPE));
        Level0ItemViewModel levelPerson = generationLevel1Item(filterBean.person.channel, context.getString(R.string.NOTIFICATIONS_PUSH_PERSON));

        // A missing vt section is written into the shared filter, so the next save sends it.
        // Example: a vt default of "True" gives the selection makeSequence builds from 0 and
        // channelCount. Any other value, even a non-empty one, gives an empty selection, so the
        // row is shown unselected.
        if (filterBean.vt == null) {
            if ("True".equals(queryBaseBean.data.defaultBean.vt)) {
                VTBean vt = new VTBean();
                vt.channel = NotificationPushUtil.makeSequence(0, channelCount);
                filterBean.vt = vt;
            } else {
                VTBean vt = new VTBean();
                vt.channel = new ArrayList<>();
                filterBean.vt = vt;
            }
        }
        Level0ItemViewModel levelVt = generationLevel1Item(filterBean.vt.channel, context.getString(R.string.NOTIFICATIONS_PUSH_VT));

        // Follows the same fill rule as vt, applied to sd.
        if (filterBean.sd == null) {
            if ("True".equals(queryBaseBean.data.defaultBean.sd)) {
                SDBean sd = new SDBean();
                sd.channel = NotificationPushUtil.makeSequence(0, channelCount);
                filterBean.sd = sd;
            } else {
                SDBean sd = new SDBean();
                sd.channel = new ArrayList<>();
                filterBean.sd = sd;
            }
        }
        Level0ItemViewModel levelSd = generationLevel1Item(filterBean.sd.channel, context.getString(R.string.NOTIFICATIONS_PUSH_SD));

        Level0ItemViewModel levelItemViewModelThermalF = null;
        // Thermal sections are optional in the filter. Without one, the row variable stays null
        // and nothing is registered under its title.
        if (filterBean.TF != null) {
            levelItemViewModelThermalF = generationLevel1Item(filterBean.TF.Channel, context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_F));
        }
        Level0ItemViewModel levelItemViewModelThermalL = null;
        if (filterBean.TL != null) {
            levelItemViewModelThermalL = generationLevel1Item(filterBean.TL.Channel, context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_L));
        }
        Level0ItemViewModel levelItemViewModelThermalM = null;
        if (filterBean.TM != null) {
            levelItemViewModelThermalM = generationLevel1Item(filterBean.TM.Channel, context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_M));
        }
        Level0ItemViewModel levelItemViewModelThermalP = null;
        if (filterBean.TP != null) {
            levelItemViewModelThermalP = generationLevel1Item(filterBean.TP.Channel, context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_P));
        }

        // Registering every row before the add sequence is what lets the adds below look each row
        // up by title.
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_HDD), levelItemViewModelHdd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_MOTION), levelMotion);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_IO), levelIo);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_LOWPOWER), levelLowPower);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_PIR), levelPir);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_INTELLECT), levelIntellect);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_LCD), levelLcd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_PID), levelPid);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_SOD), levelSod);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI), levelPd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_FACE_DETECTION), levelFd);

        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_CC), levelCc);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_AD), levelAd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_CD), levelCd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_QD), levelQd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_LPD), levelLpd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_RSD), levelRsd);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS), levelVideoLoss);

        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_FACE), levelFace);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANTYPE), levelHuman);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_VEHICLETYPE), levelVehicle);
        levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_PERSON), levelPerson);

        if (filterBean.TF != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_F), levelItemViewModelThermalF);
        }
        if (filterBean.TL != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_L), levelItemViewModelThermalL);
        }
        if (filterBean.TM != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_M), levelItemViewModelThermalM);
        }
        if (filterBean.TP != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_P), levelItemViewModelThermalP);
        }

        // vt and sd were filled in above, so these two checks pass each time they are reached.
        if (filterBean.vt != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_VT), levelVt);
        }

        if (filterBean.sd != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_SD), levelSd);
        }
        // generationDallaTiaHddLevelItem returns a new row in every case, so the HDD row is the
        // first row of every parse that gets this far.
        if (levelItemViewModelHdd != null) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_HDD)));
        }

        // TextUtils.isEmpty treats null and "" alike. A category the device omits or sends as ""
        // gets no visible row, even though its row sits in the map.
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.motion)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_MOTION)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.ioAlarm)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_IO)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.lowBattery)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LOWPOWER)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.pirAlarm)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_PIR)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.intellect)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_INTELLECT)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.lcd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LCD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.pid)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_PID)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.sod)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_SOD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.pd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.fd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_FACE_DETECTION)));
        }

        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.cc)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_CC)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.ad)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_AD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.cd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_CD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.qd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_QD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.lpd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LPD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.rsd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_RSD)));
        }
        // vt and sd come before videoLoss here, which differs from the map registration order.
        // Only this sequence sets what the user sees.
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.vt)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VT)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.sd)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_SD)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.videoLoss)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS)));
        }

        // The flat aiFace row is added when its default is present. processAiFaceDetection may
        // then add a second, group-based row under the same title and replace the map entry, in
        // which case saving reads the group row.
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.aiFace)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_FACE)));
        }
        // Placed here so the group-based face row comes after the flat aiFace row and before
        // aiHuman.
        if (queryBaseBean.data.defaultBean.aiFaceDetection != null) {
            processAiFaceDetection(queryBaseBean);
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.aiHuman)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANTYPE)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.aiVehicle)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VEHICLETYPE)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.person)) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_PERSON)));
        }
        // Both conditions are needed. Without the filter section the map has no entry for this
        // title, and get would return null into the list.
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.TF) && filterBean.TF != null) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_F)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.TL) && filterBean.TL != null) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_L)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.TM) && filterBean.TM != null) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_M)));
        }
        if (!TextUtils.isEmpty(queryBaseBean.data.defaultBean.TP) && filterBean.TP != null) {
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_P)));
        }
    }

    /**
     * Builds the face-detection groups from the device defaults, merges in the saved selection by
     * group name, and stores the result in filterBean. When at least one group exists it also adds
     * a three-level row. Auto-subscribed groups start with every channel from 0 to channelCount -
     * 1, and the other groups start empty.
     */
    private void processAiFaceDetection(QueryBaseBean queryBaseBean) {
        int channelCount = ChannelUtil.getChannelListNoZero(device).size();
        AiFaceDetectionBean aiFaceDetection = new AiFaceDetectionBean();
        // With no saved groups, the defaults alone decide. Example: default group A with
        // autoSubscribe "True", group B with "False", and four channels give A [0, 1, 2, 3] and B
        // [].
        if (filterBean.aiFaceDetection == null) {
            if (queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().size() > 0) {
                int nGroup = queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().size();
                for (int i = 0; i < nGroup; i++) {
                    if ("True".equals(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getAutoSubscribe())) {
                        aiFaceDetection.group.add(new AiFaceDetectionBean.GroupBean(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getName(), createChannelArray(0, channelCount)));
                    } else {
                        aiFaceDetection.group.add(new AiFaceDetectionBean.GroupBean(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getName(), new ArrayList<>()));
                    }
                }
                aiFaceDetection.setGroup(aiFaceDetection.group);
            }
        } else {
            // With saved groups, the defaults are built the same way and then overlaid with the
            // saved channels.
            if (queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().size() > 0) {
                int nGroup = queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().size();

                List<AiFaceDetectionBean.GroupBean> group = new ArrayList<>();

                for (int i = 0; i < nGroup; i++) {
                    if ("True".equals(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getAutoSubscribe())) {
                        group.add(new AiFaceDetectionBean.GroupBean(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getName(), createChannelArray(0, channelCount)));
                    } else {
                        group.add(new AiFaceDetectionBean.GroupBean(queryBaseBean.data.defaultBean.aiFaceDetection.getGroup().get(i).getName(), new ArrayList<>()));
                    }
                }
                // keep the saved channel selection of groups that still exist
                for (int i = 0; i < filterBean.aiFaceDetection.group.size(); i++) {
                    for (int j = 0; j < group.size(); j++) {
                        // Names are compared exactly. Example: defaults A (auto-subscribed) and B,
                        // four channels, and a saved B [1] and C [2] give A [0, 1, 2, 3] and B
                        // [1]. C is dropped because the device no longer reports it. If a saved
                        // name appears twice, the later entry wins.
                        if (group.get(j).name.equals(filterBean.aiFaceDetection.group.get(i).name)) {
                            group.get(j).channel = filterBean.aiFaceDetection.group.get(i).channel;
                        }
                    }
                }
                aiFaceDetection.group = group;
            }
        }
        // Replaces the filter's groups as a whole, so the next save carries only groups the device
        // reports. If the defaults list no groups, this bean has none and no row is added below.
        filterBean.aiFaceDetection = aiFaceDetection;
        Level0ItemViewModel levelFace = generationFaceLevel1Item(aiFaceDetection, context.getString(R.string.NOTIFICATIONS_PUSH_FACE));
        // A null row means there were no groups. The flat aiFace row, if one was built, then stays
        // the map entry that saving reads.
        if (levelFace != null) {
            levelItemMap.put(context.getString(R.string.NOTIFICATIONS_PUSH_FACE), levelFace);
            level0Items.add(levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_FACE)));
        }
    }

    /**
     * Runs in the constructor and after every parse. Setting the listener and animation again is
     * harmless, and notifyDataSetChanged makes the adapter redraw the list that was refilled in
     * place.
     */
    private void initExpandAdapter() {
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Queries the new-API device for its defaults using the stored push access token, then hands
     * the result, or null when the query fails, to callback. It expects
     * DallaTiaPushTokenRepository to hold a token model for this device's key.
     */
    private void queryDallatia(ResultCallback<QueryBaseBean> callback) {
        DallaTiaPushTokenModel dallaTiaPushTokenModel = DallaTiaPushTokenRepository.INSTANCE.getModelByDeviceKey(device.getModel().getPrimaryKey());
        DallatiaRequestBean dallatiaRequestBean = new DallatiaRequestBean();
        // Tells the device, from its ability flags, whether AI notification subscription is
        // supported, which the query can use when it reports its defaults.
        dallatiaRequestBean.setSupportAiNotificationSubscribe(device.getDeviceAbility().isAiNotificationSubscribe());
        dallatiaRequestBean.setToken(dallaTiaPushTokenModel.getAccessToken());
        RequestWrapper<DallatiaRequestBean> requestWrapper = new RequestWrapper<>();
        // The request is sent with no version value. Only the data part carries content.
        requestWrapper.setVersion(null);
        requestWrapper.setData(dallatiaRequestBean);
        DallatiaQueryApi.getQueryParamter(context, requestWrapper, device.getApiLoginInfo())
                .subscribe(new Consumer<ResponseWrapper<DallatiaQueryResBean>>() {
                    @Override
                    public void accept(ResponseWrapper<DallatiaQueryResBean> responseWrapper) throws Exception {
                        // Wraps the response data in a QueryBaseBean with a push-service message
                        // type, so the new-API and legacy results reach parseDallatiaPushResult in
                        // the same shape.
                        QueryBaseBean queryBaseBean = new QueryBaseBean();
                        queryBaseBean.data = responseWrapper.getData();
                        queryBaseBean.msgType = "PushService";
                        callback.onResult(queryBaseBean);
                    }
                }, throwable -> callback.onResult(null));
    }

    /**
     * One-shot callback for queryDallatia results.
     */
    interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Returns the integers from start up to end - 1. Example: (0, 4) gives [0, 1, 2, 3], and equal
     * bounds give an empty list. end must not be below start, because a negative initial capacity
     * makes ArrayList throw IllegalArgumentException.
     */
    private static List<Integer> createChannelArray(int start, int end) {
        List<Integer> list = new ArrayList<>(end - start);
        for (int i = start; i <= end - 1; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Builds the storage row. Its selection is a list of codes for the storage sections present in
     * the filter, and its children are the storage states the device reports.
     */
    private Level0ItemViewModel generationDallaTiaHddLevelItem(FilterBean filterBean, QueryBaseBean queryResult) {
        List<Integer> levelItemStatus = new ArrayList<>();
        Level0ItemViewModel levelItemViewModel = new Level0ItemViewModel(device.getModel().getPushType());
        levelItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_HDD));
        // Codes are appended in a fixed order. Example: a filter with only storageFull and
        // storageNull gives [4, 0].
        if (filterBean.storageUnformatted != null) {
            levelItemStatus.add(2);
        }
        if (filterBean.storageError != null) {
            levelItemStatus.add(3);
        }
        if (filterBean.storageFull != null) {
            levelItemStatus.add(4);
        }
        if (filterBean.storageNull != null) {
            levelItemStatus.add(0);
        }
        if (filterBean.storageReadOnly != null) {
            levelItemStatus.add(6);
        }
        // The codes here must match the ones passed to updateHddObservableFiled below and those
        // decoded in doSaveDallaTiaPush.
        levelItemViewModel.setChannelStatus(levelItemStatus);
        // A child exists only for a state whose default is non-empty, so a device can offer fewer
        // storage choices than the filter holds. Each child is linked to its parent before it is
        // added.
        if (!TextUtils.isEmpty(queryResult.data.defaultBean.storageUnformatted)) {
            Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
            level1ItemViewModel.setLevel0ItemViewModel(levelItemViewModel);
            level1ItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_PUSH_HDD_UNFORMAT));
            level1ItemViewModel.updateHddObservableFiled(2);
            levelItemViewModel.addSubItem(level1ItemViewModel);
        }
        if (!TextUtils.isEmpty(queryResult.data.defaultBean.storageError)) {
            Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
            level1ItemViewModel.setLevel0ItemViewModel(levelItemViewModel);
            level1ItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_PUSH_HDD_FERROR));
            level1ItemViewModel.updateHddObservableFiled(3);
            levelItemViewModel.addSubItem(level1ItemViewModel);
        }
        if (!TextUtils.isEmpty(queryResult.data.defaultBean.storageNull)) {
            Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
            level1ItemViewModel.setLevel0ItemViewModel(levelItemViewModel);
            level1ItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_PUSH_HDD_NULL));
            level1ItemViewModel.updateHddObservableFiled(0);
            levelItemViewModel.addSubItem(level1ItemViewModel);
        }
        if (!TextUtils.isEmpty(queryResult.data.defaultBean.storageFull)) {
            Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
            level1ItemViewModel.setLevel0ItemViewModel(levelItemViewModel);
            level1ItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_PUSH_HDD_FULL));
            level1ItemViewModel.updateHddObservableFiled(4);
            levelItemViewModel.addSubItem(level1ItemViewModel);
        }
        if (!TextUtils.isEmpty(queryResult.data.defaultBean.storageReadOnly)) {
            Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
            level1ItemViewModel.setLevel0ItemViewModel(levelItemViewModel);
            level1ItemViewModel.obserLevelName.set(context.getString(R.string.NOTIFICATIONS_PUSH_HDD_READONLY));
            level1ItemViewModel.updateHddObservableFiled(6);
            levelItemViewModel.addSubItem(level1ItemViewModel);
        }
        // Runs once all children exist. The other row builders keep the same order: status first,
        // then children, then this update.
        levelItemViewModel.updateLevelSelectedType();
        return levelItemViewModel;
    }

    /**
     * Builds a two-level row. The parent carries the selected channel list, and each child holds
     * one device channel from the zero-free list. Example: a device with three non-zero channels
     * gives three children under this row.
     */
    private Level0ItemViewModel generationLevel1Item(List<Integer> level0ItemStatusData, String deviceItemName) {
        Level0ItemViewModel level0ItemViewModel = new Level0ItemViewModel(device.getModel().getPushType());
        level0ItemViewModel.obserLevelName.set(deviceItemName);
        // The selection is set before the children are added, and updateLevelSelectedType runs
        // only after the children exist.
        level0ItemViewModel.setChannelStatus(level0ItemStatusData);
        if (null != device) {
            List<RSChannel> channelList = ChannelUtil.getChannelListNoZero(device);
            if (channelList != null) {
                for (int j = 0; j < channelList.size(); j++) {
                    Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
                    level1ItemViewModel.setLevel0ItemViewModel(level0ItemViewModel);
                    level1ItemViewModel.setRsChannel(channelList.get(j));
                    level0ItemViewModel.addSubItem(level1ItemViewModel);
                }
                level0ItemViewModel.updateLevelSelectedType();
            }
        }
        return level0ItemViewModel;

    }

    /**
     * Builds a three-level row: the face title, then one child per detection group, then one
     * grandchild per device channel under each group. Returns null when there are no groups, and
     * the caller then adds nothing.
     */
    private Level0ItemViewModel generationFaceLevel1Item(AiFaceDetectionBean aiFaceDetectionBean, String deviceItemName) {
        if (aiFaceDetectionBean.getGroup().size() <= 0) {
            return null;
        }
        Level0ItemViewModel level0ItemViewModel = new Level0ItemViewModel(device.getModel().getPushType());
        List<Integer> channel = new ArrayList<>();
        // The parent's group status lists the positions of groups that have any channel selected.
        // Example: groups A [0, 1], B [] and C [2] give [0, 2].
        for (int i = 0; i < aiFaceDetectionBean.getGroup().size(); i++) {
            if (aiFaceDetectionBean.getGroup().get(i).channel.size() > 0) {
                channel.add(i);
            }
        }
        level0ItemViewModel.obserLevelName.set(deviceItemName);
        level0ItemViewModel.setGroupStatus(channel);
        if (null != device) {
            // Grandchildren come from the device's full channel list, not the zero-free list used
            // for flat rows.
            List<RSChannel> channelList = device.getChannelList();
            if (channelList != null) {
                for (int j = 0; j < aiFaceDetectionBean.getGroup().size(); j++) {
                    Level1ItemViewModel level1ItemViewModel = new Level1ItemViewModel();
                    level1ItemViewModel.setLevel0ItemViewModel(level0ItemViewModel);
                    // Each group child keeps its own channel list, the shared bean and its
                    // position j. doSaveDallaTiaPush relies on child j and group j describing the
                    // same group.
                    level1ItemViewModel.setChannelStatus(aiFaceDetectionBean.getGroup().get(j).channel);
                    level1ItemViewModel.setAiFaceDetectionBean(aiFaceDetectionBean);
                    level1ItemViewModel.setPosition(j);
                    for (int k = 0; k < channelList.size(); k++) {
                        Level2ItemViewModel level2ItemViewModel = new Level2ItemViewModel();
                        level2ItemViewModel.setLevel1ItemViewModel(level1ItemViewModel);
                        level2ItemViewModel.setRsChannel(channelList.get(k));
                        level1ItemViewModel.addSubItem(level2ItemViewModel);
                    }
                    // Each group child updates its state after its channels are added, and the
                    // parent updates after all groups.
                    level1ItemViewModel.updateLevelSelectedType();
                    level0ItemViewModel.addSubItem(level1ItemViewModel);
                }
                level0ItemViewModel.updateLevelSelectedType();

            }
        }
        return level0ItemViewModel;
    }

    /**
     * The device's push type picks the save route. DallaTiaPush devices save a filter; all others
     * write one remote parameter.
     */
    public void doSave() {
        if (device.getModel().getPushType() == RSDefine.RSPushType.DallaTiaPush.getValue()) {
            // DallaTiaPush devices save the edited filterBean through a subscription.
            doSaveDallaTiaPush();
        } else {
            doSavePush();
        }
    }

    /**
     * Legacy save. It packs the HDD settings and six channel rows into an AlarmTypeBean and writes
     * them as one remote parameter. When the device is missing or offline nothing happens, and no
     * toast is shown.
     */
    public void doSavePush() {
        if (null != device && device.isConnected.get()) {
            final Level0ItemViewModel hddLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_HDD));
            final Level0ItemViewModel ioLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_IO));
            final Level0ItemViewModel lowPowerLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LOWPOWER));
            final Level0ItemViewModel motionLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_MOTION));
            final Level0ItemViewModel pirLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_PIR));
            final Level0ItemViewModel intellectLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_INTELLECT));
            final Level0ItemViewModel lossLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS));

            int hddPush = 0;
            int intellect = 0;
            int hddPushSub = 0;
            // Without an HDD row, all three HDD values stay 0.
            if (hddLevelItemViewModel != null) {
                hddPush = hddLevelItemViewModel.getHddPush();
                intellect = hddLevelItemViewModel.getIntellect();
                // Only the first selected storage code is sent. Example: a status of [3, 4] gives
                // hddPushSub 3, and a null or empty status leaves 0.
                if (hddLevelItemViewModel.getChannelStatus() != null && hddLevelItemViewModel.getChannelStatus().size() > 0) {
                    hddPushSub = hddLevelItemViewModel.getChannelStatus().get(0);
                }
            }
            LogUtil.e(TAG, "================>> hddPushSub: " + hddPushSub);
            AlarmTypeBean alarmTypeBean = new AlarmTypeBean();
            alarmTypeBean.setHddPush(hddPush);
            alarmTypeBean.setHddPushSub(hddPushSub);
            alarmTypeBean.setIntellect(intellect);
            // These rows come from the map whether or not they were on screen, so a hidden
            // category sends the selection it was built with.
            alarmTypeBean.setIoAlarm(ioLevelItemViewModel.getChannelStatus());
            alarmTypeBean.setLowPower(lowPowerLevelItemViewModel.getChannelStatus());
            alarmTypeBean.setMotionAlarm(motionLevelItemViewModel.getChannelStatus());
            alarmTypeBean.setPirAlarm(pirLevelItemViewModel.getChannelStatus());
            alarmTypeBean.setSmartAlarm(intellectLevelItemViewModel.getChannelStatus());
            alarmTypeBean.setVideoLoss(lossLevelItemViewModel.getChannelStatus());
            String buf = JsonUtil.toJson(alarmTypeBean);
            LogUtil.e(TAG, "===============>> buf: " + buf.trim());
            // The trimmed JSON is the payload of the legacy push parameter.
            RSDefine.RSErrorCode ret = RSRemoteSetting.setParameter(device, LegacyPushManager.PARAM_MAIN_TYPE, LegacyPushManager.PARAM_SUB_TYPE, buf.trim());
            // setParameter hands back its result code directly, so the outcome toast follows the
            // call at once.
            ToastUtils.showShort(ret == RSDefine.RSErrorCode.rs_success ? R.string.NOTIFICATIONS_PUSH_SUCCEED : R.string.NOTIFICATIONS_PUSH_FAILED);
        }
    }

    /**
     * Writes every row's selection back into filterBean and subscribes it. It returns silently
     * unless the device is connected and uses DallaTiaPush, and it expects parseDallatiaPushResult
     * to have built the map.
     */
    public void doSaveDallaTiaPush() {
        if (null == device || !device.isConnected.get() || device.getModel().getPushType() != RSDefine.RSPushType.DallaTiaPush.getValue()) {
            return;
        }

        final Level0ItemViewModel hddLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_HDD));
        final Level0ItemViewModel ioLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_IO));
        final Level0ItemViewModel lowPowerLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LOWPOWER));
        final Level0ItemViewModel motionLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_MOTION));
        final Level0ItemViewModel pirLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_SERVICE_ALARM_NAME_PIR));
        final Level0ItemViewModel intellectLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_INTELLECT));
        final Level0ItemViewModel lcdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LCD));
        final Level0ItemViewModel pidLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_PID));
        final Level0ItemViewModel sodLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_SOD));
        final Level0ItemViewModel pdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI));
        final Level0ItemViewModel fdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_FACE_DETECTION));

        final Level0ItemViewModel ccLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_CC));
        final Level0ItemViewModel adLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_AD));
        final Level0ItemViewModel cdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_CD));
        final Level0ItemViewModel qdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_QD));
        final Level0ItemViewModel lpdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_LPD));
        final Level0ItemViewModel rsdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_RSD));
        final Level0ItemViewModel vtLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VT));
        final Level0ItemViewModel sdLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_SD));
        final Level0ItemViewModel videoLossLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS));

        final Level0ItemViewModel faceLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_FACE));
        final Level0ItemViewModel aiHumanLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_HUMANTYPE));
        final Level0ItemViewModel aiVehicleLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_VEHICLETYPE));
        final Level0ItemViewModel aiPersonLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_PERSON));

        final Level0ItemViewModel TFLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_F));
        final Level0ItemViewModel TLLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_L));
        final Level0ItemViewModel TMLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_M));
        final Level0ItemViewModel TPLevelItemViewModel = levelItemMap.get(context.getString(R.string.NOTIFICATIONS_PUSH_THERMAL_P));

        // The storage codes selected on the HDD row. They use the same codes that
        // generationDallaTiaHddLevelItem put in.
        List<Integer> list = hddLevelItemViewModel.getChannelStatus();

        // rebuild the storage alarm entries from the selected HDD states
        filterBean.storageUnformatted = null;
        filterBean.storageError = null;
        filterBean.storageFull = null;
        filterBean.storageNull = null;
        filterBean.storageReadOnly = null;
        // Each known code creates its section again, a repeated code creates it once more, and any
        // other value is ignored. Example: [4, 0] leaves storageFull and storageNull set and the
        // other three null.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i) == 2) {
                filterBean.storageUnformatted = new StorageUnformattedBean();
            }
            if (list.get(i) == 3) {
                filterBean.storageError = new StorageErrorBean();
            }
            if (list.get(i) == 4) {
                filterBean.storageFull = new StorageFullBean();
            }
            if (list.get(i) == 0) {
                filterBean.storageNull = new StorageNullBean();
            }
            if (list.get(i) == 6) {
                filterBean.storageReadOnly = new StorageReadOnlyBean();
            }

        }

        // Each category's channels are replaced by its row's current status, including rows that
        // were built but not shown.
        filterBean.ioAlarm.channel = ioLevelItemViewModel.getChannelStatus();
        filterBean.motion.channel = motionLevelItemViewModel.getChannelStatus();
        filterBean.pirAlarm.channel = pirLevelItemViewModel.getChannelStatus();
        filterBean.videoLoss.channel = videoLossLevelItemViewModel.getChannelStatus();
        filterBean.lowBattery.channel = lowPowerLevelItemViewModel.getChannelStatus();
        filterBean.intellect.channel = intellectLevelItemViewModel.getChannelStatus();
        filterBean.lcd.channel = lcdLevelItemViewModel.getChannelStatus();
        filterBean.pid.channel = pidLevelItemViewModel.getChannelStatus();
        filterBean.sod.channel = sodLevelItemViewModel.getChannelStatus();
        filterBean.pd.channel = pdLevelItemViewModel.getChannelStatus();
        filterBean.fd.channel = fdLevelItemViewModel.getChannelStatus();

        filterBean.cc.channel = ccLevelItemViewModel.getChannelStatus();
        filterBean.ad.channel = adLevelItemViewModel.getChannelStatus();
        filterBean.cd.channel = cdLevelItemViewModel.getChannelStatus();
        filterBean.qd.channel = qdLevelItemViewModel.getChannelStatus();
        filterBean.lpd.channel = lpdLevelItemViewModel.getChannelStatus();
        filterBean.rsd.channel = rsdLevelItemViewModel.getChannelStatus();
        // vt and sd are never null here, because parseDallatiaPushResult filled them in when the
        // filter lacked them.
        filterBean.vt.channel = vtLevelItemViewModel.getChannelStatus();
        filterBean.sd.channel = sdLevelItemViewModel.getChannelStatus();

        // aiFace is not written here. It is handled together with the face groups below.
        filterBean.aiHuman.channel = aiHumanLevelItemViewModel.getChannelStatus();
        filterBean.aiVehicle.channel = aiVehicleLevelItemViewModel.getChannelStatus();
        filterBean.person.channel = aiPersonLevelItemViewModel.getChannelStatus();

        // Thermal sections exist only when the device's filter had them; their rows are built, and
        // written back, only in that case.
        if (filterBean.TF != null) {
            filterBean.TF.Channel = TFLevelItemViewModel.getChannelStatus();
        }
        if (filterBean.TL != null) {
            filterBean.TL.Channel = TLLevelItemViewModel.getChannelStatus();
        }
        if (filterBean.TM != null) {
            filterBean.TM.Channel = TMLevelItemViewModel.getChannelStatus();
        }
        if (filterBean.TP != null) {
            filterBean.TP.Channel = TPLevelItemViewModel.getChannelStatus();
        }

        // A group status marks a face row built by generationFaceLevel1Item. Group i in the filter
        // is updated from child i, which matches because the children were added in group order.
        // Otherwise the flat aiFace row's channels are saved.
        if (faceLevelItemViewModel.getGroupStatus() != null) {
            for (int i = 0; i < faceLevelItemViewModel.getGroupStatus().size(); i++) {
                filterBean.aiFaceDetection.getGroup().get(i).name =
                        faceLevelItemViewModel.getSubItem(i).obserLevelName.get();
                filterBean.aiFaceDetection.getGroup().get(i).channel =
                        faceLevelItemViewModel.getSubItem(i).getChannelStatus();
            }
        } else {
            filterBean.aiFace.channel = faceLevelItemViewModel.getChannelStatus();
        }
        Observable<Boolean> observable;
        Consumer<Boolean> onNext;
        // Loading is requested here and again in doOnSubscribe. The result handler dismisses once;
        // a failing subscription reaches it as a failed result.
        showLoading();
        // The new API also sends notificationBean with the interval switch. The legacy subscribe
        // sends only the filter.
        if (device.isNewApi()) {
            observable = NotificationPushUtil.subscribeWithApi(device, notificationBean, filterBean).doOnSubscribe(disposable -> showLoadingOnApiSubscribe(disposable));
            onNext = result -> handleApiSubscribeResult(result);
        } else {
            observable = NotificationPushUtil.subscribePush(device, filterBean).doOnSubscribe(disposable -> showLoadingOnPushSubscribe(disposable));
            onNext = result -> handlePushSubscribeResult(result);
        }
        // Errors go through the same handler as a false result, so the dialog closes and the
        // failure toast appears.
        observable.subscribe(onNext, throwable -> onNext.accept(false));
    }

    /**
     * The disposable is not kept. This only requests the dialog when the subscription starts.
     */
    private void showLoadingOnApiSubscribe(Disposable disposable) throws Exception {
        showLoading();
    }

    /**
     * Reached only on the new-API path, where the load set queryResult, so getValue is expected to
     * return a result here.
     */
    private void handleApiSubscribeResult(Boolean result) throws Exception {
        dismissLoading();
        if (result) {
            ToastUtils.showShort(R.string.NOTIFICATIONS_PUSH_SUCCEED);
            // The compat flag is stored per push ID, and this code sets it but never clears it.
            // Example: min 0, max 30 and no flag yet store true; min 5 or max 60 leave the flag as
            // it was.
            if (queryResult.getValue().data.defaultBean.notificationIntervalMin != null &&
                    queryResult.getValue().data.defaultBean.notificationIntervalMax != null) {
                // Example: push ID "abc" gives the key "abc_interval_compat".
                String key = device.getModel().getPushID() + "_interval_compat";
                boolean intervalCompatEnable = PreferenceUtils.getBoolean(context, key, false);
                if (queryResult.getValue().data.defaultBean.notificationIntervalMin == 0 &&
                        queryResult.getValue().data.defaultBean.notificationIntervalMax == 30 &&
                        !intervalCompatEnable) {
                    PreferenceUtils.setBoolean(context, key, true);
                }
            }
        } else {
            ToastUtils.showShort(R.string.NOTIFICATIONS_PUSH_FAILED);
        }
    }

    /**
     * Like showLoadingOnApiSubscribe, the disposable is ignored and only the dialog request is
     * made.
     */
    private void showLoadingOnPushSubscribe(Disposable disposable) throws Exception {
        showLoading();
    }

    /**
     * Legacy result. It closes the dialog and shows a success or failure toast.
     */
    private void handlePushSubscribeResult(Boolean result) throws Exception {
        dismissLoading();
        ToastUtils.showShort(result ? R.string.NOTIFICATIONS_PUSH_SUCCEED : R.string.NOTIFICATIONS_PUSH_FAILED);
    }

    /**
     * Returns the bean of the last load, or null before any load has found a stored model.
     */
    public NotificationBean getNotificationBean() {
        return notificationBean;
    }

    /**
     * Lets the screen observe the new-API query result. It stays unset after legacy loads.
     */
    public MutableLiveData<QueryBaseBean> getQueryBaseBean() {
        return queryResult;
    }

    /**
     * Toggles expansion when a level-0 or level-1 header is tapped. Collapse runs without
     * animation and expand runs with it.
     */
    public BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // getItem returns whatever row sits at that adapter position, of any level. The
            // instanceof checks stop a header id from acting on a row of the wrong level.
            Object object = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.cl_level0_parent:
                    if (object instanceof Level0ItemViewModel) {
                        Level0ItemViewModel item0 = (Level0ItemViewModel) object;
                        boolean isExpanded = item0.isExpanded();
                        // -1 is RecyclerView's NO_POSITION, and the toggle is skipped for it.
                        if (position != -1) {
                            if (isExpanded) {
                                NotificationSubscriptionViewModel.this.adapter.collapse(position, false);
                            } else {
                                NotificationSubscriptionViewModel.this.adapter.expand(position, true);
                            }

                        }
                    }
                    break;

                case R.id.cl_level1_parent:
                    if (object instanceof Level1ItemViewModel) {
                        Level1ItemViewModel item1 = (Level1ItemViewModel) object;
                        boolean isExpanded = item1.isExpanded();
                        if (position != -1) {
                            if (isExpanded) {
                                NotificationSubscriptionViewModel.this.adapter.collapse(position, false);
                            } else {
                                NotificationSubscriptionViewModel.this.adapter.expand(position, true);
                            }
                        }

                    }
                    break;
            }
        }
    };


    /**
     * LiveData.setValue must run on the main thread, so every caller of this and showLoading is
     * expected to run there.
     */
    private void dismissLoading() {
        loadingEvent.setValue(new ProgressDialogEvent<>("dismiss progressDialog"));
    }

    /**
     * Uses the same event as dismissLoading, and only the message text differs.
     */
    private void showLoading() {
        loadingEvent.setValue(new ProgressDialogEvent<>("show progressDialog"));
    }

}
