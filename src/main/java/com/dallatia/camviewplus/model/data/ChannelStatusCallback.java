package com.dallatia.camviewplus.model.data;

/**
 * Told when a channel row is tapped while its device is connected.
 */
public interface ChannelStatusCallback<T> {
    void onChannelStatus(RSChannel channel, T item);
}
