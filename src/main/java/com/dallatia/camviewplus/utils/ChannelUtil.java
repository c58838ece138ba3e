package com.dallatia.camviewplus.utils;

import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel lists of a device.
 */
public class ChannelUtil {
    /** The device's channels without its zero channel. */
    public static List<RSChannel> getChannelListNoZero(RSDevice device) {
        List<RSChannel> channels = new ArrayList<>();
        for (RSChannel channel : device.getChannelList()) {
            if (!channel.getModel().isZeroChannel()) {
                channels.add(channel);
            }
        }
        return channels;
    }
}
