/*
 * Loads a device's cloud storage settings, presents them as a list of setting items, applies user
 * edits, saves them, and activates cloud storage. loadData swaps in the caller's LiveData and
 * observables, then fetches the allowed option ranges, and only after those arrive fetches the
 * current parameters. Together these build the item list in initData. mResponseData is the working
 * copy edited by setItemData and sent by saveData, and mSavedData is a snapshot that
 * checkDataChange compares against. activateCloud either starts Dropbox authorisation in the app
 * or asks the device to activate. setDropboxToken then hands the resulting token to the device,
 * and on success the whole load chain runs again.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.device;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.base.SingleLiveEvent;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingCheckItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditTipsItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSelectItem;
import com.dallatia.camviewplus.utils.LogUtil;
import com.dallatia.camviewplus.utils.MetaDataUtils;
import com.dallatia.camviewplus.utils.bean.BeanCopier;
import com.dallatia.camviewplus.utils.crypto.PasswordEncryptor;
import com.dallatia.network.remote.api.DeviceSettingApi;
import com.dallatia.network.remote.api.TransKeyApi;
import com.dallatia.network.remote.base.EmptyData;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.network.remote.util.GsonHolder;
import com.dallatia.network.dallatia.bean.TransKeyResponseBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudActivateBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudRangeBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudResponseBean;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudTokenBean;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class CloudStorageViewModel {
    private final Context context;
    private final RSDevice device;
    /**
     * Compared against the result field of every device reply to decide success.
     */
    private static final String SUCCESS_RESULT = "success";
    private static final String CLOUD_TYPE_DROPBOX = "DROPBOX";
    /**
     * Set once Dropbox authorisation has been launched, and read through isActiveCloudStorage.
     */
    private boolean activeCloudStorage = false;

    private CloudResponseBean mResponseData;
    /**
     * Copy made by BeanCopier after each load and each successful save; checkDataChange treats any
     * difference from mResponseData as unsaved edits.
     */
    private CloudResponseBean mSavedData;
    /**
     * Holds the allowed option lists; mResponseData stores the chosen strings, and select items
     * map them to positions with indexOf.
     */
    private CloudRangeBean mRangeData;
    private MutableLiveData<List<RemoteSettingItem>> mItemsLiveData = new MutableLiveData<>();
    /**
     * channelKeys and mFolderNames are parallel lists filled in the same order, and
     * selectedChannel indexes both.
     */
    private List<String> channelKeys;
    private List<String> mFolderNames;
    private int selectedChannel = 0;
    /**
     * Assigned only when a transfer-key reply contains a base_x_public entry, and never cleared,
     * so a later reply without one keeps the earlier entry.
     */
    private TransKeyResponseBean.KeyLists mBaseKey;
    /**
     * This and mLoading and mErrorEvent start as private instances that loadData replaces with the
     * caller's own.
     */
    private ObservableBoolean mCloudStorageEnabled = new ObservableBoolean();
    private ObservableBoolean mLoading = new ObservableBoolean();
    public MutableLiveData<Boolean> mErrorEvent = new SingleLiveEvent<>();

    public CloudStorageViewModel(Context context, RSDevice device) {
        this.context = context;
        this.device = device;
    }

    private void handleCloudParamResult(ResponseWrapper<CloudResponseBean> responseWrapper) throws Exception {
        mLoading.set(false);
        // A non-success result clears loading but neither rebuilds the list nor raises the error
        // event.
        if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
            mResponseData = responseWrapper.getData();
            mSavedData = BeanCopier.copy(mResponseData);
            initData();
        }
    }

    private void onCloudParamError(Throwable throwable) throws Exception {
        mLoading.set(false);
        mErrorEvent.setValue(true);
    }

    /**
     * Builds a reply with result "failed" so a failure inside the token chain reaches the
     * subscriber as a non-success reply, which shows the activate-failed toast.
     */
    private Observable<ResponseWrapper<EmptyData>> genError() {
        Type type = new TypeToken<ResponseWrapper<EmptyData>>() {
        }.getType();
        ResponseWrapper<EmptyData> respStatus = GsonHolder.getGson().fromJson("{\"result\":\"failed\"}", type);
        return Observable.just(respStatus);
    }

    private void handleCloudRangeResult(ResponseWrapper<CloudRangeBean> cloudRangeResponse) throws Exception {
        mRangeData = cloudRangeResponse.getData();
        // Parameters are fetched only after ranges have loaded because initData needs both beans.
        getCloudParam();
    }

    private void getCloudRangeInfo() {
        // If no reply comes within 15 seconds the timeout raises an error, which onCloudRangeError
        // turns into the error event.
        DeviceSettingApi.getCloudRangeInfo(context, device.getApiLoginInfo())
                .timeout(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleCloudRangeResult,
                        this::onCloudRangeError
                );
    }

    private void getCloudParam() {
        DeviceSettingApi.getCloudParam(context, device.getApiLoginInfo())
                .timeout(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleCloudParamResult,
                        this::onCloudParamError
                );
    }

    private void onCloudRangeError(Throwable throwable) throws Exception {
        mLoading.set(false);
        mErrorEvent.setValue(true);
    }

    /**
     * Items are added in a fixed order: storage switch, channel, cloud type, status, overwrite,
     * video type, driver name. Each item after the switch appears only when its source field is
     * present. Missing beans raise the error event and leave the list untouched.
     */
    private void initData() {
        List<RemoteSettingItem> datas = new ArrayList<>();
        if (mResponseData == null || mRangeData == null) {
            LogUtil.e("TAG", "initData mResponseData: " + mResponseData);
            LogUtil.e("TAG", "initData mRangeData: " + mRangeData);
            mErrorEvent.setValue(true);
            return;
        }

        // The editable fields are disabled unless the device reports storage as enabled, so a
        // null value also disables them.
        boolean disableFields = true;
        if (mResponseData.isCloudStorage() != null) {
            disableFields = !mResponseData.isCloudStorage();
        }
        mCloudStorageEnabled.set(!disableFields);
        RemoteSettingItem<Boolean> cloudStorage = new RemoteSettingCheckItem(SettingItemId.STORAGE, StringUtils.getString(R.string.IDS_CLOUDSTORAGE));
        cloudStorage.getLabelValue().setValue(mResponseData.isCloudStorage());
        datas.add(cloudStorage);

        if (mResponseData.getChannelInfo() != null) {
            // Channel order follows the map's keySet, and the folder names below are read in that
            // same order.
            channelKeys = new ArrayList<>(mResponseData.getChannelInfo().keySet());
            mFolderNames = new ArrayList<>();
            for (String key : channelKeys) {
                // requireNonNull throws if a channel key maps to null, which aborts the rebuild.
                mFolderNames.add(Objects.requireNonNull(mResponseData.getChannelInfo().get(key)).getFolderName());
            }
            RemoteSettingSelectItem channelSelect = new RemoteSettingSelectItem(SettingItemId.CHANNEL, StringUtils.getString(R.string.IDS_CHANNEL));
            channelSelect.setItems(channelKeys);
            channelSelect.getCheckedPosition().setValue(selectedChannel);
            channelSelect.getDisable().setValue(disableFields);
            datas.add(channelSelect);
        }

        if (mRangeData.getCloudType() != null) {
            List<String> cloudTypes = mRangeData.getCloudType().getItems();
            RemoteSettingSelectItem cloudStorageType = new RemoteSettingSelectItem(SettingItemId.CLOUD_TYPE, StringUtils.getString(R.string.IDS_CLOUD_TYPE));
            cloudStorageType.setItems(cloudTypes);
            // indexOf yields -1 when the device's value is absent from the range; for example, "X"
            // against ["A", "B"] gives -1.
            cloudStorageType.getCheckedPosition().setValue(cloudTypes.indexOf(mResponseData.getCloudType()));
            cloudStorageType.getDisable().setValue(disableFields);
            datas.add(cloudStorageType);
        }

        if (mResponseData.getCloudStatus() != null) {
            RemoteSettingItem<String> status = new RemoteSettingEditTipsItem(SettingItemId.CLOUD_STATUS, StringUtils.getString(R.string.IDS_SETTINGS_DEV_CLOUD_STATUS));
            status.getLabelValue().setValue(mResponseData.getCloudStatus());
            // Cloud status is always read-only, regardless of whether storage is enabled.
            status.getDisable().setValue(true);
            datas.add(status);
        }

        if (mRangeData.getCloudOverWrite() != null) {
            List<String> overWriteModes = mRangeData.getCloudOverWrite().getItems();
            RemoteSettingSelectItem cloudOverwrite = new RemoteSettingSelectItem(SettingItemId.OVERWRITE, StringUtils.getString(R.string.IDS_CLOUD_OVERWRITE));
            cloudOverwrite.setItems(overWriteModes);
            cloudOverwrite.getCheckedPosition().setValue(overWriteModes.indexOf(mResponseData.getCloudOverWrite()));
            cloudOverwrite.getDisable().setValue(disableFields);
            datas.add(cloudOverwrite);
        }

        if (mRangeData.getVideoType() != null) {
            List<String> videoType = mRangeData.getVideoType().getItems();
            RemoteSettingSelectItem cloudVideoType = new RemoteSettingSelectItem(SettingItemId.VIDEO_TYPE, StringUtils.getString(R.string.IDS_SETTINGS_DEV_CLOUD_VIDEO_TYPE));
            cloudVideoType.setItems(videoType);
            cloudVideoType.getCheckedPosition().setValue(videoType.indexOf(mResponseData.getVideoType()));
            cloudVideoType.getDisable().setValue(disableFields);
            datas.add(cloudVideoType);
        }

        if (mResponseData.getChannelInfo() != null) {
            RemoteSettingItem<String> driverName = new RemoteSettingEditTipsItem(SettingItemId.DRIVER_NAME, StringUtils.getString(R.string.IDS_DRIVER_NAME));
            // Shows the folder of the selected channel, so with selectedChannel 1 it shows the
            // second key's folder name.
            driverName.getLabelValue().setValue(mFolderNames.get(selectedChannel));
            driverName.getDisable().setValue(disableFields);
            datas.add(driverName);
        }

        mItemsLiveData.setValue(datas);
    }

    /**
     * Runs inside the flatMap after the transfer-key request. A non-success reply or a missing
     * base_x_public entry yields genError; otherwise the token is encrypted and sent.
     */
    private ObservableSource<? extends ResponseWrapper<EmptyData>> requestEncryptedToken(String appToken, CloudTokenBean cloudTokenBean, ResponseWrapper<TransKeyResponseBean> responseWrapper) throws Exception {
        if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
            TransKeyResponseBean transKeyResponseBean = responseWrapper.getData();
            List<TransKeyResponseBean.KeyLists> keyLists = transKeyResponseBean.getKeyLists();
            for (TransKeyResponseBean.KeyLists list : keyLists) {
                if ("base_x_public".equals(list.getType())) {
                    mBaseKey = list;
                    break;
                }
            }
            if (mBaseKey == null) {
                return genError();
            }
            return encrypt(appToken, cloudTokenBean);
        }
        return genError();
    }

    private Observable<ResponseWrapper<EmptyData>> encrypt(String appToken, CloudTokenBean cloudTokenBean) throws InvalidCipherTextException, IOException {
        String aesKey = mBaseKey.getKey();
        String aesIv = mBaseKey.getSeq();
        // The entry's key and seq are passed to PasswordEncryptor as key and IV, and the resulting
        // ciphertext is set on the token bean.
        cloudTokenBean.setEncAppSecret(PasswordEncryptor.encryptPassword(aesKey, appToken, aesIv));
        return DeviceSettingApi.setDropboxToken(context, device.getApiLoginInfo(), cloudTokenBean);
    }

    /**
     * Chains the two requests so the token is sent only after the transfer key has been received
     * and processed.
     */
    private Observable<ResponseWrapper<EmptyData>> getTransKey(String appToken, CloudTokenBean cloudTokenBean) {
        return TransKeyApi.getTransKey(context, device.getApiLoginInfo())
                .flatMap(transKeyResponseWrapper ->
                        requestEncryptedToken(appToken, cloudTokenBean, transKeyResponseWrapper));
    }

    private void handleSaveResult(ResponseWrapper<EmptyData> responseWrapper) throws Exception {
        mLoading.set(false);
        int id = R.string.IDS_SAVE_SUCCESS;
        if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
            // The snapshot is refreshed only on success, so after a failed save checkDataChange
            // still reports the edits as unsaved.
            mSavedData = BeanCopier.copy(mResponseData);
        } else {
            id = R.string.IDS_SAVE_FAILED;
        }
        ToastUtils.showShort(id);
    }

    private void handleActivateResult(ResponseWrapper<EmptyData> responseWrapper) throws Exception {
        if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
            ToastUtils.showShort(R.string.IDS_ACTIVATE_SUCCESS);
            // Reloading through getCloudRangeInfo refreshes ranges, parameters and the item list,
            // including the status shown.
            getCloudRangeInfo();
        } else {
            ToastUtils.showShort(R.string.IDS_ACTIVATE_FAILED);
        }
    }

    private void handleDropboxTokenResult(ResponseWrapper<EmptyData> responseWrapper) throws Exception {
        if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
            ToastUtils.showShort(R.string.IDS_ACTIVATE_SUCCESS);
            getCloudRangeInfo();
        } else {
            ToastUtils.showShort(R.string.IDS_ACTIVATE_FAILED);
        }
    }

    /**
     * Returns false before any parameters have loaded, which keeps callers from treating an empty
     * screen as edited.
     */
    public boolean checkDataChange() {
        if (mResponseData == null) {
            return false;
        }
        return !mResponseData.equals(mSavedData);
    }

    public void saveData() {
        mLoading.set(true);
        // Unlike the loads, no timeout is applied, and an error only clears loading and shows the
        // failure toast.
        DeviceSettingApi.setCloudParam(context, device.getApiLoginInfo(), mResponseData)
                .subscribe(
                        this::handleSaveResult,
                        throwable -> {
                            mLoading.set(false);
                            ToastUtils.showShort(R.string.IDS_SAVE_FAILED);
                        }
                );
    }

    /**
     * An empty appToken fails at once. In short-lived mode, appToken is not sent; the refresh
     * token goes as given, and the app secret goes encrypted. Otherwise, appToken is sent
     * Base64-encoded as the access token.
     */
    public void setDropboxToken(String appToken, String refreshToken) {
        if (!StringUtils.isEmpty(appToken)) {
            CloudTokenBean cloudTokenBean = new CloudTokenBean();
            Observable<ResponseWrapper<EmptyData>> tokenRequest;
            Consumer<ResponseWrapper<EmptyData>> onNext;
            if (device.isSupportShortLiveAccessToken()) {
                cloudTokenBean.setClient("mobile");
                cloudTokenBean.setAppKey("YOUR_DROPBOX_APP_KEY");
                cloudTokenBean.setRefreshToken(refreshToken);
                // the app secret is sent encrypted with the device's transfer key
                tokenRequest = getTransKey("YOUR_DROPBOX_APP_SECRET", cloudTokenBean);
                onNext = this::handleActivateResult;
            } else {
                // The token's bytes are Base64-encoded and converted back to a string for the
                // bean.
                cloudTokenBean.setAccessToken(ConvertUtils.bytes2String(EncodeUtils.base64Encode(appToken)));
                tokenRequest = DeviceSettingApi.setDropboxToken(context, device.getApiLoginInfo(), cloudTokenBean);
                onNext = this::handleDropboxTokenResult;
            }
            tokenRequest.subscribe(onNext, throwable -> ToastUtils.showShort(R.string.IDS_ACTIVATE_FAILED));
        } else {
            ToastUtils.showShort(R.string.IDS_ACTIVATE_FAILED);
        }
    }

    /**
     * data is a Boolean for the storage switch, an int position for the select items, and a String
     * for the driver name.
     */
    public void setItemData(RemoteSettingItem remoteSettingItem, Object data) {
        // only the storage switch and the channel choice rebuild the item list
        switch (remoteSettingItem.getId()) {
            case SettingItemId.STORAGE:
                // An unchanged switch returns early, which avoids a needless rebuild.
                if (Objects.equals(mResponseData.getCloudStorage(), data)) {
                    return;
                }
                mResponseData.setCloudStorage((Boolean) data);
                break;
            case SettingItemId.CLOUD_TYPE:
                // The selected position is mapped back to the range's string before being stored.
                mResponseData.setCloudType(mRangeData.getCloudType().getItems().get((int) data));
                return;
            case SettingItemId.CHANNEL:
                // Choosing the same channel again returns early; a new channel rebuilds the list
                // so the driver name shows that channel's folder.
                if (selectedChannel == ((int) data)) {
                    return;
                }
                selectedChannel = (int) data;
                break;
            case SettingItemId.OVERWRITE:
                mResponseData.setCloudOverWrite(mRangeData.getCloudOverWrite().getItems().get((int) data));
                return;
            case SettingItemId.DRIVER_NAME:
                // Writes into the response's channel map, and initData reloads mFolderNames from
                // that map on its next run.
                CloudResponseBean.FolderName channelObject = mResponseData.getChannelInfo().get(channelKeys.get(selectedChannel));
                if (channelObject != null) {
                    channelObject.setFolderName((String) data);
                }
                return;
            case SettingItemId.VIDEO_TYPE:
                mResponseData.setVideoType(mRangeData.getVideoType().getItems().get((int) data));
                return;
            default:
                return;
        }

        initData();
    }

    /**
     * For Dropbox, authorisation is launched through the SDK: PKCE with four scopes when the
     * device supports short-lived tokens, the older flow otherwise. Any other type asks the device
     * to activate and posts the returned bean only on success.
     */
    public void activateCloud(MutableLiveData<CloudActivateBean> cloudActivateInfoLiveData) {
        if (CLOUD_TYPE_DROPBOX.equals(mResponseData.getCloudType())) {
            String appKey = MetaDataUtils.getMetaValue(context, "DROPBOX_KEY");
            if (device.isSupportShortLiveAccessToken()) {
                List<String> scopeList = new ArrayList<>();
                scopeList.add("account_info.read");
                scopeList.add("files.content.write");
                scopeList.add("files.content.read");
                scopeList.add("sharing.read");
                // The client identifier passed to the SDK is built from the app key read from
                // manifest metadata.
                DbxRequestConfig requestConfig = new DbxRequestConfig("db-" + appKey);
                Auth.startOAuth2PKCE(context, appKey, requestConfig, scopeList);
            } else {
                Auth.startOAuth2Authentication(context, appKey);
            }
            activeCloudStorage = true;
        } else {
            DeviceSettingApi.activateCloud(context, device.getApiLoginInfo(), mResponseData)
                    .subscribe(
                            responseWrapper -> {
                                if (SUCCESS_RESULT.equals(responseWrapper.getResult())) {
                                    cloudActivateInfoLiveData.postValue(responseWrapper.getData());
                                }
                            },
                            throwable -> ToastUtils.showShort(R.string.IDS_ACTIVATE_FAILED)
                    );
        }
    }

    public boolean isActiveCloudStorage() {
        return activeCloudStorage;
    }

    /**
     * The caller's holders replace the defaults, so every later callback writes into state the
     * caller observes. Loading is shown until the range and parameter chain finishes or fails.
     */
    public void loadData(MutableLiveData<List<RemoteSettingItem>> liveData, ObservableBoolean cloudStorageEnabled, ObservableBoolean loading,
                         MutableLiveData<Boolean> errorEvent) {
        mItemsLiveData = liveData;
        mCloudStorageEnabled = cloudStorageEnabled;
        mLoading = loading;
        mErrorEvent = errorEvent;

        mLoading.set(true);
        getCloudRangeInfo();
    }

    /**
     * These ids tag each item built in initData and select the branch in setItemData.
     */
    interface SettingItemId {
        int STORAGE = 0;
        int CHANNEL = 1;
        int CLOUD_TYPE = 2;
        int CLOUD_STATUS = 3;
        int OVERWRITE = 4;
        int VIDEO_TYPE = 5;
        int DRIVER_NAME = 6;
    }
}
