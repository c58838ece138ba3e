package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Level-0 row of the alarm-type tree: one alarm type. Its status list holds the ticked channel
 * numbers, or for the storage row the ticked storage codes; a face row by group has group rows
 * and, as group status, the indices of the groups with any channel. Item type 0.
 */
public class Level0ItemViewModel extends AbstractExpandableItem<Level1ItemViewModel> implements MultiItemEntity {
    /** Shown states of a row: none, some or all of it ticked. */
    public static final int SELECTED_NONE = 0;
    public static final int SELECTED_SOME = 1;
    public static final int SELECTED_ALL = 2;

    public final ObservableField<String> obserLevelName = new ObservableField<>();
    public final ObservableInt obserSelectedType = new ObservableInt();
    /** Push type of the row's device. */
    private final int pushType;
    private List<Integer> channelStatus;
    private List<Integer> groupStatus;

    public Level0ItemViewModel(int pushType) {
        this.pushType = pushType;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public List<Integer> getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(List<Integer> channelStatus) {
        this.channelStatus = channelStatus;
    }

    /** Null unless the row is a face row by group. */
    public List<Integer> getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(List<Integer> groupStatus) {
        this.groupStatus = groupStatus;
    }

    /** 1 while the row has any ticked entry, else 0. */
    public int getHddPush() {
        return channelStatus != null && !channelStatus.isEmpty() ? 1 : 0;
    }

    /** 1 while the row has any ticked entry, else 0. */
    public int getIntellect() {
        return getHddPush();
    }

    /** Tick on the row's check box: ticks all children, or clears them when all are ticked. */
    public void onCheckClick() {
        boolean on = obserSelectedType.get() != SELECTED_ALL;
        for (Level1ItemViewModel item : subItems(this)) {
            item.check(on);
        }
        updateLevelSelectedType();
    }

    /** Recomputes the shown state of the row and its children, and a face row's group status. */
    public void updateLevelSelectedType() {
        List<ObservableInt> states = new ArrayList<>();
        List<Integer> groups = new ArrayList<>();
        for (Level1ItemViewModel item : subItems(this)) {
            item.updateLevelSelectedType();
            states.add(item.obserSelectedType);
            if (item.getChannelStatus() != null && !item.getChannelStatus().isEmpty()) {
                groups.add(states.size() - 1);
            }
        }
        if (groupStatus != null) {
            groupStatus = groups;
        }
        obserSelectedType.set(selectedType(states));
    }

    void check(int entry, boolean on) {
        channelStatus = withEntry(channelStatus, entry, on);
    }

    static <T> List<T> subItems(AbstractExpandableItem<T> row) {
        return row.getSubItems() != null ? row.getSubItems() : Collections.emptyList();
    }

    /** A sorted copy of list with value in it (on) or not. */
    static List<Integer> withEntry(List<Integer> list, int value, boolean on) {
        List<Integer> result = new ArrayList<>(list != null ? list : Collections.emptyList());
        result.remove(Integer.valueOf(value));
        if (on) {
            result.add(value);
        }
        Collections.sort(result);
        return result;
    }

    /** SELECTED_ALL when entry is in status, else SELECTED_NONE. */
    static int selectedType(List<Integer> status, int entry) {
        return status != null && status.contains(entry) ? SELECTED_ALL : SELECTED_NONE;
    }

    /** A parent's state from its children's. */
    static int selectedType(List<ObservableInt> states) {
        int some = 0;
        int all = 0;
        for (ObservableInt state : states) {
            some += state.get() != SELECTED_NONE ? 1 : 0;
            all += state.get() == SELECTED_ALL ? 1 : 0;
        }
        return some == 0 ? SELECTED_NONE : all == states.size() ? SELECTED_ALL : SELECTED_SOME;
    }
}
