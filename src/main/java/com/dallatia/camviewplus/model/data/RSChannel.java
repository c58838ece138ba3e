package com.dallatia.camviewplus.model.data;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.dallatia.camviewplus.model.ChannelModel;

/**
 * One channel (camera input) of a recorder.
 */
public class RSChannel {
    public final ObservableBoolean isOnline = new ObservableBoolean(false);
    /** Set while a USB upgrade holds a new version for this channel. */
    public final ObservableBoolean isUSBUpgradeChannel = new ObservableBoolean(false);
    public final ObservableField<String> upgradeStatusObservable = new ObservableField<>("");
    private final RSDevice mDevice;
    private final ChannelModel model;

    public RSChannel(RSDevice device, ChannelModel model) {
        this.mDevice = device;
        this.model = model;
    }

    public RSDevice getmDevice() {
        return mDevice;
    }

    public ChannelModel getModel() {
        return model;
    }
}
