package com.dallatia.camviewplus.model;

/**
 * Stored record of a channel: the number the recorder gives it and its name.
 */
public class ChannelModel {
    private final int channelNO;
    private final String name;
    private boolean zeroChannel;

    public ChannelModel(int channelNO, String name) {
        this.channelNO = channelNO;
        this.name = name;
    }

    public int getChannelNO() {
        return channelNO;
    }

    public String getName() {
        return name;
    }

    /** True for the recorder's zero channel, the composite view that is no camera of its own. */
    public boolean isZeroChannel() {
        return zeroChannel;
    }

    public void setZeroChannel(boolean zeroChannel) {
        this.zeroChannel = zeroChannel;
    }
}
