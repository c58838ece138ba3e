/*
 * Covers PushSubscriptionViewModel, built from a device key and a ViewCallback and loading as soon
 * as it is constructed. Device flags pick the path: new-API devices use PushSubscribe, older
 * devices with JSON push support use JsonPush requests, and the rest write the param-728-2000
 * block. The callback counts show and dismiss calls; construction and each save each add one of
 * both, so tests wait on the dismiss count to know an operation ended. Rows are driven through
 * itemChildClickListener with bare views carrying the clicked id, and the saved JSON is compared
 * as parsed trees.
 */
package com.dallatia.camviewplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.TestDevices;
import com.dallatia.camviewplus.faceintelligence.base.callback.ViewCallback;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.leveldata.Level0JsonPushItemViewModel;
import com.dallatia.camviewplus.utils.JsonUtil;
import com.dallatia.sdkwrapper.Recorder;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushSubscriptionViewModelTest {
    /**
     * Single-quoted JSON, which Gson's parser accepts. Only I/O has every flag set, so it is the
     * only row loaded as selected; motion and the Staff face group are on channel 1 only.
     */
    private static final String JSON_PUSH = "{'hddAlarm':{'enabled':[false,true,false,false,false],'type':[0,2,3,4,5]},"
            + "'motionAlarm':{'chnFlags':[false,true]},'ioAlarm':{'chnFlags':[true,true]},"
            + "'faceAlarm':{'group':[{'id':7,'name':'Staff','chnFlags':[false,true]}]}}";
    /**
     * Expected save for the first test, left open so the interval section can be appended: motion
     * and Staff fully ticked, I/O channel 0 cleared.
     */
    private static final String SAVED = "{'faceAlarm':{'group':[{'id':7,'name':'Staff','chnFlags':[true,true]}]},"
            + "'hddAlarm':{'enabled':[false,true,false,false,false],'type':[0,2,3,4,5]},"
            + "'ioAlarm':{'chnFlags':[false,true]},'motionAlarm':{'chnFlags':[true,true]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Recorder> recorders = new ArrayList<>();
    private int shows;
    private int dismisses;
    private final ViewCallback viewCallback = new ViewCallback() {
        @Override
        public void showProgressDialog() {
            shows++;
        }

        @Override
        public void dismissProgressDialog() {
            dismisses++;
        }
    };

    @After
    public void stopRecorders() {
        recorders.forEach(Recorder::stop);
    }

    /**
     * state is the recorder's JSON state; newApi and jsonPush choose the load and save path.
     */
    private RSDevice device(long key, String state, boolean newApi, boolean jsonPush) {
        Recorder recorder = TestDevices.recorder(state);
        recorders.add(recorder);
        RSDevice device = TestDevices.add(key, recorder, 2);
        device.setNewApi(newApi);
        device.setSupportPushJsonParameter(jsonPush);
        return device;
    }

    /**
     * Construction starts the load; the first dismiss marks it finished.
     */
    private PushSubscriptionViewModel loaded(long key) {
        PushSubscriptionViewModel viewModel = new PushSubscriptionViewModel(context, key, viewCallback);
        TestDevices.waitFor(() -> dismisses == 1);
        return viewModel;
    }

    /** Clicks the child view with that id on the row at the adapter position. */
    private void click(PushSubscriptionViewModel viewModel, int viewId, int position) {
        View view = new View(context);
        view.setId(viewId);
        viewModel.itemChildClickListener.onItemChildClick(viewModel.adapter, view, position);
    }

    /**
     * Each name ends in + for a selected row and - otherwise.
     */
    private List<String> names(PushSubscriptionViewModel viewModel) {
        List<String> names = new ArrayList<>();
        for (Level0JsonPushItemViewModel item : viewModel.items) {
            names.add(item.getName() + (item.obserSelected.get() ? "+" : "-"));
        }
        return names;
    }

    /**
     * Parsed comparison ignores key order and quote style.
     */
    private static void assertJson(String expected, String actual) {
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual));
    }

    /**
     * Expects the save to add exactly the second show and dismiss pair, then checks the toast.
     */
    private void saved(PushSubscriptionViewModel viewModel, String toast) {
        viewModel.doSave();
        TestDevices.waitFor(() -> dismisses == 2);
        assertEquals(2, shows);
        assertEquals(toast, TestDevices.latestToast());
    }

    /**
     * Adapter positions shift as rows expand, so tests read rows by current position.
     */
    private Level0JsonPushItemViewModel row(PushSubscriptionViewModel viewModel, int position) {
        return (Level0JsonPushItemViewModel) viewModel.adapter.getItem(position);
    }

    @Test
    public void newApiDeviceLoadsOverHttpTicksThreeLevelsAndSavesReportedSections() {
        device(1, "{'PushSubscribe':" + JSON_PUSH + "}", true, false);
        PushSubscriptionViewModel viewModel = loaded(1);
        assertEquals(1, shows);
        assertEquals(List.of("HDD-", "Motion Detection-", "I/O Alarm+", "Face Recognition-"), names(viewModel));
        assertJson(JSON_PUSH, JsonUtil.toJson(viewModel.getPushSubscribeBean().getValue()));

        // Ticking the motion row ticks its channel rows too.
        click(viewModel, R.id.cb_level0_check, 1);
        assertTrue(row(viewModel, 1).getSubItems().get(0).obserSelected.get());

        // Expanding I/O at 2 puts its channel rows at 3 and 4; unticking the first leaves the I/O
        // row unselected.
        click(viewModel, R.id.cl_level0_parent, 2);
        click(viewModel, R.id.cb_level1_check, 3);
        assertFalse(row(viewModel, 2).getSubItems().get(0).obserSelected.get());
        assertTrue(row(viewModel, 2).getSubItems().get(1).obserSelected.get());
        assertFalse(row(viewModel, 2).obserSelected.get());

        // With I/O's two rows shown, Face sits at 5, Staff at 6 and, once Staff expands, its first
        // channel at 7; ticking that completes Staff, so Face becomes selected.
        click(viewModel, R.id.cl_level0_parent, 5);
        click(viewModel, R.id.cl_level1_parent, 6);
        click(viewModel, R.id.cb_level2_check, 7);
        assertTrue(row(viewModel, 5).obserSelected.get());

        // Switching on and setting 5 adds the interval section to the save.
        viewModel.onSwitchChange(null, true);
        viewModel.getNotificationBean().notificationInterval = 5;
        saved(viewModel, "Subscription saved");
        assertJson(SAVED + ",'notificationIntervalTimeRangeBean':{'notificationInterval':5,'notificationIntervalSwitch':true}}",
                recorders.get(0).get("PushSubscribe"));
    }

    @Test
    public void hddRowTicksEveryHddTypeAndUnsetIntervalStaysOut() {
        device(2, "{'PushSubscribe':{'hddAlarm':{'enabled':[false,true,false,false,false],'type':[0,2,3,4,5]}}}", true, false);
        PushSubscriptionViewModel viewModel = loaded(2);
        // The HDD row tick sets all five enabled entries; the interval was never touched, so no
        // interval section is saved.
        click(viewModel, R.id.cb_level0_check, 0);
        saved(viewModel, "Subscription saved");
        assertJson("{'hddAlarm':{'enabled':[true,true,true,true,true],'type':[0,2,3,4,5]}}", recorders.get(0).get("PushSubscribe"));
    }

    @Test
    public void olderJsonPushDeviceLoadsAndSavesThroughSdk() {
        device(3, "{'JsonPush':" + JSON_PUSH + "}", false, true);
        PushSubscriptionViewModel viewModel = loaded(3);
        assertEquals(List.of("HDD-", "Motion Detection-", "I/O Alarm+", "Face Recognition-"), names(viewModel));
        click(viewModel, R.id.cb_level0_check, 1);
        saved(viewModel, "Subscription saved");
        assertJson(JSON_PUSH.replace("'motionAlarm':{'chnFlags':[false", "'motionAlarm':{'chnFlags':[true"), recorders.get(0).get("JsonPush"));
        // The JSON path makes exactly one Get and one Set request.
        assertEquals(List.of("JsonPush/Get", "JsonPush/Set"), recorders.get(0).requests());
    }

    @Test
    public void sdkSaveTheDeviceRefusesShowsFailure() {
        // The recorder state lists JsonPush/Set under refuse, and the save ends with the failure
        // toast.
        device(4, "{'JsonPush':" + JSON_PUSH + ",'refuse':['JsonPush/Set']}", false, true);
        saved(loaded(4), "Subscription failed");
    }

    @Test
    public void legacyDeviceTicksChannelsAndHddThenWritesParameter() {
        device(5, "{'param-728-2000':{'hddPush':0,'hddPushSub':0,'intellect':1,'motionAlarm':[0],'ioAlarm':[]}}", false, false);
        PushSubscriptionViewModel viewModel = loaded(5);
        // Motion on channel 0 of two, I/O on none and hddPush 0 all load as unselected rows.
        assertEquals(List.of("HDD-", "Motion Detection-", "I/O Alarm-"), names(viewModel));
        // Ticks I/O at 2, expands Motion at 1 so CH1 sits at 2 and unticks it, then ticks HDD;
        // intellect must pass through unchanged.
        click(viewModel, R.id.cb_level0_check, 2);
        click(viewModel, R.id.cl_level0_parent, 1);
        click(viewModel, R.id.cb_level1_check, 2);
        click(viewModel, R.id.cb_level0_check, 0);
        saved(viewModel, "Subscription saved");
        assertJson("{'hddPush':1,'hddPushSub':5,'intellect':1,'motionAlarm':[],'ioAlarm':[0,1]}", recorders.get(0).get("param-728-2000"));
    }

    @Test
    public void offlineOrUnreachableDeviceSavesNothingAndDallaTiaPushDeviceLoadsNothing() {
        RSDevice device = device(6, "{'PushSubscribe':" + JSON_PUSH + "}", true, false);
        PushSubscriptionViewModel viewModel = loaded(6);
        // While disconnected, save shows the offline toast and sends no request.
        device.isConnected.set(false);
        viewModel.doSave();
        assertEquals("The device is offline", TestDevices.latestToast());
        assertEquals(List.of("PushSubscribe/Get"), recorders.get(0).requests());
        device.isConnected.set(true);
        recorders.get(0).stop();
        // Reconnected but unreachable, the save still brackets with show and dismiss and ends in
        // failure.
        saved(viewModel, "Subscription failed");

        // A DallaTia push device still gets the show and dismiss pair but no rows and no requests.
        device(7, "{'PushSubscribe':" + JSON_PUSH + "}", true, false).getModel().setPushType(RSDefine.RSPushType.DallaTiaPush.getValue());
        PushSubscriptionViewModel nothing = new PushSubscriptionViewModel(context, 7, viewCallback);
        TestDevices.waitFor(() -> dismisses == 3);
        assertTrue(nothing.items.isEmpty());
        assertTrue(recorders.get(1).requests().isEmpty());
    }

    @Test
    public void adapterShowsRowsAndHandsTicksToTheViewModel() {
        device(8, "{'JsonPush':" + JSON_PUSH + "}", false, true);
        PushSubscriptionViewModel viewModel = loaded(8);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, inserted rows appear on the next layout pass.
        view.setItemAnimator(null);
        view.setAdapter(viewModel.adapter);
        layout(view);
        // Child 1 is Motion: expanding it puts CH1 and CH2 at children 2 and 3, and its check then
        // ticks both.
        view.getChildAt(1).findViewById(R.id.cl_level0_parent).performClick();
        view.getChildAt(1).findViewById(R.id.cb_level0_check).performClick();
        layout(view);
        assertEquals("CH2", ((TextView) view.getChildAt(3).findViewById(R.id.tv_level1_name)).getText().toString());
        assertTrue(((CheckBox) view.getChildAt(2).findViewById(R.id.cb_level1_check)).isChecked());
        assertTrue(row(viewModel, 1).getSubItems().get(0).obserSelected.get());
    }

    /**
     * A detached RecyclerView has no parent to size it, so it is measured and laid out at a fixed
     * 480 by 1600.
     */
    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
