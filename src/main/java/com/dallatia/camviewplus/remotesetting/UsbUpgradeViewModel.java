/*
 * Queries a device for USB-disk firmware upgrade information, turns its JSON replies into bindable
 * UI state, and starts NVR or channel upgrades. The constructor sets the device name and status,
 * subscribes to the RxBus, and clears every channel's USB upgrade marks. checkUSBUpgradeData sends
 * three queries with this object as callback, and each reply reaches parseResult through
 * async_set_json_callback. parseResult counts info replies, posts EventBus events once all have
 * arrived, and flags the NVR or individual channels as having a new version. upgradeDevice and
 * upgradeChannel share one lazily created manager whose progress codes are mapped to text by
 * ftpProgressListener, and unregisterRxBus ends the subscription made at construction.
 */
package com.dallatia.camviewplus.remotesetting;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.adapter.upgrade.UpgradeChannelItem;
import com.dallatia.camviewplus.functions.DeviceUpgradeManager;
import com.dallatia.camviewplus.functions.ftp.FtpStatusListener;
import com.dallatia.camviewplus.functions.upgrade.FtpProgressListener;
import com.dallatia.camviewplus.rxbus.RxBusHub;
import com.dallatia.camviewplus.model.data.ActionEvent;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.utils.JsonArrayUtils;
import com.dallatia.sdkwrapper.callback.AsyncJsonCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsbUpgradeViewModel implements AsyncJsonCallback {

    /**
     * One NVR query plus two IPC queries (no-MCU and MCU) are sent per check, so three
     * getUDiskUpgradeInfo replies complete a round.
     */
    private static final int REQUIRED_INFO_RESPONSES = 3;

    /**
     * Bound UI state, written by the constructor, by parseResult and by ftpProgressListener.
     */
    public final ObservableField<String> deviceName = new ObservableField<>("");
    public final ObservableField<String> progressText = new ObservableField<>("");
    public final ObservableField<String> statusText = new ObservableField<>("");
    public final ObservableBoolean hasNewNvrVersion = new ObservableBoolean(false);
    public final ObservableBoolean hasNewChannelVersion = new ObservableBoolean(false);

    /**
     * Reset to zero by checkUSBUpgradeData and raised once per getUDiskUpgradeInfo reply.
     */
    private int infoResponseCount;
    private RSDevice device;
    /**
     * Created by whichever of checkUSBUpgradeData, upgradeChannel or upgradeDevice runs first,
     * then reused by the others.
     */
    private DeviceUpgradeManager upgradeManager;
    /**
     * Null while not subscribed; initRxBus subscribes only when null, so repeated calls do not
     * stack subscriptions.
     */
    private Disposable busSubscription;

    public UsbUpgradeViewModel(RSDevice device) {
        this.device = device;
        deviceName.set(device.getModel().getDevName());
        if (device.isHasUsbNewVersion()) {
            statusText.set(StringUtils.getString(R.string.REMOTESETTING_DEVICE_FTP_FIND_NEW_VERSION));
        }
        initRxBus();
        resetChannelUpgradeData();
    }

    /**
     * Clears every channel's mark so that only channels named in a later HasNewVersionChannel
     * reply show as upgradable.
     */
    private void resetChannelUpgradeData() {
        for (RSChannel channel : device.getChannelList()) {
            channel.isUSBUpgradeChannel.set(false);
            channel.upgradeStatusObservable.set("");
        }
    }

    @Override
    public void async_set_json_callback(String result) {
        parseResult(result);
    }

    public void checkUSBUpgradeData() {
        if (upgradeManager == null) {
            upgradeManager = new DeviceUpgradeManager(device);
        }
        try {
            // Reset before sending so the completion check in parseResult counts only replies to
            // this round.
            infoResponseCount = 0;
            // The NVR query passes -1 where the IPC queries pass an IPC type.
            upgradeManager.checkUSBUpgradeData(device, -1, RSDefine.UpgradeType.UPGRADE_NVR.getValue(), this);
            upgradeManager.checkUSBUpgradeData(device, RSDefine.IPCType.NOMCU.getValue(), RSDefine.UpgradeType.UPGRADE_IPC.getValue(), this);
            upgradeManager.checkUSBUpgradeData(device, RSDefine.IPCType.MCU.getValue(), RSDefine.UpgradeType.UPGRADE_IPC.getValue(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initRxBus() {
        if (busSubscription == null) {
            // Events arrive on the main thread, and only ShowDialog events are re-posted to
            // EventBus; other types are dropped.
            busSubscription = RxBusHub.getInstance().register(ActionEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ActionEvent>() {
                        @Override
                        public void accept(ActionEvent actionEvent) throws Exception {
                            if (RSDefine.ActionEventType.ShowDialog.equals(actionEvent.getEventType())) {
                                EventBus.getDefault().post(new ActionEvent(RSDefine.ActionEventType.ShowDialog));
                            }
                        }
                    });
        }
    }

    /**
     * Empty input or a missing msgType is ignored, and a JSONException is printed and swallowed,
     * so a malformed reply leaves state unchanged from the point it failed.
     */
    public void parseResult(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("msgType");
                if (!"".equals(type)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if ("getUDiskUpgradeInfo".equals(type)) {
                        // one answer is expected for each query sent by checkUSBUpgradeData
                        if (++infoResponseCount == REQUIRED_INFO_RESPONSES) {
                            EventBus.getDefault().post(new ActionEvent(RSDefine.ActionEventType.DisMissProgressBar));
                            EventBus.getDefault().post(new ActionEvent(RSDefine.ActionEventType.InitDataFinished));
                        }
                        // getInt throws if HasUDisk is absent, which the catch below absorbs, so
                        // no version flags change for that reply.
                        if (data.getInt("HasUDisk") == 1) {
                            // The NVR flag takes precedence. When the reply has it,
                            // HasNewVersionChannel in the same reply is not read.
                            if (data.has("HasNewVersionNVR")) {
                                if (data.getInt("HasNewVersionNVR") == 1) {
                                    hasNewNvrVersion.set(true);
                                    device.setHasUsbNewVersion(true);
                                    statusText.set(StringUtils.getString(R.string.FTP_NEW_VERSION_AVAILABLE));
                                } else {
                                    // Only the device flag is cleared here; hasNewNvrVersion keeps
                                    // any true value it was given earlier.
                                    device.setHasUsbNewVersion(false);
                                }
                            } else if (data.has("HasNewVersionChannel")) {
                                JSONArray jsonArray = data.getJSONArray("HasNewVersionChannel");
                                if (jsonArray.length() > 0) {
                                    hasNewChannelVersion.set(true);
                                    // A reply of [1, 3] marks every channel whose channel number
                                    // is 1 or 3 and leaves the rest as reset by the constructor.
                                    List<Integer> channelList = JsonArrayUtils.jsonArray2IntList(jsonArray);
                                    for (int i = 0; i < device.getChannelList().size(); i++) {
                                        RSChannel channel = device.getChannelList().get(i);
                                        if (channelList.contains(channel.getModel().getChannelNO())) {
                                            channel.isUSBUpgradeChannel.set(true);
                                            channel.upgradeStatusObservable.set(StringUtils.getString(R.string.FTP_NEW_VERSION_AVAILABLE));
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("setUDiskUpgradeInfo".equals(type)) {
                        // Only the exact value "fail" shows a toast; any other result is silent.
                        String upgradeResult = data.getString("result");
                        if ("fail".equals(upgradeResult)) {
                            ToastUtils.showLong(R.string.FTP_UPGRADE_FAILURE);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterRxBus() {
        if (busSubscription != null) {
            // Disposing stops delivery, and nulling the field lets a later initRxBus subscribe
            // again.
            busSubscription.dispose();
            busSubscription = null;
        }
    }

    /**
     * The listener is attached before the upgrade starts so progress from this run reaches
     * progressText and statusText; result is passed through unchanged.
     */
    public void upgradeChannel(int result, List<UpgradeChannelItem> upgradeChannelItems) throws JSONException {
        if (upgradeManager == null) {
            upgradeManager = new DeviceUpgradeManager(device);
        }
        upgradeManager.setFtpProgressListener(ftpProgressListener);
        upgradeManager.upgradeChannel(result, upgradeChannelItems);
    }

    public void upgradeDevice() {
        if (upgradeManager == null) {
            upgradeManager = new DeviceUpgradeManager(device);
        }
        try {
            upgradeManager.setFtpProgressListener(ftpProgressListener);
            // Passing this as callback routes the device's setUDiskUpgradeInfo reply into
            // parseResult.
            upgradeManager.upgradeDevice(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    FtpStatusListener ftpStatusListener = new FtpStatusListener() {
        @Override
        public void ftpStatusCallback(String status) {

        }

        @Override
        public void ftpProgressCallback(int upgradeType, int result) {

        }
    };

    /**
     * Translates progress callbacks into UI text: result 0 is success, 1 is in progress with
     * status as a percentage (status 45 shows "45%"), 2 is failure, and other codes change
     * nothing.
     */
    FtpProgressListener ftpProgressListener = new FtpProgressListener() {
        @Override
        public void ftpStatusCallback(int result) {

        }

        @Override
        public void ftpProgressCallback(int result, int status) {
            switch (result) {
                case 0:
                    statusText.set(StringUtils.getString(R.string.FTP_UPGRADE_SUCCESS));
                    break;
                case 1:
                    progressText.set(status + "%");
                    statusText.set(StringUtils.getString(R.string.FTP_UPGRADING));
                    break;
                case 2:
                    statusText.set(StringUtils.getString(R.string.FTP_UPGRADE_FAILURE));
                    break;
                default:
                    break;
            }
        }
    };
}
