package com.dallatia.camviewplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dallatia.camviewplus.model.ChannelModel;
import com.dallatia.camviewplus.model.data.DeviceRepostiory;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.network.ApiLoginInfo;
import com.dallatia.sdkwrapper.Recorder;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: the recorder stand-in started with a state, and a device added for it as
 * logging in would add it.
 */
public final class TestDevices {
    private TestDevices() {
    }

    public static Recorder recorder(String stateJson) {
        try {
            return Recorder.start(stateJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds a connected device under key, reached at the recorder, with online channels 0..channels-1. */
    public static RSDevice add(long key, Recorder recorder, int channels) {
        RSDevice device = new RSDevice();
        device.getModel().setPrimaryKey(key);
        device.getModel().setDevName("Recorder " + key);
        device.getModel().setPushID("push-" + key);
        device.setSessionId(recorder.getSession());
        device.setApiLoginInfo(new ApiLoginInfo("127.0.0.1", recorder.getPort()));
        for (int i = 0; i < channels; i++) {
            RSChannel channel = new RSChannel(device, new ChannelModel(i, "CH" + (i + 1)));
            channel.isOnline.set(true);
            device.getChannelList().add(channel);
        }
        device.isConnected.set(true);
        DeviceRepostiory.INSTANCE.addDevice(device);
        return device;
    }

    /** Runs the main looper until done holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Text of the latest toast, or null (blankj's ToastUtils shows its own view). */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
