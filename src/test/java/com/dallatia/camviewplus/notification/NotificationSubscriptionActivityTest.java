/*
 * Drives NotificationSubscriptionActivity end to end against a Recorder whose PushQuery state
 * carries a default interval. The start helper builds that recorder, registers a two-channel
 * DallaTia push device with the chosen ability flags, seeds the saved query-result and token
 * repositories, launches the activity with the device key and waits until the list holds three
 * rows. Tests then read the toolbar, rows and interval controls, change them, and check the JSON
 * the recorder received under PushSubscription. Each start call replaces the recorder field, and
 * the field is stopped after each test.
 */
package com.dallatia.camviewplus.notification;

import static com.dallatia.camviewplus.TestDevices.latestToast;
import static com.dallatia.camviewplus.TestDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.TestDevices;
import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.DallaTiaPushTokenModel;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.model.data.DallaTiaPushTokenRepository;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.ChannelSpinnerItem;
import com.dallatia.sdkwrapper.Recorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationSubscriptionActivityTest {
    /**
     * Tail of the default bean shared by every start call: interval limits 0 to 30 with the switch
     * on, and the string values True for motion and False for ioAlarm.
     */
    private static final String DEFAULTS = "\"notificationIntervalSwitch\":true,\"notificationIntervalMin\":0,"
            + "\"notificationIntervalMax\":30,\"motion\":\"True\",\"ioAlarm\":\"False\"";
    /**
     * Holds only the most recent recorder; a test that calls start twice must stop the first one
     * itself.
     */
    private Recorder recorder;

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * key is used for the device, both repository models and the primaryKey intent extra; interval
     * becomes the device's default notificationInterval; hideNew and hideOld set the two ability
     * flags that hide the interval controls.
     */
    private NotificationSubscriptionActivity start(long key, int interval, DallaTiaPushQueryResultModel saved, boolean hideNew, boolean hideOld) {
        recorder = TestDevices.recorder("{\"PushQuery\":{\"defaultBean\":{\"notificationInterval\":" + interval + "," + DEFAULTS + "}}}");
        RSDevice device = TestDevices.add(key, recorder, 2);
        device.setNewApi(true);
        device.getModel().setPushType(RSDefine.RSPushType.DallaTiaPush.getValue());
        device.getDeviceAbility().setHideNewNotificationInterval(hideNew);
        device.getDeviceAbility().setHideNotificationInterval(hideOld);
        // A model built only from the key carries no interval of its own, so the device default
        // decides the spinner; savedIntervalWinsAndEditsAreSaved passes one that does.
        DallaTiaPushQueryResultRepository.INSTANCE.saveModel(saved);
        DallaTiaPushTokenRepository.INSTANCE.saveModel(new DallaTiaPushTokenModel(key, "token"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSubscriptionActivity.class).putExtra("primaryKey", key);
        NotificationSubscriptionActivity activity = Robolectric.buildActivity(NotificationSubscriptionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The query answers asynchronously, so waitFor keeps idling the main looper until the
        // adapter reports the three rows expected for these defaults.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        return activity;
    }

    /**
     * Returns the View visibility constant (VISIBLE or GONE) of the view with that id.
     */
    private static int shown(NotificationSubscriptionActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void screenShowsToolbarRowsAndDeviceIntervalAndGoesBack() {
        NotificationSubscriptionActivity activity = start(1, 5, new DallaTiaPushQueryResultModel(1), false, false);
        // The progress dialog created for the query must already be dismissed once the rows have
        // arrived.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals("Push Notifications", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Save", ((TextView) activity.findViewById(R.id.rightButton)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("Motion Detection", ((TextView) list.getChildAt(1).findViewById(R.id.tv_level0_name)).getText().toString());
        for (int id : new int[]{R.id.intervalSwitchLabel, R.id.intervalSwitch, R.id.intervalSpinner, R.id.intervalLabel, R.id.intervalDivider}) {
            assertEquals(View.VISIBLE, shown(activity, id));
        }
        Spinner spinner = activity.findViewById(R.id.intervalSpinner);
        // Min 0 to max 30 inclusive gives 31 entries, so position n means n minutes: entry 30
        // reads "30 min" and the default interval 5 selects position 5.
        assertEquals(31, spinner.getAdapter().getCount());
        assertEquals("30 min", ((ChannelSpinnerItem) spinner.getAdapter().getItem(30)).getText());
        assertEquals(5, spinner.getSelectedItemPosition());
        assertTrue(((CompoundButton) activity.findViewById(R.id.intervalSwitch)).isChecked());

        // The toolbar back button finishes the activity.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedIntervalWinsAndEditsAreSaved() {
        // A saved interval of 12 with the switch off must beat the device default of 5 with the
        // switch on.
        DallaTiaPushQueryResultModel saved = new DallaTiaPushQueryResultModel(2);
        saved.setPushIntervalTime(12);
        saved.setPushIntervalTimeIsOn(false);
        NotificationSubscriptionActivity activity = start(2, 5, saved, false, false);
        Spinner spinner = activity.findViewById(R.id.intervalSpinner);
        CompoundButton intervalSwitch = activity.findViewById(R.id.intervalSwitch);
        assertEquals(12, spinner.getSelectedItemPosition());
        assertFalse(intervalSwitch.isChecked());

        // The selection is applied through the looper; waiting until entry 20 is marked selected
        // keeps the save from sending the old value 12.
        spinner.setSelection(20);
        waitFor(() -> ((ChannelSpinnerItem) spinner.getAdapter().getItem(20)).isSelected());
        // The switch starts off here, so one click turns it on and the sent flag is true.
        intervalSwitch.performClick();
        activity.findViewById(R.id.rightButton).performClick();
        // Saving is asynchronous; the success toast marks that the recorder has the request.
        waitFor(() -> "Subscription saved".equals(latestToast()));
        JsonObject sent = JsonParser.parseString(recorder.get("PushSubscription")).getAsJsonObject();
        assertEquals(20, sent.get("notificationInterval").getAsInt());
        assertTrue(sent.get("notificationIntervalSwitch").getAsBoolean());
        // Motion is True in the defaults, so both channels of the two-channel device are sent as
        // [0,1].
        assertEquals("[0,1]", sent.getAsJsonObject("filter").getAsJsonObject("motion").get("channel").toString());
    }

    @Test
    public void abilitiesHideIntervalFormsAndDefaultOneStartsAtZero() {
        // hideNew alone hides the switch and its label but keeps the spinner.
        NotificationSubscriptionActivity activity = start(3, 1, new DallaTiaPushQueryResultModel(3), true, false);
        assertEquals(View.GONE, shown(activity, R.id.intervalSwitch));
        assertEquals(View.GONE, shown(activity, R.id.intervalSwitchLabel));
        assertEquals(View.VISIBLE, shown(activity, R.id.intervalSpinner));
        // With hideNew set, a default interval of 1 selects position 0, unlike the visible-switch
        // case where position equals minutes.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.intervalSpinner)).getSelectedItemPosition());
        // Stopped here because the next start overwrites the field and @After would only stop the
        // second recorder.
        recorder.stop();

        // Setting hideOld as well hides the spinner and its label too.
        activity = start(4, 1, new DallaTiaPushQueryResultModel(4), true, true);
        assertEquals(View.GONE, shown(activity, R.id.intervalSpinner));
        assertEquals(View.GONE, shown(activity, R.id.intervalLabel));
    }
}
