/*
 * Sets up a device with primary key 1 from a JSON state resource, saves push query and token
 * models for that key, and opens the subscription activity for it. Once the row list has items, it
 * lays out the window, prints each visible row's texts and check states and the interval controls,
 * and draws the window into a PNG file.
 */
package com.dallatia.camviewplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.DallaTiaPushTokenModel;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.model.data.DallaTiaPushTokenRepository;
import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.NotificationSubscriptionActivity;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.ChannelSpinnerItem;
import com.dallatia.sdkwrapper.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the notification subscription screen against the recorder stand-in, whose state is
 * RunSubscriptionScreen.json, prints what the screen shows and saves a picture of it as
 * target/subscription-screen.png. Run: mvn -q test -Dtest=RunSubscriptionScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunSubscriptionScreen {
    @Test
    public void run() throws Exception {
        String state;
        // The resource is looked up next to this class's package; if it is absent the stream is
        // null and readAllBytes throws.
        try (InputStream in = getClass().getResourceAsStream("RunSubscriptionScreen.json")) {
            state = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Recorder recorder = TestDevices.recorder(state);
        // Key 1 must match the models saved below and the primaryKey extra, all before setup()
        // runs the activity's start-up.
        RSDevice device = TestDevices.add(1, recorder, 4);
        device.setNewApi(true);
        device.getModel().setPushType(RSDefine.RSPushType.DallaTiaPush.getValue());
        DallaTiaPushQueryResultRepository.INSTANCE.saveModel(new DallaTiaPushQueryResultModel(1));
        DallaTiaPushTokenRepository.INSTANCE.saveModel(new DallaTiaPushTokenModel(1, "token-1"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSubscriptionActivity.class).putExtra("primaryKey", 1L);
        NotificationSubscriptionActivity activity = Robolectric.buildActivity(NotificationSubscriptionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are read only after the adapter reports at least one; idling the main looper then
        // runs the work already posted to it.
        TestDevices.waitFor(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out again at the window's own size makes the list's children
        // reflect the current data before they are read.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());

        System.out.println("Rows:");
        // getChildCount counts only the rows laid out on screen, which can be fewer than the
        // adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + describe(list.getChildAt(i)).trim());
        }
        Spinner spinner = activity.findViewById(R.id.intervalSpinner);
        CompoundButton intervalSwitch = activity.findViewById(R.id.intervalSwitch);
        // A null selected item would make the cast's getText call throw.
        System.out.println("Interval: " + (spinner.getVisibility() == View.VISIBLE ? ((ChannelSpinnerItem) spinner.getSelectedItem()).getText() : "hidden")
                + ", interval switch " + (intervalSwitch.getVisibility() == View.VISIBLE ? (intervalSwitch.isChecked() ? "on" : "off") : "hidden"));

        // createBitmap throws if the window's width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; if the target folder does not exist, opening the
        // stream throws FileNotFoundException.
        File png = new File("target/subscription-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
        recorder.stop();
    }

    /** The texts and check states a row shows. */
    private static String describe(View view) {
        // Walks a view tree depth first: a row holding the text "Motion" and a checked box gives
        // "Motion [x] ".
        String text = "";
        // Tested before TextView, because CompoundButton extends it: a checkbox shows its state,
        // not its label.
        if (view instanceof CompoundButton) {
            text = ((CompoundButton) view).isChecked() ? "[x] " : "[ ] ";
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText() + " ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        // A view that is not visible yields nothing, so its whole subtree drops out, whatever its
        // children gave.
        return view.getVisibility() == View.VISIBLE ? text : "";
    }
}
