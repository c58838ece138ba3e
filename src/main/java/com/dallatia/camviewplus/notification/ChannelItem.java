/*
 * Models one channel row in a multi-type list and keeps an observable status icon and text color
 * in step with the channel's online flag, its device's connection and the row's selection.
 * setChannel recomputes the status when a different channel object arrives, and
 * registerPropertyCallback routes later selection and online changes into the same recomputation.
 * The device's connection flag is read here but not observed. channelClick passes a click on only
 * while the channel's device is connected.
 */
package com.dallatia.camviewplus.notification;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.live.ChannelDeviceItemListener;
import com.dallatia.camviewplus.model.data.ChannelStatusCallback;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.utils.NullCheckUtils;

public class ChannelItem implements MultiItemEntity {

    private RSDevice device;
    private RSChannel channel; // Each Multi-Item is relevant to the RSDevice or RSChannel

    private ChannelDeviceItemListener channelItemListener;

    private ChannelStatusCallback<ChannelItem> statusCallback;

    public final ObservableField<Drawable> statusIcon = new ObservableField<>();
    public final ObservableInt statusTextColor = new ObservableInt();

    public final ObservableBoolean selected = new ObservableBoolean(false);

    /**
     * With no channel yet, the status computation takes its first branch, so a new row starts with
     * the offline icon and color.
     */
    public ChannelItem() {
        setChannelStatus();
    }

    public RSDevice getDevice() {
        return device;
    }

    public RSChannel getChannel() {
        return channel;
    }

    public void setChannel(RSChannel channel) {
        // Identity check: passing the same channel object again skips the status recomputation.
        if (channel == this.channel) {
            return;
        }

        this.channel = channel;
        setChannelStatus();
    }

    public void setDevice(RSDevice device) {
        this.device = device;
    }


    @Override
    public int getItemType() {
        // Fixed view type, different from the 16 that DeviceItem returns, so a multi-type adapter
        // can tell channel rows from device rows.
        return 17;
    }

    /**
     * notifies the listener and the status callback when the channel's device is connected
     */
    public void channelClick() {
        // Needs a non-null channel. The connection check uses the channel's own device, while the
        // listener below receives the device stored through setDevice, which stays null unless
        // setDevice was called.
        RSDevice device = channel.getmDevice();
        if (device == null || !device.isConnected.get()) {
            return;
        }
        if (channelItemListener != null) {
            channelItemListener.channelItemClick(this.device,channel);
        }
        if (NullCheckUtils.isNotNull(statusCallback)) {
            statusCallback.onChannelStatus(channel,this);
        }
    }

    public void setChannelItemInterface(ChannelDeviceItemListener channelItemListener) {
        this.channelItemListener = channelItemListener;
    }

    public void setChannelStatusCallback(ChannelStatusCallback<ChannelItem> callback) {
        this.statusCallback = callback;
    }

    /**
     * Does nothing without a channel, so call it after setChannel; the final recomputation picks
     * up any change made before the callbacks were attached.
     */
    public void registerPropertyCallback() {
        if (channel != null) {
            selected.addOnPropertyChangedCallback(propertyCallback);
            channel.isOnline.addOnPropertyChangedCallback(propertyCallback);
            setChannelStatus();
        }
    }

    public void unRegisterPropertyCallback() {
        // Removal acts on the channel set now, so it only detaches the callback that was added
        // while this same channel was set.
        if (channel != null) {
            selected.removeOnPropertyChangedCallback(propertyCallback);
            channel.isOnline.removeOnPropertyChangedCallback(propertyCallback);
        }

    }

    /**
     * Shared by both observables; any change just recomputes the whole status.
     */
    private final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender,int propertyId) {
            setChannelStatus();

        }
    };

    /**
     * The offline look applies unless the device is connected and the channel is online; only then
     * does selection choose white text over the normal item color. Example: connected device,
     * online channel, selected row gives the online icon with white text.
     */
    public void setChannelStatus() {
        if(channel == null ||channel.getmDevice() == null){
            statusIcon.set(ContextCompat.getDrawable(Utils.getApp(),R.drawable.ic_channel_offline));
            statusTextColor.set(ContextCompat.getColor(Utils.getApp(),R.color.item_offline_text_color));
            return;
        }

        if (channel.getmDevice().isConnected.get() && channel.isOnline.get()) {
            if(selected.get()){
                statusTextColor.set(Utils.getApp().getResources().getColor(R.color.white));
            }else {
                statusTextColor.set(Utils.getApp().getResources().getColor(R.color.item_text_color));
            }

            statusIcon.set(Utils.getApp().getResources().getDrawable(R.drawable.ic_channel_online));
        } else {
            statusIcon.set(Utils.getApp().getResources().getDrawable(R.drawable.ic_channel_offline));
            statusTextColor.set(Utils.getApp().getResources().getColor(R.color.item_offline_text_color));
        }
    }
}
