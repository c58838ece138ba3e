/*
 * Models a top-level, expandable device row whose children are channel rows, and reports its
 * device's status to a listener and a typed status callback. setRsDevice reports once when a
 * different device is assigned, and registerPropertyCallback makes every later change of the
 * device's connection flag report again. Clicks go only to the listener.
 */
package com.dallatia.camviewplus.notification;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.live.ChannelDeviceItemListener;
import com.dallatia.camviewplus.model.data.DeviceStatusCallback;
import com.dallatia.camviewplus.model.data.RSDevice;

public class DeviceItem extends AbstractExpandableItem<ChannelItem> implements MultiItemEntity {

    private ChannelDeviceItemListener deviceItemListener;
    private DeviceStatusCallback<DeviceItem> statusCallback;
    private RSDevice device;
    public final ObservableBoolean selected = new ObservableBoolean(false);
    @Override
    public int getItemType() {
        // Fixed view type, distinct from the 17 that channel rows return.
        return 16;
    }
    public DeviceItem() {
    }

    @Override
    public int getLevel() {
        // Level 0 puts device rows at the top of the expandable hierarchy, above their channel
        // children.
        return 0;
    }

    public RSDevice getRsDevice() {
        return device;
    }

    public void setRsDevice(RSDevice device) {
        // Assigning the same object again is ignored, which avoids a duplicate status report.
        if (device == this.device) {
            return;
        }
        this.device = device;
        setDeviceStatus();
    }


    public void setDeviceItemInterface(ChannelDeviceItemListener deviceItemListener) {
        this.deviceItemListener = deviceItemListener;
    }

    public void setDeviceStatusCallback(DeviceStatusCallback<DeviceItem> callback) {
        this.statusCallback = callback;
    }
    public void registerPropertyCallback() {
        // Call after setRsDevice; with no device nothing is observed, and unregistering later acts
        // on the device held at that time.
        if (device != null) {
            device.isConnected.addOnPropertyChangedCallback(connectionCallback);
        }
    }

    public void unRegisterPropertyCallback() {
        if (device != null) {
            device.isConnected.removeOnPropertyChangedCallback(connectionCallback);
        }
    }

    private final Observable.OnPropertyChangedCallback connectionCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender,int propertyId) {
            setDeviceStatus();
        }
    };

    public void onDeviceClicked() {
        if (deviceItemListener != null) {
            deviceItemListener.deviceItemClick(device);
        }
    }

    /**
     * The listener is told first, then the callback; either may be absent. Both receive the
     * current device, which is null after a non-null device is replaced with null.
     */
    private void setDeviceStatus() {
        if(deviceItemListener != null){
            deviceItemListener.deviceStatusChanged(device);
        }
        if (statusCallback == null) {
            return;
        }
        statusCallback.onDeviceStatus(device,this);
    }

}
