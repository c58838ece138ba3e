/*
 * Checks the two list-row models, ChannelItem and DeviceItem, by feeding them devices and channels
 * and recording what they report. One listener appends a tagged string to the shared calls list
 * for every callback, so each test can compare the exact order and kind of notifications. Status
 * icons are compared through the resource id Robolectric's shadow says the drawable was built
 * from, and text colours by resolving colour resources against the app.
 */
package com.dallatia.camviewplus.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.live.ChannelDeviceItemListener;
import com.dallatia.camviewplus.model.ChannelModel;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListRowsTest {
    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback records its kind plus the device's string form, so both the order and the
     * device passed in can be asserted.
     */
    private final ChannelDeviceItemListener listener = new ChannelDeviceItemListener() {
        @Override
        public void deviceItemClick(RSDevice device) {
            calls.add("click " + device);
        }

        @Override
        public void deviceStatusChanged(RSDevice device) {
            calls.add("status " + device);
        }

        @Override
        public void channelItemClick(RSDevice device, RSChannel channel) {
            calls.add("channel " + device);
        }
    };

    /**
     * Comparing the source resource id avoids comparing drawable instances, which differ on each
     * lookup.
     */
    private static int icon(ChannelItem item) {
        Drawable drawable = item.statusIcon.get();
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int color(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    @Test
    public void channelRowShowsStatusAndFollowsChanges() {
        ChannelItem item = new ChannelItem();
        assertEquals(17, item.getItemType());
        assertEquals(R.drawable.ic_channel_offline, icon(item));
        // A channel with a null device still leaves the row on the offline icon and offline text
        // colour.
        item.setChannel(new RSChannel(null, new ChannelModel(0, "CH1")));
        assertEquals(R.drawable.ic_channel_offline, icon(item));
        assertEquals(color(R.color.item_offline_text_color), item.statusTextColor.get());

        RSDevice device = new RSDevice();
        device.isConnected.set(true);
        RSChannel channel = new RSChannel(device, new ChannelModel(0, "CH1"));
        item.setChannel(channel);
        // Channel changes only reach the row after registerPropertyCallback; before it the row
        // stays offline even though the device is connected.
        item.registerPropertyCallback();
        assertEquals(R.drawable.ic_channel_offline, icon(item));
        channel.isOnline.set(true);
        assertEquals(R.drawable.ic_channel_online, icon(item));
        assertEquals(color(R.color.item_text_color), item.statusTextColor.get());
        // Selection overrides the online colour: a selected row uses white text.
        item.selected.set(true);
        assertEquals(color(R.color.white), item.statusTextColor.get());
        // After unregistering, turning the channel offline leaves the online icon in place, which
        // proves the callback was removed.
        item.unRegisterPropertyCallback();
        channel.isOnline.set(false);
        assertEquals(R.drawable.ic_channel_online, icon(item));
    }

    @Test
    public void channelClickReachesListenerOnlyWhileConnected() {
        RSDevice device = new RSDevice();
        ChannelItem item = new ChannelItem();
        item.setDevice(device);
        item.setChannel(new RSChannel(device, new ChannelModel(0, "CH1")));
        item.setChannelItemInterface(listener);
        // The row == item check confirms the status callback is handed this same row instance.
        item.setChannelStatusCallback((channel, row) -> calls.add("callback " + (row == item)));
        // With the device not yet connected, the click reaches neither the listener nor the
        // callback.
        item.channelClick();
        assertEquals(0, calls.size());
        device.isConnected.set(true);
        item.channelClick();
        // Once connected, the listener's channelItemClick runs before the status callback.
        assertEquals(List.of("channel " + device, "callback true"), calls);
    }

    @Test
    public void deviceRowNotifiesOnNewDeviceConnectionAndClick() {
        DeviceItem item = new DeviceItem();
        assertEquals(16, item.getItemType());
        assertEquals(0, item.getLevel());
        item.setDeviceItemInterface(listener);
        item.setDeviceStatusCallback((device, row) -> calls.add("callback " + device));
        RSDevice device = new RSDevice();
        // Setting the same device twice notifies only once, as the first assertion shows: one
        // status call then one callback.
        item.setRsDevice(device);
        item.setRsDevice(device);
        assertEquals(List.of("status " + device, "callback " + device), calls);
        item.registerPropertyCallback();
        // After registering, a connection change notifies again, and the later click reaches
        // deviceItemClick.
        device.isConnected.set(true);
        item.onDeviceClicked();
        assertEquals(List.of("status " + device, "callback " + device, "status " + device, "callback " + device,
                "click " + device), calls);
    }
}
