/*
 * Tests the USB drive upgrade view model against a fake recorder from TestDevices, whose replies
 * are built from a JSON state string. The model reports through EventBus ActionEvents, which this
 * class collects, and through observable name, status and progress text. open builds a device with
 * four channels already marked as upgradeable, while drive and upgrade build the recorder replies.
 * The tests cover the check flow, device and channel upgrades, and the forwarding of RxBus events.
 * After each test, unregister detaches the EventBus subscriber and closes every model's RxBus
 * subscription.
 */
package com.dallatia.camviewplus.remotesetting;

import static android.os.Looper.getMainLooper;
import static com.dallatia.camviewplus.TestDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.databinding.Observable;

import com.dallatia.camviewplus.TestDevices;
import com.dallatia.camviewplus.adapter.upgrade.UpgradeChannelItem;
import com.dallatia.camviewplus.model.ChannelModel;
import com.dallatia.camviewplus.model.data.ActionEvent;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDefine.ActionEventType;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.rxbus.RxBusHub;
import com.dallatia.sdkwrapper.Recorder;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UsbUpgradeViewModelTest {
    /**
     * The two events that a finished check posts, in this order.
     */
    private static final List<ActionEventType> DONE =
            Arrays.asList(ActionEventType.DisMissProgressBar, ActionEventType.InitDataFinished);
    /**
     * Copy-on-write because events can be added from other threads while waitFor polls the list.
     */
    private final List<ActionEventType> events = new CopyOnWriteArrayList<>();
    /**
     * Every model that is made, so that unregister can close each one's RxBus subscription.
     */
    private final List<UsbUpgradeViewModel> models = new ArrayList<>();
    private Recorder recorder;
    private RSDevice device;

    @Subscribe
    public void onEvent(ActionEvent event) {
        events.add(event.getEventType());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        models.forEach(UsbUpgradeViewModel::unregisterRxBus);
    }

    /** A device with channels numbered 1..4 (list positions 0..3), marked by an earlier check. */
    private UsbUpgradeViewModel open(String state, boolean knownNewVersion) {
        // The marks and statuses are set before the model is built, so the constructor test can
        // see it clear them.
        recorder = TestDevices.recorder(state);
        device = TestDevices.add(9, recorder, 0);
        device.setHasUsbNewVersion(knownNewVersion);
        for (int n = 1; n <= 4; n++) {
            RSChannel channel = new RSChannel(device, new ChannelModel(n, "CH" + n));
            channel.isUSBUpgradeChannel.set(true);
            channel.upgradeStatusObservable.set("old");
            device.getChannelList().add(channel);
        }
        UsbUpgradeViewModel model = new UsbUpgradeViewModel(device);
        models.add(model);
        return model;
    }

    /**
     * Reply for a drive check: whether a drive is present, whether the recorder has a new version,
     * and the channel numbers 1 and 3 listed under key 0.
     */
    private static String drive(int hasUDisk, int nvr) {
        return "{\"UDiskUpgradeInfo\":{\"HasUDisk\":" + hasUDisk + ",\"HasNewVersionNVR\":" + nvr
                + ",\"HasNewVersionChannel\":{\"0\":[1,3]}}}";
    }

    /**
     * Reply for an upgrade: a result string, one progress value of 30, and any extra fields passed
     * in end, such as an end code.
     */
    private static String upgrade(String result, String end) {
        return "{\"UDiskUpgrade\":{\"result\":\"" + result + "\",\"progress\":[30]" + end + "}}";
    }

    /**
     * Reads each channel's upgrade mark in list order.
     */
    private List<Boolean> marks() {
        List<Boolean> marks = new ArrayList<>();
        for (RSChannel channel : device.getChannelList()) {
            marks.add(channel.isUSBUpgradeChannel.get());
        }
        return marks;
    }

    @Test
    public void constructionShowsDeviceAndKnownVersionAndClearsChannelMarks() {
        UsbUpgradeViewModel model = open("{}", true);
        assertEquals("Recorder 9", model.deviceName.get());
        assertEquals("New version found", model.statusText.get());
        assertEquals(Arrays.asList(false, false, false, false), marks());
        assertEquals("", device.getChannelList().get(2).upgradeStatusObservable.get());
    }

    @Test
    public void eventsArePostedOnlyAfterTheThirdReply() {
        UsbUpgradeViewModel model = open("{}", false);
        // The same reply is sent three times; the model posts its two done events only on the
        // third, so two replies leave events empty.
        String reply = "{\"msgType\":\"getUDiskUpgradeInfo\",\"data\":{\"HasUDisk\":0}}";
        model.async_set_json_callback(reply);
        model.async_set_json_callback(reply);
        assertTrue(events.isEmpty());
        model.async_set_json_callback(reply);
        assertEquals(DONE, events);
    }

    @Test
    public void checkReadsNvrFlagAndMarksChannelsByNumber() {
        UsbUpgradeViewModel model = open(drive(1, 1), false);
        model.checkUSBUpgradeData();
        waitFor(() -> events.size() == 2);
        // One check sends three requests to the recorder.
        assertEquals(3, recorder.requests().size());
        assertTrue(model.hasNewNvrVersion.get());
        assertTrue(device.isHasUsbNewVersion());
        assertEquals("New version available", model.statusText.get());
        // Channels numbered 1 and 3 sit at list positions 0 and 2, so those are the marked ones.
        assertEquals(Arrays.asList(true, false, true, false), marks());
        assertEquals("New version available", device.getChannelList().get(2).upgradeStatusObservable.get());
    }

    @Test
    public void checkWithoutDriveMarksNothingAndEachCheckCountsItsOwnReplies() {
        UsbUpgradeViewModel model = open(drive(0, 1), false);
        model.checkUSBUpgradeData();
        waitFor(() -> events.size() == 2);
        // With no drive present, the new-version flag is ignored and no channel is marked.
        assertFalse(model.hasNewNvrVersion.get() || device.isHasUsbNewVersion());
        assertEquals(Arrays.asList(false, false, false, false), marks());
        // A second check must post its own pair, bringing the count to four, so the reply count
        // starts over for each check.
        model.checkUSBUpgradeData();
        waitFor(() -> events.size() == 4);
    }

    @Test
    public void failedDeviceUpgradeShowsToast() {
        UsbUpgradeViewModel model = open(upgrade("fail", ""), false);
        model.upgradeDevice();
        waitFor(() -> TestDevices.latestToast() != null);
        assertEquals("Upgrade failed", TestDevices.latestToast());
        // The device upgrade sends UpgradeType 0, and the bodies are compared as parsed JSON so
        // key order and spacing do not matter.
        assertEquals(JsonParser.parseString("{\"UpgradeType\":0}"),
                JsonParser.parseString(recorder.get("setUDiskUpgradeInfo")));
    }

    @Test
    public void deviceUpgradeProgressShowsPercentThenOutcome() {
        // Each row pairs an end value with the status text expected after Upgrading; every row
        // gets a fresh device and model.
        for (String[] end : new String[][] {{"0", "Upgrade succeeded"}, {"2", "Upgrade failed"}}) {
            UsbUpgradeViewModel model = open(upgrade("success", ",\"end\":" + end[0]), false);
            List<String> texts = new CopyOnWriteArrayList<>();
            // Records every change of the status text, in order.
            model.statusText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    texts.add(model.statusText.get());
                }
            });
            model.upgradeDevice();
            waitFor(() -> texts.size() == 2);
            assertEquals(Arrays.asList("Upgrading", end[1]), texts);
            assertEquals("30%", model.progressText.get());
        }
        // Neither end value shows a toast; in these tests a toast appears only when result itself
        // is fail.
        assertNull(TestDevices.latestToast());
    }

    @Test
    public void channelUpgradeSendsChosenChannels() throws Exception {
        UsbUpgradeViewModel model = open(upgrade("success", ""), false);
        List<UpgradeChannelItem> items = Arrays.asList(new UpgradeChannelItem(device.getChannelList().get(1)),
                new UpgradeChannelItem(device.getChannelList().get(3)));
        // The sent body is expected to hold UpgradeType 1, result 1 and the channel numbers 2 and
        // 4 of the chosen items, not their list positions 1 and 3.
        model.upgradeChannel(1, items);
        waitFor(() -> "30%".equals(model.progressText.get()));
        assertEquals(JsonParser.parseString("{\"UpgradeType\":1,\"result\":1,\"Channels\":[2,4]}"),
                JsonParser.parseString(recorder.get("setUDiskUpgradeInfo")));
    }

    @Test
    public void showDialogOnRxBusReachesEventBusUntilUnregistered() {
        UsbUpgradeViewModel model = open("{}", false);
        // the bus subscription is made on an io thread
        waitFor(() -> {
            // Posting inside the poll keeps retrying until a forwarded ShowDialog reaches
            // EventBus.
            RxBusHub.getInstance().post(new ActionEvent(ActionEventType.ShowDialog));
            return !events.isEmpty();
        });
        model.unregisterRxBus();
        // Idling the main looper drains any forwarded event still queued, so clearing the list
        // afterwards starts from nothing.
        shadowOf(getMainLooper()).idle();
        events.clear();
        RxBusHub.getInstance().post(new ActionEvent(ActionEventType.ShowDialog));
        // Gives a post made after unregistering the same chance to arrive; none must.
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
