package com.dallatia.camviewplus.model.data;

import androidx.databinding.ObservableBoolean;

/**
 * One channel (camera input) of a recorder.
 */
public class RSChannel {
    public final ObservableBoolean isOnline = new ObservableBoolean(false);
    private final RSDevice mDevice;

    public RSChannel(RSDevice device) {
        this.mDevice = device;
    }

    public RSDevice getmDevice() {
        return mDevice;
    }
}
