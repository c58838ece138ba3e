/*
 * Tests the alarm-type selection tree under Robolectric. Level-0 rows hold level-1 children
 * (channels, storage codes or face groups), and face groups in turn hold level-2 channel children.
 * Each tree is built by linking every child to its parent, adding it, and then calling
 * updateLevelSelectedType so the tick states agree with the status list. Tests then click children
 * and rows and check that the status lists, the SELECTED_ALL/SOME/NONE states and the getHddPush
 * and getIntellect counters follow. The last test runs the expandable adapter inside a
 * RecyclerView that is laid out by hand, to check the shown rows, check box alpha and header click
 * routing.
 */
package com.dallatia.camviewplus.notification.leveldata;

import static com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel.SELECTED_ALL;
import static com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel.SELECTED_NONE;
import static com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel.SELECTED_SOME;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.adapter.AlarmTypeSettingExpandableAdapter;
import com.dallatia.camviewplus.model.ChannelModel;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.network.dallatia.bean.pushtype.AiFaceDetectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTypeTreeTest {

    /**
     * The channel has no device, and its name is CH followed by the one-based number, so
     * channel(0) is named CH1; the adapter test expects these names as row text.
     */
    private static RSChannel channel(int no) {
        return new RSChannel(null, new ChannelModel(no, "CH" + (no + 1)));
    }

    /** A level-0 row over channels 0..channels-1, built as the view model builds one. */
    private static Level0ItemViewModel channelRow(String name, int channels, Integer... status) {
        Level0ItemViewModel row = new Level0ItemViewModel(0);
        row.obserLevelName.set(name);
        // The varargs are wrapped in an ArrayList so the status list stays mutable, since List.of
        // returns an immutable list.
        row.setChannelStatus(new ArrayList<>(List.of(status)));
        for (int i = 0; i < channels; i++) {
            Level1ItemViewModel item = new Level1ItemViewModel();
            // Each child is linked to its parent before it is added; the first test shows that a
            // child click then reaches the parent's status list.
            item.setLevel0ItemViewModel(row);
            item.setRsChannel(channel(i));
            row.addSubItem(item);
        }
        // This runs once every child is present, so the states come from the full child list: with
        // status 0 and 2 over three channels the children read ALL, NONE, ALL and the row reads
        // SOME.
        row.updateLevelSelectedType();
        return row;
    }

    /**
     * Collects the tick state of each child in child order.
     */
    private static List<Integer> states(Level0ItemViewModel row) {
        List<Integer> states = new ArrayList<>();
        for (Level1ItemViewModel item : row.getSubItems()) {
            states.add(item.obserSelectedType.get());
        }
        return states;
    }

    @Test
    public void channelRowTicksChannelsAndClearsAll() {
        // Channels 0 and 2 of three are on, so the row is partly selected and getHddPush reads 1;
        // it drops to 0 once the list is emptied below.
        Level0ItemViewModel row = channelRow("Motion", 3, 0, 2);
        assertEquals(List.of(SELECTED_ALL, SELECTED_NONE, SELECTED_ALL), states(row));
        assertEquals(SELECTED_SOME, row.obserSelectedType.get());
        assertEquals(1, row.getHddPush());

        // Ticking the middle channel adds its number 1, and the test expects the list 0, 1, 2 with
        // the row fully selected.
        row.getSubItem(1).onCheckClick();
        assertEquals(List.of(0, 1, 2), row.getChannelStatus());
        assertEquals(SELECTED_ALL, row.obserSelectedType.get());

        // Clicking a fully selected row clears every channel, empties the status list and sets
        // both counters to 0.
        row.onCheckClick();
        assertEquals(List.of(), row.getChannelStatus());
        assertEquals(List.of(SELECTED_NONE, SELECTED_NONE, SELECTED_NONE), states(row));
        assertEquals(0, row.getHddPush());
        assertEquals(0, row.getIntellect());
    }

    @Test
    public void hddRowTicksByStorageCode() {
        Level0ItemViewModel row = new Level0ItemViewModel(0);
        row.setChannelStatus(new ArrayList<>(List.of(4, 6)));
        // These children carry storage codes 2, 3, 0, 4, 6 instead of channels, and a child is
        // ticked when its code is in the status list, so only positions 3 and 4 (codes 4 and 6)
        // are ticked.
        for (int code : new int[]{2, 3, 0, 4, 6}) {
            Level1ItemViewModel item = new Level1ItemViewModel();
            item.setLevel0ItemViewModel(row);
            item.updateHddObservableFiled(code);
            row.addSubItem(item);
        }
        row.updateLevelSelectedType();
        assertEquals(List.of(SELECTED_NONE, SELECTED_NONE, SELECTED_NONE, SELECTED_ALL, SELECTED_ALL), states(row));
        assertEquals(1, row.getIntellect());

        // Unticking position 3 removes its code 4, not the position, which leaves only 6.
        row.getSubItem(3).onCheckClick();
        assertEquals(List.of(6), row.getChannelStatus());
        assertEquals(SELECTED_NONE, row.getSubItem(3).obserSelectedType.get());
    }

    @Test
    public void faceGroupChannelTickReachesGroupAndFaceRow() {
        AiFaceDetectionBean bean = new AiFaceDetectionBean();
        // Staff watches channels 0 and 1 and Guests watches none, and the face row's group status
        // starts with only group 0.
        bean.group.add(new AiFaceDetectionBean.GroupBean("Staff", new ArrayList<>(List.of(0, 1))));
        bean.group.add(new AiFaceDetectionBean.GroupBean("Guests", new ArrayList<>()));
        Level0ItemViewModel face = new Level0ItemViewModel(0);
        face.setGroupStatus(new ArrayList<>(List.of(0)));
        for (int j = 0; j < 2; j++) {
            Level1ItemViewModel group = new Level1ItemViewModel();
            group.setLevel0ItemViewModel(face);
            group.setChannelStatus(bean.getGroup().get(j).channel);
            group.setAiFaceDetectionBean(bean);
            group.setPosition(j);
            for (int k = 0; k < 2; k++) {
                Level2ItemViewModel item = new Level2ItemViewModel();
                item.setLevel1ItemViewModel(group);
                item.setRsChannel(channel(k));
                group.addSubItem(item);
            }
            group.updateLevelSelectedType();
            face.addSubItem(group);
        }
        face.updateLevelSelectedType();
        // Staff has all of its channels and Guests has none, so the face row is partly selected.
        assertEquals(SELECTED_SOME, face.obserSelectedType.get());

        // Ticking channel 1 inside Guests is expected to update the group's status, the bean's
        // channel list for that group and the face row's group status, which gains group 1.
        face.getSubItem(1).getSubItems().get(1).onCheckClick();
        assertEquals(List.of(1), face.getSubItem(1).getChannelStatus());
        assertEquals(List.of(1), bean.getGroup().get(1).channel);
        assertEquals(List.of(0, 1), face.getGroupStatus());
        assertEquals(SELECTED_SOME, face.getSubItem(1).obserSelectedType.get());

        // Clicking the fully selected Staff group clears its channels in the bean and removes
        // group 0 from the face status.
        face.getSubItem(0).onCheckClick();
        assertEquals(List.of(), bean.getGroup().get(0).channel);
        assertEquals(List.of(1), face.getGroupStatus());
    }

    @Test
    public void adapterExpandsCollapsesAndReportsHeaderClicks() {
        List<Level0ItemViewModel> rows = new ArrayList<>();
        // One layout per tree level; the adapter is backed by rows, which is filled after
        // construction.
        AlarmTypeSettingExpandableAdapter adapter = new AlarmTypeSettingExpandableAdapter(R.layout.layout_level_0,
                R.layout.layout_level_1, R.layout.layout_level_2, rows);
        Level0ItemViewModel motion = channelRow("Motion", 3, 0, 2);
        Level0ItemViewModel io = channelRow("I/O", 3);
        rows.add(motion);
        rows.add(io);
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The animator is turned off so that expand and collapse change the children at once, with
        // no animations pending during the hand-made layouts.
        view.setItemAnimator(null);
        view.setAdapter(adapter);
        List<Integer> clicks = new ArrayList<>();
        // Header clicks record their adapter position and any other child view records -2, so a
        // click on the wrong target shows up in the list.
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add(v.getId() == R.id.cl_level0_parent ? position : -2));
        assertEquals(List.of("Motion", "I/O"), shown(view));

        // Expanding Motion inserts its three channels right after it, and expand returns the
        // number inserted.
        assertEquals(3, adapter.expand(0, true));
        assertEquals(List.of("Motion", "CH1", "CH2", "CH3", "I/O"), shown(view));
        // getParentPosition gives a level-1 item's row position in the flat list, and -1 for a
        // top-level row.
        assertEquals(0, adapter.getParentPosition(motion.getSubItem(2)));
        assertEquals(-1, adapter.getParentPosition(io));
        CheckBox motionCheck = view.getChildAt(0).findViewById(R.id.cb_level0_check);
        // A partly selected row's check box is drawn at half alpha, and it goes to full alpha once
        // the missing channel is ticked.
        assertEquals(0.5f, motionCheck.getAlpha(), 0f);
        // Child 2 is CH2, the unticked channel; the list is laid out again so the rebound header
        // shows before alpha is read.
        view.getChildAt(2).findViewById(R.id.cb_level1_check).performClick();
        shown(view);
        assertEquals(List.of(0, 1, 2), motion.getChannelStatus());
        assertEquals(1f, motionCheck.getAlpha(), 0f);

        // After the expansion the I/O header sits at child 4, so 4 is the recorded position.
        view.getChildAt(4).findViewById(R.id.cl_level0_parent).performClick();
        assertEquals(List.of(4), clicks);
        assertEquals(3, adapter.collapse(0, false));
        assertEquals(List.of("Motion", "I/O"), shown(view));
        // Collapsing a row that is already collapsed removes nothing and returns 0.
        assertEquals(0, adapter.collapse(0, false));
    }

    /** Lays the list out and returns the names of the rows it shows. */
    private static List<String> shown(RecyclerView view) {
        // A fixed 480 by 1600 size leaves room for every row to get a view; the name is read from
        // each row's first child, taken as a TextView.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) view.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }
}
