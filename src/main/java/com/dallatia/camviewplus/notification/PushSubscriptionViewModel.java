/*
 * Loads one device's push-notification settings into a three-level expandable checkbox list, turns
 * checkbox taps into channel-flag changes on a PushManager, and sends the result to the device on
 * save. The constructor looks up the device, builds the adapter over the shared items list, then
 * starts loading on an IO thread. loadPushItems picks a JsonPushManager or a LegacyPushManager and
 * refills items from a parser, and onDataLoaded then refreshes the adapter. Taps arrive in
 * onItemChildClick, which toggles the checkbox, dispatches on the item's request type to a method
 * that copies the state down to child rows and writes each channel into pushManager, and then
 * recomputes the parent rows' check state. doSave reads what the manager has built up and either
 * sends a PushSubscribeBean through PushSubscribeApi (new-API devices) or calls
 * pushManager.subscribe, ending with a toast. pushManager stays null until loading chooses one,
 * and every call into it is guarded by a null check.
 */
package com.dallatia.camviewplus.notification;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.adapter.AlarmTypeSettingExpandableAdapter;
import com.dallatia.camviewplus.faceintelligence.base.BaseViewModel;
import com.dallatia.camviewplus.faceintelligence.base.callback.ViewCallback;
import com.dallatia.camviewplus.model.data.DeviceRepostiory;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeWithJsonPushBean;
import com.dallatia.camviewplus.notification.leveldata.Level0JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level1JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level2JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.manager.JsonPushManager;
import com.dallatia.camviewplus.notification.manager.LegacyPushManager;
import com.dallatia.camviewplus.notification.manager.PushManager;
import com.dallatia.camviewplus.notification.parser.JsonPushResultParser;
import com.dallatia.camviewplus.notification.parser.PushResultParser;
import com.dallatia.network.http.api.PushSubscribeApi;
import com.dallatia.network.http.bean.RequestWrapper;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.network.dallatia.bean.pushtype.PushSubscribeBean;
import com.dallatia.network.dallatia.bean.pushtype.query.NotificationBean;
import com.dallatia.network.dallatia.bean.pushtype.query.NotificationIntervalTimeRangeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PushSubscriptionViewModel extends BaseViewModel {
    /**
     * The list the adapter was built over. It is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    public List<Level0JsonPushItemViewModel> items = new ArrayList<>();
    /**
     * Created in the constructor before loading starts, so it is already set when onDataLoaded
     * calls notifyDataSetChanged.
     */
    public AlarmTypeSettingExpandableAdapter adapter = null;

    private final Context context;
    private final RSDevice device;
    /**
     * Last result from a parser. It may be null, in which case items is left empty after being
     * cleared.
     */
    List<Level0JsonPushItemViewModel> parsedItems;
    /**
     * Null until loadPushItems picks an implementation, and it stays null for DallaTiaPush
     * devices. In that state taps still toggle checkboxes, but no flags are written and doSave
     * returns without sending.
     */
    private PushManager pushManager;
    /**
     * Created in initData and filled by onSwitchChange and by callers of getNotificationBean.
     * doSave attaches it to the request only when its interval or its switch has been set.
     */
    private NotificationBean notificationBean;
    /**
     * Set only when a new-API load succeeds, from the manager's own PushSubscribeBean value.
     * Exposed through getPushSubscribeBean.
     */
    private final MutableLiveData<PushSubscribeBean> pushSubscribeLiveData = new MutableLiveData<>();

    public final ObservableBoolean notificationEnabled = new ObservableBoolean(false);

    /**
     * Field initializers run before the constructor body, so this reference already exists when
     * initExpandAdapter installs it on the adapter.
     */
    public BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = this::onItemChildClick;

    /**
     * The order matters. The device lookup comes first because both later steps read it, and the
     * adapter must exist before initData so the load result has something to refresh.
     */
    public PushSubscriptionViewModel(Context context, long deviceId, ViewCallback viewCallback) {
        super(viewCallback);
        this.context = context;
        this.device = DeviceRepostiory.INSTANCE.getDeviceByPrimaryKey(deviceId);
        initExpandAdapter();
        initData();
    }

    /**
     * Completion path for new-API devices, called from the JsonPushManager callback that is set in
     * loadPushItems. On success it parses the manager's data into rows and emits them. On failure
     * it emits an error, which reaches onLoadError and closes the progress dialog.
     */
    private void handleApiResult(ObservableEmitter emitter, boolean success) {
        if (success) {
            parsedItems = JsonPushResultParser.parseJsonPushDataResult(context, device, pushManager);
            items.clear();
            if (parsedItems != null) {
                items.addAll(parsedItems);
            }
            // Publishes the manager's subscription state so that observers of getPushSubscribeBean
            // see what was loaded.
            pushSubscribeLiveData.setValue(pushManager.getPushSubscribeBean().getValue());
            emitter.onNext(items);
        } else {
            emitter.onError(new Throwable("fail"));
        }
    }

    /**
     * Runs inside Observable.create on an IO thread. The new-API branch emits nothing right away,
     * because its single emission comes later from handleApiResult. The other branches parse
     * synchronously and emit once. Any exception thrown here, for example from a null device, is
     * turned into onError by Observable.create and ends in onLoadError.
     */
    private void loadPushItems(ObservableEmitter emitter) throws Exception {
        // Only devices whose push type differs from DallaTiaPush are loaded here. For
        // DallaTiaPush the empty list is emitted, so onDataLoaded closes the progress
        // dialog.
        if (device.getModel().getPushType() != RSDefine.RSPushType.DallaTiaPush.getValue()) {
            // New-API devices always get a JsonPushManager. doSave depends on this when it casts
            // pushManager for these devices.
            if (device.isNewApi()) {
                pushManager = new JsonPushManager(context, device);
                ((JsonPushManager) pushManager).setApiCallBack(success -> handleApiResult(emitter, success));
            } else {
                // Older devices still use the JSON parser and JsonPushManager if they support JSON
                // push parameters. Otherwise they fall back to LegacyPushManager with its own
                // parser.
                if (device.checkIsSupportPushJsonParameter()) {
                    pushManager = new JsonPushManager(context, device);
                    parsedItems = JsonPushResultParser.parseJsonPushDataResult(context, device, pushManager);
                } else {
                    //old push
                    pushManager = new LegacyPushManager(device);
                    parsedItems = PushResultParser.parseResult(context, device, (LegacyPushManager) pushManager);
                }
                // Refilled in place, matching handleApiResult, so that the list reference held by
                // the adapter stays valid.
                items.clear();
                if (parsedItems != null) {
                    items.addAll(parsedItems);
                }
                emitter.onNext(items);
            }
        } else {
            emitter.onNext(items);
        }
    }

    /**
     * Handles a tap on a top-level checkbox after its state has already been toggled. The request
     * type is a string resource id that selects which update method runs. Most channel-flag types
     * share updateAlarmByLevel0 with the id passed on. HDD goes through the enable-flag path, face
     * goes through the two-level group path, and the rest have their own cascade. Types not listed
     * do nothing.
     */
    private void doOnLevel0Checkbox(Level0JsonPushItemViewModel itemViewModel) {
        // Returns before any cascade runs, so with no manager the child rows do not follow the
        // toggled parent.
        if (pushManager == null) {
            return;
        }

        if (itemViewModel == null) {
            return;
        }

        int requestType = itemViewModel.getRequestType();
        switch (requestType) {
            case R.string.NOTIFICATIONS_PUSH_QD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_QD);
                break;
            case R.string.NOTIFICATIONS_PUSH_SOD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_SOD);
                break;
            case R.string.NOTIFICATIONS_PUSH_PERSON:
                updatePersonAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_MOTION:
                updateMotionAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS:
                updateVideoLossAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_IO:
                updateIOAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_INTELLECT:
                updateSmartAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_PIR:
                updatePirAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_LPD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_LPD);
                break;
            case R.string.NOTIFICATIONS_PUSH_HDD:
                updateAlarmEnableByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_PID:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_PID);
                break;
            case R.string.NOTIFICATIONS_PUSH_LOWPOWER:
                updateLowPowerAlarmByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_LCD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_LCD);
                break;
            case R.string.NOTIFICATIONS_PUSH_CD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_CD);
                break;
            case R.string.NOTIFICATIONS_PUSH_AD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_AD);
                break;
            case R.string.NOTIFICATIONS_PUSH_FACE_DETECTION:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_FACE_DETECTION);
                break;
            case R.string.NOTIFICATIONS_PUSH_FACE:
                updateFacePushByLevel0(itemViewModel);
                break;
            case R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI);
                break;
            case R.string.NOTIFICATIONS_PUSH_RSD:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_RSD);
                break;
            case R.string.NOTIFICATIONS_PUSH_CC:
                updateAlarmByLevel0(itemViewModel, R.string.NOTIFICATIONS_PUSH_CC);
                break;
            case R.string.MSG_PUSH_HUMANVEHICLE_VV_TITLE:
                updateHumanVehicleAlarmByLevel0(itemViewModel);
                break;
        }
    }

    /**
     * Handles a tap on a second-level checkbox. The value is read after the toggle, and the
     * channel index comes from the item's own getPosition. This method has no manager check of its
     * own, because each leaf update checks pushManager.
     */
    private void doOnLevel1Checkbox(Level1JsonPushItemViewModel itemViewModel, int level0ParentPosition) {
        if (itemViewModel == null) {
            return;
        }

        int requestType = itemViewModel.getRequestType();
        switch (requestType) {
            case R.string.NOTIFICATIONS_PUSH_QD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_QD);
                break;
            case R.string.NOTIFICATIONS_PUSH_SOD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_SOD);
                break;
            case R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS:
                updateVideoLossAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_IO:
                updateIOAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_INTELLECT:
                updateSmartAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_PIR:
                updatePirAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_LPD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_LPD);
                break;
            // Besides string ids, the plain numbers 0 and 2 to 5 appear as request types here.
            // They are passed unchanged as the type argument to updateAlarmEnable, the same way
            // updateAlarmEnableByLevel0 treats its children.
            case 0:
                updateAlarmEnableByLevel1(0, itemViewModel.obserSelected.get());
                break;
            case R.string.NOTIFICATIONS_PUSH_PID:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_PID);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                updateAlarmEnableByLevel1(requestType, itemViewModel.obserSelected.get());
                break;
            case R.string.NOTIFICATIONS_PUSH_LOWPOWER:
                updateLowPowerAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_LCD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_LCD);
                break;
            case R.string.NOTIFICATIONS_PUSH_CD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_CD);
                break;
            case R.string.NOTIFICATIONS_PUSH_AD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_AD);
                break;
            case R.string.NOTIFICATIONS_PUSH_FACE_DETECTION:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_FACE_DETECTION);
                break;
            case R.string.NOTIFICATIONS_PUSH_FACE:
                // For face items the level-1 item's getPosition is used as the group index. All of
                // its level-2 children are then set to this row's value.
                updateFacePushByLevel1(itemViewModel, itemViewModel.getPosition(), itemViewModel.obserSelected.get());
                break;
            case R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI);
                break;
            case R.string.NOTIFICATIONS_PUSH_RSD:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_RSD);
                break;
            case R.string.NOTIFICATIONS_PUSH_CC:
                updateAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition(), R.string.NOTIFICATIONS_PUSH_CC);
                break;
            case R.string.MSG_PUSH_HUMANVEHICLE_VV_TITLE:
                updateHumanVehicleAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_MOTION:
                updateMotionAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
            case R.string.NOTIFICATIONS_PUSH_PERSON:
                updatePersonAlarmByLevel1(itemViewModel.obserSelected.get(), itemViewModel.getPosition());
                break;
        }
    }

    /**
     * Handles a tap on a third-level checkbox. Only the face type has rows at this depth, and any
     * other request type is ignored. The two positions are indices within the parent lists, not
     * adapter positions.
     */
    private void doOnLevel2Checkbox(Level2JsonPushItemViewModel itemViewModel, int level0ParentPosition, int level1ParentPosition) {
        if (itemViewModel == null) {
            return;
        }

        int requestType = itemViewModel.getRequestType();
        switch (requestType) {
            case R.string.NOTIFICATIONS_PUSH_FACE:
                updateFacePushByLevel2(level0ParentPosition, itemViewModel.obserSelected.get(), level1ParentPosition);
                break;
        }
    }

    /**
     * The data argument is not read, because the rows were already put into items. A full refresh
     * is used because the whole list may have changed.
     */
    private void onDataLoaded(Object data) throws Exception {
        adapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    // 错误处理
    private void onLoadError(Throwable error) throws Exception {
        // Only closes the dialog. items keeps whatever it held before, and no message is shown.
        dismissProgressDialog();
    }

    private void initData() {
        notificationBean = new NotificationBean();
        showProgressDialog();
        // Loading runs on Schedulers.io(), and the result comes back on the main thread, where the
        // adapter is notified. The progress dialog shown first is dismissed by either outcome.
        Observable.create(emitter -> loadPushItems(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onDataLoaded(data), error -> onLoadError(error));
    }

    private void initExpandAdapter() {
        // The adapter keeps a reference to items, not a copy of its contents, which is why loading
        // refills that same list.
        adapter = new AlarmTypeSettingExpandableAdapter(R.layout.layout_jsonpush_level_0, R.layout.layout_jsonpush_level_1, R.layout.layout_jsonpush_level_2, items);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnItemChildClickListener(itemChildClickListener);
    }

    /**
     * The adapter parameter hides the field of the same name. this.adapter is used for expand,
     * collapse and getParentPosition, and the parameter is used for getItem and getItemCount. Row
     * taps expand or collapse a group. Checkbox taps toggle the item, push the change through the
     * dispatchers, and then recompute parent state from the bottom up.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object data = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.cl_level0_parent:
                if (data instanceof Level0JsonPushItemViewModel) {
                    Level0JsonPushItemViewModel itemViewModel = (Level0JsonPushItemViewModel) data;
                    boolean expanded = itemViewModel.isExpanded();
                    // -1 is RecyclerView's no-position value, which shows up while a row is being
                    // removed or rebound. Expanding or collapsing at it would address a
                    // nonexistent row.
                    if (position != -1) {
                        if (expanded) {
                            // Collapsing happens without animation and expanding with it, as the
                            // second argument shows.
                            this.adapter.collapse(position, false);
                        } else {
                            this.adapter.expand(position, true);
                        }
                    }
                }
                break;
            case R.id.cb_level0_check:
                if (data instanceof Level0JsonPushItemViewModel) {
                    Level0JsonPushItemViewModel level0ItemViewModel = (Level0JsonPushItemViewModel) data;
                    if (level0ItemViewModel != null) {
                        // The toggle happens first, so the dispatcher and every cascade below it
                        // read the new value rather than the old one.
                        level0ItemViewModel.obserSelected.set(!level0ItemViewModel.obserSelected.get());
                        doOnLevel0Checkbox(level0ItemViewModel);
                    }
                }
                break;
            case R.id.cl_level1_parent:
                if (data instanceof Level1JsonPushItemViewModel) {
                    Level1JsonPushItemViewModel itemViewModel = (Level1JsonPushItemViewModel) data;
                    boolean expanded = itemViewModel.isExpanded();
                    if (position != -1) {
                        if (expanded) {
                            this.adapter.collapse(position, false);
                        } else {
                            this.adapter.expand(position, true);
                        }
                    }
                }
                break;
            case R.id.cb_level2_check:
                if (data instanceof Level2JsonPushItemViewModel) {
                    Level2JsonPushItemViewModel level2ItemViewModel = (Level2JsonPushItemViewModel) data;
                    level2ItemViewModel.obserSelected.set(!level2ItemViewModel.obserSelected.get());
                    // getParentPosition gives a flat adapter position and returns a negative value
                    // when there is no parent. The range check that follows stops such a value
                    // from reaching getItem.
                    int level1ParentPosition = this.adapter.getParentPosition(level2ItemViewModel);
                    if (level1ParentPosition >= 0 && level1ParentPosition < adapter.getItemCount()) {
                        Object parent = adapter.getItem(level1ParentPosition);
                        if (parent instanceof Level1JsonPushItemViewModel) {
                            Level1JsonPushItemViewModel parentItemViewModel = (Level1JsonPushItemViewModel) parent;
                            if (parentItemViewModel != null) {
                                int level0ParentPosition = this.adapter.getParentPosition(parentItemViewModel);
                                Object level0Parent = this.adapter.getItem(level0ParentPosition);
                                if (level0Parent instanceof Level0JsonPushItemViewModel) {
                                    Level0JsonPushItemViewModel level0JsonPushItemViewModel = (Level0JsonPushItemViewModel) level0Parent;
                                    // Converts flat positions into indices within each parent. For
                                    // example, a third face row under the second group gives group
                                    // index 1 and item index 2.
                                    doOnLevel2Checkbox(level2ItemViewModel, level0JsonPushItemViewModel.getSubItemPosition(parentItemViewModel), parentItemViewModel.getSubItemPosition(level2ItemViewModel));
                                    // Level 1 is updated before level 0 because the top row's
                                    // state is derived from its children. Reversing the order
                                    // would leave the top row one tap behind.
                                    parentItemViewModel.updateObserSelected();
                                    level0JsonPushItemViewModel.updateObserSelected();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.cb_level1_check:
                if (data instanceof Level1JsonPushItemViewModel) {
                    Level1JsonPushItemViewModel level1ItemViewModel = (Level1JsonPushItemViewModel) data;
                    level1ItemViewModel.obserSelected.set(!level1ItemViewModel.obserSelected.get());
                    int level0ParentPosition = this.adapter.getParentPosition(level1ItemViewModel);
                    if (level0ParentPosition >= 0 && level0ParentPosition < adapter.getItemCount()) {
                        Object parent = adapter.getItem(level0ParentPosition);
                        if (parent instanceof Level0JsonPushItemViewModel) {
                            Level0JsonPushItemViewModel level0ItemViewModel = (Level0JsonPushItemViewModel) parent;
                            // The dispatch happens before updateObserSelected, so the parent is
                            // recomputed from the already-toggled child.
                            doOnLevel1Checkbox(level1ItemViewModel, level0ItemViewModel.getSubItemPosition(level1ItemViewModel));
                            level0ItemViewModel.updateObserSelected();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shared cascade for the simple channel-flag types. Each non-null child gets the parent's
     * state and is written through updateAlarmByLevel1 at its getPosition index. A null child list
     * ends it with no writes, and an empty list writes nothing.
     */
    private void updateAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel, int requestType) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition(), requestType);
            }
        }
    }

    /**
     * Maps a request type onto the matching per-channel setter on pushManager. HUMANVEHICLE_AI
     * writes the PD flags and FACE_DETECTION writes the FD flags. A type with no case here is
     * ignored silently, so a new type must be added both here and in the dispatchers.
     */
    private void updateAlarmByLevel1(boolean value, int index, int requestType) {
        if (pushManager == null) {
            return;
        }
        switch (requestType) {
            case R.string.NOTIFICATIONS_PUSH_QD:
                pushManager.updateQDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_SOD:
                pushManager.updateSODAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_LPD:
                pushManager.updateLPDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_PID:
                pushManager.updatePIDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_LCD:
                pushManager.updateLCDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_CD:
                pushManager.updateCDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_AD:
                pushManager.updateADAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_FACE_DETECTION:
                pushManager.updateFDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI:
                pushManager.updatePDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_RSD:
                pushManager.updateRSDAlarmChnFlags(value, index);
                break;
            case R.string.NOTIFICATIONS_PUSH_CC:
                pushManager.updateCCAlarmChnFlags(value, index);
                break;
        }

    }

    /**
     * HDD cascade. Unlike the other cascades, the child's own request type chooses what is
     * written, and it is passed to updateAlarmEnable. A child whose type is 1 or any value outside
     * 0 and 2 to 5 still gets the checkbox state, but nothing is written for it.
     */
    private void updateAlarmEnableByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                int requestType = level1ItemViewModel.getRequestType();
                switch (requestType) {
                    case 0:
                        updateAlarmEnableByLevel1(0, level1ItemViewModel.obserSelected.get());
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        updateAlarmEnableByLevel1(requestType, level1ItemViewModel.obserSelected.get());
                        break;
                }
            }
        }
    }

    /**
     * The type argument is passed through unchanged. It is either 0 or a value from 2 to 5, as the
     * callers in this class show.
     */
    private void updateAlarmEnableByLevel1(int requestType, boolean value) {
        if (pushManager == null) {
            return;
        }
        pushManager.updateAlarmEnable(requestType, value);
    }

    /**
     * Face cascade across two levels. Each group row takes the top row's state, and then every
     * member row in each group takes it too, with one group-flag write for each member.
     */
    private void updateFacePushByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateFacePushByLevel1(level1ItemViewModel, level1ItemViewModel.getPosition(), itemViewModel.obserSelected.get());
            }
        }
    }

    /**
     * The first argument is the group index. It is passed to each member's write together with the
     * member's own getPosition. A null or empty member list writes nothing.
     */
    private void updateFacePushByLevel1(Level1JsonPushItemViewModel itemViewModel, int level0ParentPosition, boolean value) {
        if (itemViewModel == null) {
            return;
        }

        List<Level2JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level2JsonPushItemViewModel level2ItemViewModel = children.get(i);
            if (level2ItemViewModel != null) {
                level2ItemViewModel.obserSelected.set(value);
                // The value is read back from the row that was just set, so the flag write always
                // matches what the row shows.
                updateFacePushByLevel2(level0ParentPosition, level2ItemViewModel.obserSelected.get(), level2ItemViewModel.getPosition());
            }
        }
    }

    /**
     * The only place group and member flags for face pushes are written. Callers pass the group
     * index first and the member index last.
     */
    private void updateFacePushByLevel2(int level0ParentPosition, boolean value, int level1ParentPosition) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateFacePushGrpChnFlags(level0ParentPosition, value, level1ParentPosition);
    }

    /**
     * Same cascade pattern as updateAlarmByLevel0, but fixed to the human-vehicle flags, which
     * have their own setter instead of a case in updateAlarmByLevel1.
     */
    private void updateHumanVehicleAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateHumanVehicleAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's human-vehicle flag. It does nothing while no manager has been chosen.
     */
    private void updateHumanVehicleAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateHumanVehicleAlarmChnFlags(value, index);
    }

    /**
     * Copies the parent state to each IO child and writes that channel's IO flag. A null child
     * list writes nothing.
     */
    private void updateIOAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateIOAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's IO alarm flag. It is skipped without a manager.
     */
    private void updateIOAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateIOAlarmChnFlags(value, index);
    }

    /**
     * Unlike the other cascades, this checks pushManager first, so without a manager the child
     * rows are not updated either. Its only caller has already made that check.
     */
    private void updateLowPowerAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (pushManager == null) {
            return;
        }

        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateLowPowerAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's low-power flag at the given index.
     */
    private void updateLowPowerAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateLowPowerAlarmChnFlags(value, index);
    }

    /**
     * Motion cascade. Each non-null child copies the parent state and writes its motion flag at
     * its getPosition index.
     */
    private void updateMotionAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateMotionAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's motion flag. It does nothing while pushManager is null.
     */
    private void updateMotionAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateMotionAlarmChnFlags(value, index);
    }

    /**
     * Person cascade. It follows the same copy-then-write pattern as the other single-setter
     * types.
     */
    private void updatePersonAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updatePersonAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's person flag at the given index.
     */
    private void updatePersonAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updatePersonAlarmChnFlags(value, index);
    }

    /**
     * PIR cascade. Each child takes the parent's state and writes its PIR flag.
     */
    private void updatePirAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updatePirAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's PIR flag. It is skipped when no manager exists.
     */
    private void updatePirAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updatePirAlarmChnFlags(value, index);
    }

    /**
     * Smart-alarm cascade, reached through the INTELLECT request type.
     */
    private void updateSmartAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateSmartAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's smart-alarm flag at the given index.
     */
    private void updateSmartAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateSmartAlarmChnFlags(value, index);
    }

    /**
     * Video-loss cascade. Each non-null child copies the parent state and writes its flag at its
     * getPosition index.
     */
    private void updateVideoLossAlarmByLevel0(Level0JsonPushItemViewModel itemViewModel) {
        if (itemViewModel == null) {
            return;
        }

        List<Level1JsonPushItemViewModel> children = itemViewModel.getSubItems();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Level1JsonPushItemViewModel level1ItemViewModel = children.get(i);
            if (level1ItemViewModel != null) {
                level1ItemViewModel.obserSelected.set(itemViewModel.obserSelected.get());
                updateVideoLossAlarmByLevel1(level1ItemViewModel.obserSelected.get(), level1ItemViewModel.getPosition());
            }
        }
    }

    /**
     * Writes one channel's video-loss flag. It does nothing before loading has chosen a manager.
     */
    private void updateVideoLossAlarmByLevel1(boolean value, int index) {
        if (pushManager == null) {
            return;
        }

        pushManager.updateVideoLossAlarmChnFlags(value, index);
    }


    /**
     * Sends the flags built up from taps back to the device. An offline or missing device only
     * gets a toast. A missing manager or missing JSON data returns silently, before any progress
     * dialog is shown. Success or failure is reported through a toast in every path that reaches
     * the network or the device.
     */
    public void doSave() {
        if (device != null && device.isConnected.get()) {
            if (pushManager == null) {
                return;
            }
            Observable observable;
            Consumer action;
            if (device.isNewApi()) {
                // The cast holds because loadPushItems always creates a JsonPushManager for
                // new-API devices.
                AlarmTypeWithJsonPushBean.DataBean data = ((JsonPushManager) pushManager).getAlarmTypeWithJsonPushBean().getData();
                if (data == null) {
                    return;
                }
                showProgressDialog();
                // The interval settings are merged into the loaded data only when the user set one
                // of them. Otherwise any notification settings already present in the data are
                // sent unchanged.
                if (notificationBean.notificationInterval != null || notificationBean.notificationIntervalSwitch != null) {
                    data.setNotificationBean(notificationBean);
                }

                RequestWrapper<PushSubscribeBean> request = new RequestWrapper<>();
                PushSubscribeBean pushSubscribeBean = new PushSubscribeBean();
                // Copies only the interval fields that are non-null, so an unset field is left at
                // the default of the new bean.
                if (data.getNotificationBean() != null) {
                    NotificationIntervalTimeRangeBean notificationIntervalTimeRangeBean = new NotificationIntervalTimeRangeBean();
                    if (data.getNotificationBean().notificationInterval != null) {
                        notificationIntervalTimeRangeBean.notificationInterval = data.getNotificationBean().notificationInterval;
                    }
                    if (data.getNotificationBean().notificationIntervalSwitch != null) {
                        notificationIntervalTimeRangeBean.notificationIntervalSwitch = data.getNotificationBean().notificationIntervalSwitch;
                    }
                    pushSubscribeBean.setNotificationIntervalTimeRangeBean(notificationIntervalTimeRangeBean);
                }

                // Every alarm section below follows the same rule. A section is copied into the
                // request only when the loaded data has it, so sections the device never reported
                // are left unset instead of being sent empty.
                if (data.getFaceAlarm() != null) {
                    PushSubscribeBean.FaceAlarm faceAlarm = new PushSubscribeBean.FaceAlarm();
                    List<PushSubscribeBean.FaceAlarm.Group> groupList = new LinkedList<>();
                    // Face groups are copied one by one with their id, name and channel flags, in
                    // the order the data lists them.
                    for (AlarmTypeWithJsonPushBean.DataBean.FaceAlarmBean.GroupBean group : data.getFaceAlarm().getGroup()) {
                        PushSubscribeBean.FaceAlarm.Group faceAlarmGroup = new PushSubscribeBean.FaceAlarm.Group();
                        faceAlarmGroup.setId(group.getId());
                        faceAlarmGroup.setName(group.getName());
                        faceAlarmGroup.setChnFlags(group.getChnFlags());
                        groupList.add(faceAlarmGroup);
                    }
                    faceAlarm.setGroup(groupList);
                    pushSubscribeBean.setFaceAlarm(faceAlarm);
                }

                if (data.getHddAlarm() != null) {
                    PushSubscribeBean.HddAlarm hddAlarm = new PushSubscribeBean.HddAlarm();
                    // HDD is the one section that sends an enabled value and a type instead of
                    // channel flags. These are the values that updateAlarmEnable changed.
                    hddAlarm.setEnabled(data.getHddAlarm().getEnabled());
                    hddAlarm.setType(data.getHddAlarm().getType());
                    pushSubscribeBean.setHddAlarm(hddAlarm);
                }

                if (data.getHumanVehicle() != null) {
                    PushSubscribeBean.HumanVehicle humanVehicle = new PushSubscribeBean.HumanVehicle();
                    humanVehicle.setChnFlags(data.getHumanVehicle().getChnFlags());
                    pushSubscribeBean.setHumanVehicle(humanVehicle);
                }

                if (data.getIoAlarm() != null) {
                    PushSubscribeBean.IOAlarm ioAlarm = new PushSubscribeBean.IOAlarm();
                    ioAlarm.setChnFlags(data.getIoAlarm().getChnFlags());
                    pushSubscribeBean.setIoAlarm(ioAlarm);
                }

                if (data.getLowPower() != null) {
                    PushSubscribeBean.LowPower lowPower = new PushSubscribeBean.LowPower();
                    lowPower.setChnFlags(data.getLowPower().getChnFlags());
                    pushSubscribeBean.setLowPower(lowPower);
                }

                if (data.getPerson() != null) {
                    PushSubscribeBean.Person person = new PushSubscribeBean.Person();
                    person.setChnFlags(data.getPerson().getChnFlags());
                    pushSubscribeBean.setPerson(person);
                }

                if (data.getSmartAlarm() != null) {
                    PushSubscribeBean.SmartAlarm smartAlarm = new PushSubscribeBean.SmartAlarm();
                    smartAlarm.setChnFlags(data.getSmartAlarm().getChnFlags());
                    pushSubscribeBean.setSmartAlarm(smartAlarm);
                }

                if (data.getVideoLoss() != null) {
                    PushSubscribeBean.VideoLoss videoLoss = new PushSubscribeBean.VideoLoss();
                    videoLoss.setChnFlags(data.getVideoLoss().getChnFlags());
                    pushSubscribeBean.setVideoLoss(videoLoss);
                }

                if (data.getPirAlarm() != null) {
                    PushSubscribeBean.PIRAlarm pirAlarm = new PushSubscribeBean.PIRAlarm();
                    pirAlarm.setChnFlags(data.getPirAlarm().getChnFlags());
                    pushSubscribeBean.setPirAlarm(pirAlarm);
                }

                if (data.getLcdAlarm() != null) {
                    PushSubscribeBean.LCDAlarm lcdAlarm = new PushSubscribeBean.LCDAlarm();
                    lcdAlarm.setChnFlags(data.getLcdAlarm().getChnFlags());
                    pushSubscribeBean.setLcdAlarm(lcdAlarm);
                }

                if (data.getPidAlarm() != null) {
                    PushSubscribeBean.PIDAlarm pidAlarm = new PushSubscribeBean.PIDAlarm();
                    pidAlarm.setChnFlags(data.getPidAlarm().getChnFlags());
                    pushSubscribeBean.setPidAlarm(pidAlarm);
                }

                if (data.getSodAlarm() != null) {
                    PushSubscribeBean.SODAlarm sodAlarm = new PushSubscribeBean.SODAlarm();
                    sodAlarm.setChnFlags(data.getSodAlarm().getChnFlags());
                    pushSubscribeBean.setSodAlarm(sodAlarm);
                }

                if (data.getPdAlarm() != null) {
                    PushSubscribeBean.PDAlarm pdAlarm = new PushSubscribeBean.PDAlarm();
                    pdAlarm.setChnFlags(data.getPdAlarm().getChnFlags());
                    pushSubscribeBean.setPdAlarm(pdAlarm);
                }

                if (data.getFdAlarm() != null) {
                    PushSubscribeBean.FDAlarm fdAlarm = new PushSubscribeBean.FDAlarm();
                    fdAlarm.setChnFlags(data.getFdAlarm().getChnFlags());
                    pushSubscribeBean.setFdAlarm(fdAlarm);
                }

                if (data.getCcAlarm() != null) {
                    PushSubscribeBean.CCAlarm ccAlarm = new PushSubscribeBean.CCAlarm();
                    ccAlarm.setChnFlags(data.getCcAlarm().getChnFlags());
                    pushSubscribeBean.setCcAlarm(ccAlarm);
                }

                if (data.getAdAlarm() != null) {
                    PushSubscribeBean.ADAlarm adAlarm = new PushSubscribeBean.ADAlarm();
                    adAlarm.setChnFlags(data.getAdAlarm().getChnFlags());
                    pushSubscribeBean.setAdAlarm(adAlarm);
                }

                if (data.getCdAlarm() != null) {
                    PushSubscribeBean.CDAlarm cdAlarm = new PushSubscribeBean.CDAlarm();
                    cdAlarm.setChnFlags(data.getCdAlarm().getChnFlags());
                    pushSubscribeBean.setCdAlarm(cdAlarm);
                }

                if (data.getQdAlarm() != null) {
                    PushSubscribeBean.QDAlarm qdAlarm = new PushSubscribeBean.QDAlarm();
                    qdAlarm.setChnFlags(data.getQdAlarm().getChnFlags());
                    pushSubscribeBean.setQdAlarm(qdAlarm);
                }

                if (data.getLpdAlarm() != null) {
                    PushSubscribeBean.LPDAlarm lpdAlarm = new PushSubscribeBean.LPDAlarm();
                    lpdAlarm.setChnFlags(data.getLpdAlarm().getChnFlags());
                    pushSubscribeBean.setLpdAlarm(lpdAlarm);
                }

                if (data.getRsdAlarm() != null) {
                    PushSubscribeBean.RSDAlarm rsdAlarm = new PushSubscribeBean.RSDAlarm();
                    rsdAlarm.setChnFlags(data.getRsdAlarm().getChnFlags());
                    pushSubscribeBean.setRsdAlarm(rsdAlarm);
                }

                if (data.getMotionAlarm() != null) {
                    PushSubscribeBean.MotionAlarm motionAlarm = new PushSubscribeBean.MotionAlarm();
                    motionAlarm.setChnFlags(data.getMotionAlarm().getChnFlags());
                    pushSubscribeBean.setMotionAlarm(motionAlarm);
                }


                // The request carries only the rebuilt bean, and its version is set to null.
                request.setData(pushSubscribeBean);
                request.setVersion(null);
                observable = PushSubscribeApi.setPushSubscribe(context, request, device.getApiLoginInfo());

                // The result string from the device decides the toast. Anything other than
                // "success" counts as failure.
                action = new Consumer<ResponseWrapper<PushSubscribeBean>>() {
                    @Override
                    public void accept(ResponseWrapper<PushSubscribeBean> response) throws Exception {
                        dismissProgressDialog();
                        ToastUtils.showShort("success".equals(response.getResult()) ? R.string.NOTIFICATIONS_PUSH_SUCCEED : R.string.NOTIFICATIONS_PUSH_FAILED);
                    }
                };
            } else {
                // The legacy save runs pushManager.subscribe on Schedulers.io() and delivers its
                // error code on the main thread for the toast.
                observable = Observable.create(new ObservableOnSubscribe<RSDefine.RSErrorCode>() {
                    @Override
                    public void subscribe(ObservableEmitter<RSDefine.RSErrorCode> emitter) throws Exception {
                        // This and the call to subscribe below run on the IO thread chosen by
                        // subscribeOn.
                        showProgressDialog();

                        // This path covers both LegacyPushManager and JsonPushManager on older
                        // devices, through the shared subscribe call. Only rs_success counts as
                        // success.
                        RSDefine.RSErrorCode errorCode = pushManager.subscribe();
                        emitter.onNext(errorCode);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                action = new Consumer<RSDefine.RSErrorCode>() {
                    @Override
                    public void accept(RSDefine.RSErrorCode errorCode) throws Exception {
                        dismissProgressDialog();
                        ToastUtils.showShort(RSDefine.RSErrorCode.rs_success == errorCode ? R.string.NOTIFICATIONS_PUSH_SUCCEED : R.string.NOTIFICATIONS_PUSH_FAILED);
                    }
                };

            }
            // One error handler serves both branches. It closes the dialog and shows the failure
            // toast, so a thrown error never leaves the dialog open.
            observable.subscribe(action, throwable -> {
                dismissProgressDialog();
                ToastUtils.showShort(R.string.NOTIFICATIONS_PUSH_FAILED);
            });
        } else {
            ToastUtils.showShort(R.string.LIVE_ALERT_NEWDEVICE_DEVICE_OFFLINE);
        }

    }

    /**
     * Returns the live instance, not a copy. Fields a caller sets on it are what doSave merges
     * into the next save.
     */
    public NotificationBean getNotificationBean() {
        return notificationBean;
    }

    /**
     * Holds a value only after a successful new-API load.
     */
    public MutableLiveData<PushSubscribeBean> getPushSubscribeBean() {
        return pushSubscribeLiveData;
    }

    /**
     * Matches CompoundButton's checked-change callback. It only records the choice, and nothing is
     * sent until doSave runs.
     */
    public void onSwitchChange(CompoundButton compoundButton, boolean b) {
        notificationBean.notificationIntervalSwitch = b;
    }

    /**
     * Callback that reports a single boolean result.
     */
    public interface SuccessCallback {
        void isSuccess(boolean value);
    }
}
