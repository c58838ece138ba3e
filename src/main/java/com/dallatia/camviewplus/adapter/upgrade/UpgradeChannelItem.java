package com.dallatia.camviewplus.adapter.upgrade;

import com.dallatia.camviewplus.model.data.RSChannel;

/**
 * A channel offered for a USB upgrade.
 */
public class UpgradeChannelItem {
    private final RSChannel channel;

    public UpgradeChannelItem(RSChannel channel) {
        this.channel = channel;
    }

    public RSChannel getChannel() {
        return channel;
    }
}
