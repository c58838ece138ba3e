/*
 * Tests the cloud storage settings view model against a fake recorder. The recorder's state string
 * holds the range, the parameters, a list of transfer keys and a refuse list of request names to
 * reject. load puts the chosen parameters into that state, builds a device, starts loading and
 * waits until the loading flag drops. rows renders the published items as label=value lines,
 * showing select items as items@checked and marking disabled rows with (off). Tests cover the
 * request order, a refused request, a timeout, edits and saving, and Dropbox token handling, which
 * differs between devices with and without short-lived tokens. stopRecorder shuts the recorder
 * down after each test.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.dallatia.camviewplus.TestDevices;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSelectItem;
import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.dallatia.bean.remotesetting.device.cloud.CloudActivateBean;
import com.dallatia.sdkwrapper.Recorder;
import com.dropbox.core.android.AuthActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageViewModelTest {
    /**
     * Device parameters with storage off and two channels that have their own folder names.
     */
    private static final String PARAM = "{'cloudStorage':false,'channelInfo':{'CH1':{'folderName':'front'},"
            + "'CH2':{'folderName':'back'}},'cloudType':'DROPBOX','cloudStatus':'Inactive','cloudOverWrite':'ON','videoType':'ALARM'}";
    /**
     * The refuse list is left open so that load can append the names to refuse and then close the
     * brackets.
     */
    private static final String STATE = "{'CloudRange':{'cloudType':{'items':['DROPBOX','GOOGLE']},"
            + "'cloudOverWrite':{'items':['ON','OFF']},'videoType':{'items':['ALARM','ALL']}},'CloudParam':" + PARAM
            + ",'TransKey':{'keyLists':[{'type':'rsa','key':'k','seq':'s'},"
            + "{'type':'base_x_public','key':'0123456789abcdef','seq':'fedcba9876543210'}]},'CloudActivate':{},'refuse':[";
    /**
     * Rows expected after a plain load: every row is disabled while storage is off, and the folder
     * name is channel 0's.
     */
    private static final String LOADED = "Cloud Storage=false\nChannel=[CH1, CH2]@0 (off)\n"
            + "Cloud Type=[DROPBOX, GOOGLE]@0 (off)\nCloud Status=Inactive (off)\nOverwrite=[ON, OFF]@0 (off)\n"
            + "Video Type=[ALARM, ALL]@0 (off)\nFolder Name=front (off)\n";

    /**
     * The outputs that loadData fills: the item list, the enabled flag, the loading flag and the
     * error event.
     */
    private final MutableLiveData<List<RemoteSettingItem>> items = new MutableLiveData<>();
    private final ObservableBoolean enabled = new ObservableBoolean();
    private final ObservableBoolean loading = new ObservableBoolean();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    private Recorder recorder;
    /**
     * The parameters put into STATE on the next load; a test sets this field before load to try
     * other shapes.
     */
    private String param = PARAM;

    private CloudStorageViewModel load(String refuse, boolean shortLived) {
        // Stops any earlier recorder so that a second load in the same test, as in the sign-in
        // loop, does not leave the old one running.
        if (recorder != null) {
            recorder.stop();
        }
        recorder = TestDevices.recorder(STATE.replace(PARAM, param) + refuse + "]}");
        RSDevice device = TestDevices.add(8, recorder, 2);
        device.setSupportShortLiveAccessToken(shortLived);
        CloudStorageViewModel viewModel = new CloudStorageViewModel(RuntimeEnvironment.getApplication(), device);
        viewModel.loadData(items, enabled, loading, error);
        // Loading runs off the test thread, so the test waits for the flag to drop.
        TestDevices.waitFor(() -> !loading.get());
        return viewModel;
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        for (RemoteSettingItem<?> item : items.getValue()) {
            Object value = item.getLabelValue().getValue();
            if (item instanceof RemoteSettingSelectItem) {
                RemoteSettingSelectItem select = (RemoteSettingSelectItem) item;
                // Select rows show their choices and the checked index instead of the label value.
                value = select.getItems() + "@" + select.getCheckedPosition().getValue();
            }
            out.append(item.getLabel()).append('=').append(value)
                    .append(item.getDisable().getValue() ? " (off)" : "").append('\n');
        }
        return out.toString();
    }

    private RemoteSettingItem item(int id) {
        // Finds a row by id; going by the assertions below, 0 is the storage switch, 1 the
        // channel, 2 the cloud type, 4 overwrite, 5 video type and 6 the folder name.
        return items.getValue().stream().filter(item -> item.getId() == id).findFirst().get();
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    @Test
    public void loadAsksRangeThenParamsAndListsThemDisabledWhileStorageIsOff() {
        load("", false);
        // A load reads only the range and then the parameters, in that order.
        assertEquals(List.of("CloudRange/Get", "CloudParam/Get"), recorder.requests());
        assertEquals(LOADED, rows());
        assertFalse(enabled.get());
        assertNull(error.getValue());
    }

    @Test
    public void failedRequestRaisesTheErrorEvent() {
        // Refusing the first request aborts the load: the error event is raised and no rows are
        // published.
        load("'CloudRange/Get'", false);
        assertTrue(error.getValue());
        assertNull(items.getValue());
    }

    @Test
    public void paramsWithoutStorageFlagOrChannelsListTheRestAndTheSwitchTurnsOn() {
        // With only a cloud type given, the switch row has no value, the channel, status and
        // folder rows are left out, and selects without a value sit at -1.
        param = "{'cloudType':'GOOGLE'}";
        CloudStorageViewModel viewModel = load("", false);
        assertEquals("Cloud Storage=null\nCloud Type=[DROPBOX, GOOGLE]@1 (off)\nOverwrite=[ON, OFF]@-1 (off)\n"
                + "Video Type=[ALARM, ALL]@-1 (off)\n", rows());
        assertFalse(enabled.get());
        // Turning the switch on enables the form.
        viewModel.setItemData(item(0), true);
        assertTrue(enabled.get());
        assertNull(error.getValue());
    }

    @Test
    public void silentDeviceTimesOutOnTheMainThread() throws IOException {
        // The socket listens but is never read from, so the request to it gets no reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            recorder = TestDevices.recorder(STATE + "]}");
            RSDevice device = TestDevices.add(8, recorder, 2);
            device.setApiLoginInfo(new ApiLoginInfo("127.0.0.1", silent.getLocalPort()));
            new CloudStorageViewModel(RuntimeEnvironment.getApplication(), device).loadData(items, enabled, loading, error);
            // Advancing the main looper 15 seconds of clock time must end the wait with an error
            // and clear the loading flag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertTrue(error.getValue());
            assertFalse(loading.get());
        }
    }

    @Test
    public void unreachableDeviceEndsSaveAndActivationInFailedToasts() {
        // After GOOGLE is chosen the recorder is stopped, so every later request fails: setting
        // the token, saving and activating each end in their failed toast.
        CloudStorageViewModel viewModel = load("", false);
        viewModel.setItemData(item(2), 1);
        recorder.stop();
        viewModel.setDropboxToken("access", "refresh");
        TestDevices.waitFor(() -> "Activation failed".equals(TestDevices.latestToast()));
        viewModel.saveData();
        TestDevices.waitFor(() -> !loading.get());
        assertEquals("Save failed", TestDevices.latestToast());
        viewModel.activateCloud(new MutableLiveData<>());
        TestDevices.waitFor(() -> "Activation failed".equals(TestDevices.latestToast()));
    }

    @Test
    public void editsChangeTheParamsAndSaveSendsThem() {
        CloudStorageViewModel viewModel = load("", false);
        assertFalse(viewModel.checkDataChange());
        // Choosing channel 2 shows its folder, back, but does not count as a change; editing the
        // folder name does.
        viewModel.setItemData(item(1), 1);
        assertEquals("back", item(6).getLabelValue().getValue());
        assertFalse(viewModel.checkDataChange());
        viewModel.setItemData(item(6), "rear");
        assertTrue(viewModel.checkDataChange());
        viewModel.setItemData(item(0), true);
        assertTrue(enabled.get());
        // With storage on every row is enabled except Cloud Status, which stays off.
        assertEquals("Cloud Storage=true\nChannel=[CH1, CH2]@1\nCloud Type=[DROPBOX, GOOGLE]@0\nCloud Status=Inactive (off)\n"
                + "Overwrite=[ON, OFF]@0\nVideo Type=[ALARM, ALL]@0\nFolder Name=rear\n", rows());
        viewModel.setItemData(item(2), 1);
        viewModel.setItemData(item(4), 1);
        viewModel.setItemData(item(5), 1);

        viewModel.saveData();
        TestDevices.waitFor(() -> !loading.get());
        assertEquals("Saved", TestDevices.latestToast());
        assertFalse(viewModel.checkDataChange());
        // The saved parameters equal PARAM with each edit applied: storage on, CH2's folder rear,
        // GOOGLE, OFF and ALL. A successful save also resets checkDataChange.
        assertEquals(json(PARAM.replace("false", "true").replace("back", "rear").replace("DROPBOX", "GOOGLE")
                .replace("'ON'", "'OFF'").replace("ALARM", "ALL")), json(recorder.get("CloudParam")));
    }

    @Test
    public void refusedSaveShowsTheFailedToast() {
        // Refusing the set keeps the edit pending, so checkDataChange stays true.
        CloudStorageViewModel viewModel = load("'CloudParam/Set'", false);
        viewModel.setItemData(item(0), true);
        viewModel.saveData();
        TestDevices.waitFor(() -> !loading.get());
        assertEquals("Save failed", TestDevices.latestToast());
        assertTrue(viewModel.checkDataChange());
    }

    @Test
    public void shortLivedTokenSendsTheSecretEncryptedUnderTheTransferKey() throws Exception {
        CloudStorageViewModel viewModel = load("", true);
        // An empty access token fails at once, before any request is sent.
        viewModel.setDropboxToken("", "refresh");
        assertEquals("Activation failed", TestDevices.latestToast());
        viewModel.setDropboxToken("access", "refresh");
        // The six requests are the two of the load, the transfer key, the token, and then a reload
        // of range and parameters after activation.
        TestDevices.waitFor(() -> recorder.requests().size() == 6);
        assertEquals(List.of("CloudRange/Get", "CloudParam/Get", "TransKey/Get", "DropboxToken/Set",
                "CloudRange/Get", "CloudParam/Get"), recorder.requests());
        assertEquals("Cloud activated", TestDevices.latestToast());

        JsonObject token = json(recorder.get("DropboxToken")).getAsJsonObject();
        // encAppSecret is taken out so the remaining fields can be compared as plain JSON.
        byte[] secret = Base64.decode(token.remove("encAppSecret").getAsString());
        assertEquals(json("{'client':'mobile','appKey':'YOUR_DROPBOX_APP_KEY','refreshToken':'refresh'}"), token);
        // The secret decrypts with AES-CBC and PKCS7 padding, using the base_x_public entry's key
        // as the AES key and its seq as the IV.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", new BouncyCastleProvider());
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("fedcba9876543210".getBytes(StandardCharsets.UTF_8)));
        assertEquals("YOUR_DROPBOX_APP_SECRET", new String(cipher.doFinal(secret), StandardCharsets.UTF_8));
    }

    @Test
    public void refusedTransferKeyEndsInTheFailedToast() {
        CloudStorageViewModel viewModel = load("'TransKey/Get'", true);
        viewModel.setDropboxToken("access", "refresh");
        TestDevices.waitFor(() -> "Activation failed".equals(TestDevices.latestToast()));
        // Once the transfer key is refused no token is sent, so the log stops after TransKey/Get.
        assertEquals(List.of("CloudRange/Get", "CloudParam/Get", "TransKey/Get"), recorder.requests());
    }

    @Test
    public void otherDevicesGetTheBase64AccessToken() {
        // Without short-lived tokens the transfer key is skipped: the token set is the third of
        // five requests and its body holds only the access token field.
        CloudStorageViewModel viewModel = load("", false);
        viewModel.setDropboxToken("access", "refresh");
        TestDevices.waitFor(() -> recorder.requests().size() == 5);
        assertEquals("DropboxToken/Set", recorder.requests().get(2));
        assertEquals(json("{'accessToken':'YWNjZXNz'}"), json(recorder.get("DropboxToken")));
        assertEquals("Cloud activated", TestDevices.latestToast());
    }

    @Test
    public void activatingDropboxStartsTheDropboxSignIn() {
        // On both kinds of device, activating the default DROPBOX type starts the Dropbox sign-in
        // activity, and isActiveCloudStorage then reads true.
        for (boolean shortLived : new boolean[]{true, false}) {
            CloudStorageViewModel viewModel = load("", shortLived);
            viewModel.activateCloud(new MutableLiveData<>());
            assertEquals(AuthActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
            assertTrue(viewModel.isActiveCloudStorage());
        }
    }

    @Test
    public void activatingAnotherCloudAsksTheDevice() {
        CloudStorageViewModel viewModel = load("", false);
        // With GOOGLE chosen, activation asks the device instead, and its answer arrives in the
        // given LiveData.
        viewModel.setItemData(item(2), 1);
        MutableLiveData<CloudActivateBean> answer = new MutableLiveData<>();
        viewModel.activateCloud(answer);
        TestDevices.waitFor(() -> answer.getValue() != null);
        assertEquals("CloudActivate/Get", recorder.requests().get(2));
    }
}
