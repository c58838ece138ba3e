package com.dallatia.camviewplus.live;

import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;

/**
 * Receives taps and status changes of the device and channel rows in a device list.
 */
public interface ChannelDeviceItemListener {
    void deviceItemClick(RSDevice device);

    void deviceStatusChanged(RSDevice device);

    void channelItemClick(RSDevice device, RSChannel channel);
}
