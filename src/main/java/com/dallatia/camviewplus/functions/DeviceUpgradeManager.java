package com.dallatia.camviewplus.functions;

import com.dallatia.camviewplus.adapter.upgrade.UpgradeChannelItem;
import com.dallatia.camviewplus.functions.upgrade.FtpProgressListener;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.utils.LogUtil;
import com.dallatia.sdkwrapper.SdkWrapper;
import com.dallatia.sdkwrapper.callback.AsyncJsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Upgrades a device, or its channels, from the USB drive plugged into it, through the device SDK.
 * The device answers each request with a reply of the same msgType; after an upgrade request it
 * also reports its progress ("UDiskUpgradeProgress"), which goes to the progress listener.
 */
public class DeviceUpgradeManager {
    private static final String TAG = "DeviceUpgradeManager";
    private static final String PROGRESS = "UDiskUpgradeProgress";

    private final RSDevice mDevice;
    private FtpProgressListener mProgressListener;

    public DeviceUpgradeManager(RSDevice device) {
        mDevice = device;
    }

    /** Hears the progress the device reports during the upgrades requested from now on. */
    public void setFtpProgressListener(FtpProgressListener listener) {
        mProgressListener = listener;
    }

    /** Asks the device what its USB drive holds for the upgrade and IPC type; the reply reaches callback. */
    public void checkUSBUpgradeData(RSDevice device, int ipcType, int upgradeType, AsyncJsonCallback callback)
            throws JSONException {
        send(device, "getUDiskUpgradeInfo", new JSONObject().put("IPCType", ipcType).put("UpgradeType", upgradeType),
                callback);
    }

    /** Asks the device to upgrade itself from its USB drive; the reply reaches callback. */
    public void upgradeDevice(AsyncJsonCallback callback) throws JSONException {
        send(mDevice, "setUDiskUpgradeInfo",
                new JSONObject().put("UpgradeType", RSDefine.UpgradeType.UPGRADE_NVR.getValue()), callback);
    }

    /** Asks the device to upgrade the items' channels from its USB drive. */
    public void upgradeChannel(int result, List<UpgradeChannelItem> items) throws JSONException {
        JSONArray channels = new JSONArray();
        for (UpgradeChannelItem item : items) {
            channels.put(item.getChannel().getModel().getChannelNO());
        }
        send(mDevice, "setUDiskUpgradeInfo", new JSONObject().put("UpgradeType",
                RSDefine.UpgradeType.UPGRADE_IPC.getValue()).put("result", result).put("Channels", channels), null);
    }

    private void send(RSDevice device, String msgType, JSONObject data, AsyncJsonCallback callback)
            throws JSONException {
        String request = new JSONObject().put("msgType", msgType).put("data", data).toString();
        SdkWrapper.requestJsonAsync(device.getSessionId(), request, reply -> {
            try {
                JSONObject json = new JSONObject(reply);
                if (PROGRESS.equals(json.optString("msgType"))) {
                    JSONObject progress = json.getJSONObject("data");
                    mProgressListener.ftpProgressCallback(progress.getInt("result"), progress.optInt("status"));
                } else if (callback != null) {
                    callback.async_set_json_callback(reply);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "bad reply " + reply);
            }
        });
    }
}
