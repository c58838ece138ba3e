/*
 * Exercises NotificationSubscriptionViewModel directly across the save paths it picks per device:
 * new-API DallaTia devices save to PushSubscription, older DallaTia devices to PushFilter, and
 * DevicePush devices write a parameter block. The device helper starts a Recorder with a
 * test-supplied default bean, registers a three-channel device and seeds empty saved-result and
 * token models; load builds the view model, records every loadingEvent type and resumes it. Each
 * resume must produce exactly two loading events ending in a dismiss, which is how tests know a
 * query ended, whether it succeeded or failed. Rows are found by display name, ticked, and the
 * JSON the recorder received is checked.
 */
package com.dallatia.camviewplus.notification;

import static com.dallatia.camviewplus.TestDevices.latestToast;
import static com.dallatia.camviewplus.TestDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.TestDevices;
import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.DallaTiaPushTokenModel;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.model.data.DallaTiaPushTokenRepository;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.raysharppush.resultbean.query.QueryBaseBean;
import com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel;
import com.dallatia.camviewplus.notification.push.NotificationPushUtil;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.camviewplus.utils.PreferenceUtils;
import com.dallatia.network.dallatia.bean.pushtype.AiFaceDetectionBean;
import com.dallatia.network.dallatia.bean.pushtype.DallatiaQueryResBean;
import com.dallatia.network.dallatia.bean.pushtype.query.FilterBean;
import com.dallatia.sdkwrapper.Recorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSubscriptionViewModelTest {
    /**
     * Left without its closing brace so each test can append more fields before closing the
     * object; alarm values are the strings True and False.
     */
    private static final String DEFAULTS = "{\"notificationInterval\":5,\"notificationIntervalSwitch\":true,"
            + "\"notificationIntervalMin\":0,\"notificationIntervalMax\":30,\"storageFull\":\"True\",\"storageError\":\"False\","
            + "\"motion\":\"True\",\"ioAlarm\":\"False\",\"vt\":\"True\",\"person\":\"False\",\"pirAlarm\":\"True\"";
    /**
     * Shared by every view model a test observes, so counts are taken relative to the size before
     * each resume.
     */
    private final List<String> events = new ArrayList<>();
    private Recorder recorder;

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * defaults is the raw default bean JSON; newApi and pushType choose which save path the view
     * model takes.
     */
    private RSDevice device(long key, String defaults, boolean newApi, RSDefine.RSPushType pushType) {
        recorder = TestDevices.recorder("{\"PushQuery\":{\"defaultBean\":" + defaults + "}}");
        RSDevice device = TestDevices.add(key, recorder, 3);
        device.setNewApi(newApi);
        device.getModel().setPushType(pushType.getValue());
        DallaTiaPushQueryResultRepository.INSTANCE.saveModel(new DallaTiaPushQueryResultModel(key));
        DallaTiaPushTokenRepository.INSTANCE.saveModel(new DallaTiaPushTokenModel(key, "token-" + key));
        return device;
    }

    private NotificationSubscriptionViewModel load(RSDevice device) {
        NotificationSubscriptionViewModel viewModel = new NotificationSubscriptionViewModel(RuntimeEnvironment.getApplication(), device);
        viewModel.loadingEvent.observeForever(event -> events.add(event.getType()));
        resume(viewModel);
        return viewModel;
    }

    /**
     * Waits for exactly two new loading events and requires the last to be the dismiss; this holds
     * after a failed query too, which the stopped-recorder cases rely on.
     */
    private void resume(NotificationSubscriptionViewModel viewModel) {
        int before = events.size();
        viewModel.onResume();
        waitFor(() -> events.size() == before + 2);
        assertEquals("dismiss progressDialog", events.get(events.size() - 1));
    }

    /**
     * Optional.get throws NoSuchElementException when no row has that name, failing the test.
     */
    private static Level0ItemViewModel row(NotificationSubscriptionViewModel viewModel, String name) {
        return viewModel.level0Items.stream().filter(row -> name.equals(row.obserLevelName.get())).findFirst().get();
    }

    private static List<String> names(NotificationSubscriptionViewModel viewModel) {
        List<String> names = new ArrayList<>();
        viewModel.level0Items.forEach(row -> names.add(row.obserLevelName.get()));
        return names;
    }

    @Test
    public void newApiDefaultsShowTicksAndSaveTheFilter() {
        NotificationSubscriptionViewModel viewModel = load(device(1, DEFAULTS + "}", true, RSDefine.RSPushType.DallaTiaPush));
        // Rows come in this fixed order, including those whose default is False.
        assertEquals(List.of("Storage Alarm", "Motion Detection", "I/O Alarm", "PIR Alarm", "Video Tampering", "Person"), names(viewModel));
        Level0ItemViewModel hdd = row(viewModel, "Storage Alarm");
        assertEquals("Storage Error", hdd.getSubItem(0).obserLevelName.get());
        assertEquals("Storage Full", hdd.getSubItem(1).obserLevelName.get());
        // Storage Alarm's status starts as [4] with storageFull True and storageError False, and
        // becomes [3,4] after Storage Error is ticked and saved.
        assertEquals(List.of(4), hdd.getChannelStatus());
        assertEquals(List.of(0, 1, 2), row(viewModel, "Motion Detection").getChannelStatus());
        // A True alarm starts on all three channels and a False one on none.
        assertEquals(List.of(), row(viewModel, "Person").getChannelStatus());

        // Toggles Storage Error on, channel 1 of motion off and channel 2 of person on, since
        // channel sub-rows follow channel index.
        hdd.getSubItem(0).onCheckClick();
        row(viewModel, "Motion Detection").getSubItem(1).onCheckClick();
        row(viewModel, "Person").getSubItem(2).onCheckClick();
        viewModel.getNotificationBean().notificationInterval = 10;
        // The interval is set straight on the bean, and a null button is accepted by the switch
        // handler.
        viewModel.onSwitchChange(null, false);
        viewModel.doSave();
        waitFor(() -> latestToast() != null);
        assertEquals("Subscription saved", latestToast());

        JsonObject sent = JsonParser.parseString(recorder.get("PushSubscription")).getAsJsonObject();
        JsonObject filter = sent.getAsJsonObject("filter");
        assertEquals("token-1", sent.get("token").getAsString());
        assertEquals(10, sent.get("notificationInterval").getAsInt());
        assertEquals(false, sent.get("notificationIntervalSwitch").getAsBoolean());
        assertEquals("[0,2]", filter.getAsJsonObject("motion").get("channel").toString());
        assertEquals("[2]", filter.getAsJsonObject("person").get("channel").toString());
        // storageNull is absent because these defaults never mention it; storage keys follow what
        // the device reported.
        assertTrue(filter.has("storageError") && filter.has("storageFull") && !filter.has("storageNull"));
        assertEquals(10, (int) DallaTiaPushQueryResultRepository.INSTANCE.getModelByDeviceKey(1).getPushIntervalTime());
        // Saving also stores the interval locally and sets a preference keyed by the device's push
        // ID, which TestDevices sets to push-1 for key 1.
        assertTrue(PreferenceUtils.getBoolean(RuntimeEnvironment.getApplication(), "push-1_interval_compat", false));

        // A fresh query reads back what was just saved.
        resume(viewModel);
        assertEquals(List.of(0, 2), row(viewModel, "Motion Detection").getChannelStatus());
        assertEquals(List.of(3, 4), row(viewModel, "Storage Alarm").getChannelStatus());

        recorder.stop();
        // With the recorder gone the query fails: a failure toast shows and the six earlier rows
        // stay.
        resume(viewModel);
        assertEquals("Failed to query data", latestToast());
        assertEquals(6, viewModel.level0Items.size());
    }

    @Test
    public void savedFilterGetsDefaultVtAndNewFaceGroupsAndRowsExpand() {
        // Adds two face groups, one not auto-subscribed and one auto-subscribed, plus a TF flag.
        String defaults = DEFAULTS + ",\"aiFaceDetection\":{\"group\":[{\"name\":\"Family\",\"autoSubscribe\":\"False\"},"
                + "{\"name\":\"Visitors\",\"autoSubscribe\":\"True\"}]},\"TF\":\"True\"}";
        RSDevice device = device(2, defaults, true, RSDefine.RSPushType.DallaTiaPush);
        QueryBaseBean query = new QueryBaseBean();
        query.data = JsonUtil.fromJson("{\"defaultBean\":" + defaults + "}", DallatiaQueryResBean.class);
        // Builds a saved filter from the same defaults for three channels, then drops vt and the T
        // fields and keeps only the Family face group on channel 1.
        FilterBean saved = NotificationPushUtil.getSubscribeFilterBean(query, 3);
        saved.vt = null;
        saved.TF = saved.TL = saved.TM = saved.TP = null;
        saved.aiFaceDetection = new AiFaceDetectionBean();
        saved.aiFaceDetection.group.add(new AiFaceDetectionBean.GroupBean("Family", List.of(1)));
        DallaTiaPushQueryResultRepository.INSTANCE.getModelByDeviceKey(2).setFilterBean(JsonUtil.toJson(saved));

        NotificationSubscriptionViewModel viewModel = load(device);
        // A vt missing from the saved filter falls back to the default True, which means all three
        // channels.
        assertEquals(List.of(0, 1, 2), row(viewModel, "Video Tampering").getChannelStatus());
        // The cleared T fields must not leave null rows behind.
        assertFalse(viewModel.level0Items.contains(null));
        Level0ItemViewModel face = row(viewModel, "Face Recognition");
        assertEquals("Family", face.getSubItem(0).obserLevelName.get());
        assertEquals("Visitors", face.getSubItem(1).obserLevelName.get());
        assertEquals(List.of(1), face.getSubItem(0).getChannelStatus());
        // Visitors is absent from the saved filter but auto-subscribed, so it starts on all three
        // channels.
        assertEquals(List.of(0, 1, 2), face.getSubItem(1).getChannelStatus());

        View header = new View(RuntimeEnvironment.getApplication());
        int facePosition = viewModel.level0Items.indexOf(face);
        int rows = viewModel.adapter.getItemCount();
        header.setId(R.id.cl_level0_parent);
        viewModel.itemChildClickListener.onItemChildClick(viewModel.adapter, header, facePosition);
        // Expanding Face inserts its two group rows.
        assertEquals(rows + 2, viewModel.adapter.getItemCount());
        header.setId(R.id.cl_level1_parent);
        viewModel.itemChildClickListener.onItemChildClick(viewModel.adapter, header, facePosition + 1);
        // Expanding Family, the row just after Face, inserts its three channel rows, giving five
        // extra rows.
        assertEquals(rows + 5, viewModel.adapter.getItemCount());
        header.setId(R.id.cl_level0_parent);
        viewModel.itemChildClickListener.onItemChildClick(viewModel.adapter, header, facePosition);
        // Collapsing Face removes all five, nested rows included.
        assertEquals(rows, viewModel.adapter.getItemCount());

        // Ticks channel 2 under Family, turning [1] into [1,2].
        face.getSubItem(0).getSubItem(2).onCheckClick();
        viewModel.doSave();
        waitFor(() -> "Subscription saved".equals(latestToast()));
        JsonObject filter = JsonParser.parseString(recorder.get("PushSubscription")).getAsJsonObject().getAsJsonObject("filter");
        assertEquals("[{\"name\":\"Family\",\"channel\":[1,2]},{\"name\":\"Visitors\",\"channel\":[0,1,2]}]",
                filter.getAsJsonObject("aiFaceDetection").get("group").toString());
        resume(viewModel);
        assertEquals(List.of(1, 2), row(viewModel, "Face Recognition").getSubItem(0).getChannelStatus());
    }

    @Test
    public void olderDallaTiaDeviceLoadsAndSavesThroughTheSdk() {
        // newApi false sends this DallaTia device down the PushFilter path.
        NotificationSubscriptionViewModel viewModel = load(device(3, DEFAULTS + "}", false, RSDefine.RSPushType.DallaTiaPush));
        assertEquals(6, viewModel.level0Items.size());
        row(viewModel, "PIR Alarm").onCheckClick();
        viewModel.doSave();
        waitFor(() -> recorder.get("PushFilter") != null);
        FilterBean sent = JsonUtil.fromJson(recorder.get("PushFilter"), FilterBean.class);
        // PIR starts on all channels, so the row-level tick clears every channel.
        assertEquals(List.of(), sent.pirAlarm.channel);
        // The toast comes after PushFilter is stored, so it is awaited separately.
        waitFor(() -> "Subscription saved".equals(latestToast()));

        recorder.stop();
        resume(viewModel);
        // A failed reload keeps the six rows already shown.
        assertEquals(6, viewModel.level0Items.size());
    }

    @Test
    public void otherPushTypeSendsTheAlarmTypeParameter() {
        // DevicePush with storageNull present in the defaults.
        NotificationSubscriptionViewModel viewModel = load(device(4, DEFAULTS + ",\"storageNull\":\"True\"}", false, RSDefine.RSPushType.DevicePush));
        row(viewModel, "Storage Alarm").getSubItem(1).onCheckClick();
        viewModel.doSave();
        // No wait is needed: on this path the toast is already shown when doSave returns.
        assertEquals("Subscription saved", latestToast());
        JsonObject sent = JsonParser.parseString(recorder.get("param-728-2000")).getAsJsonObject();
        // After ticking Storage Alarm's second sub-row, hddPush is 1 and hddPushSub 4, while
        // motion keeps all channels and ioAlarm none.
        assertEquals(1, sent.get("hddPush").getAsInt());
        assertEquals(4, sent.get("hddPushSub").getAsInt());
        assertEquals("[0,1,2]", sent.get("motionAlarm").toString());
        assertEquals("[]", sent.get("ioAlarm").toString());

        recorder.stop();
        viewModel.doSave();
        // With the recorder stopped the same save shows the failure toast.
        assertEquals("Subscription failed", latestToast());
    }

    @Test
    public void noPushRecordShowsNothingAndDisconnectedDeviceSendsNothing() {
        RSDevice device = device(5, DEFAULTS + "}", true, RSDefine.RSPushType.DallaTiaPush);
        NotificationSubscriptionViewModel viewModel = load(device);
        device.isConnected.set(false);
        // A disconnected device sends nothing, so the only request recorded is the initial query.
        viewModel.doSave();
        assertEquals(List.of("PushQuery/Get"), recorder.requests());

        // Key 7 gets no saved-result or token model, so onResume emits no loading events and
        // builds no rows.
        RSDevice other = TestDevices.add(7, recorder, 3);
        NotificationSubscriptionViewModel empty = new NotificationSubscriptionViewModel(RuntimeEnvironment.getApplication(), other);
        empty.loadingEvent.observeForever(event -> events.add(event.getType()));
        int before = events.size();
        empty.onResume();
        assertEquals(before, events.size());
        assertEquals(0, empty.level0Items.size());
    }
}
