package com.dallatia.camviewplus.model.data;

import androidx.databinding.ObservableBoolean;

/**
 * A recorder the app knows, with its connection state.
 */
public class RSDevice {
    public final ObservableBoolean isConnected = new ObservableBoolean(false);
}
