package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.network.dallatia.bean.pushtype.AiFaceDetectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-1 row of the alarm-type tree: a channel or storage state, ticked while its channel number
 * or storage code is in the parent's status list; or a face group, whose channel list holds the
 * channels ticked among its level-2 rows. Item type 1.
 */
public class Level1ItemViewModel extends AbstractExpandableItem<Level2ItemViewModel> implements MultiItemEntity {
    public final ObservableField<String> obserLevelName = new ObservableField<>();
    /** Level0ItemViewModel.SELECTED_NONE, SELECTED_SOME or SELECTED_ALL. */
    public final ObservableInt obserSelectedType = new ObservableInt();
    private Level0ItemViewModel level0ItemViewModel;
    /** Channel number or storage code. */
    private int entry;
    private List<Integer> channelStatus;
    private AiFaceDetectionBean aiFaceDetectionBean;
    private int position;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public void setLevel0ItemViewModel(Level0ItemViewModel level0ItemViewModel) {
        this.level0ItemViewModel = level0ItemViewModel;
    }

    /** Makes the row the channel's (its name and number). */
    public void setRsChannel(RSChannel channel) {
        entry = channel.getModel().getChannelNO();
        obserLevelName.set(channel.getModel().getName());
        updateLevelSelectedType();
    }

    /** Makes the row a storage state's: 0 null, 2 unformatted, 3 error, 4 full, 6 read-only. */
    public void updateHddObservableFiled(int hddCode) {
        entry = hddCode;
        updateLevelSelectedType();
    }

    /** Channels ticked in a face group. */
    public List<Integer> getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(List<Integer> channelStatus) {
        this.channelStatus = channelStatus;
    }

    /** The face groups a group row keeps its channel list in. */
    public void setAiFaceDetectionBean(AiFaceDetectionBean aiFaceDetectionBean) {
        this.aiFaceDetectionBean = aiFaceDetectionBean;
    }

    /** Index of the row's group in the face groups; the row shows that group's name. */
    public void setPosition(int position) {
        this.position = position;
        obserLevelName.set(aiFaceDetectionBean.getGroup().get(position).getName());
    }

    /** Tick on the row's check box: ticks or clears the row (a group: all its channels). */
    public void onCheckClick() {
        check(obserSelectedType.get() != Level0ItemViewModel.SELECTED_ALL);
        level0ItemViewModel.updateLevelSelectedType();
    }

    /** Recomputes the shown state: a group's from its channel rows, another's from the parent. */
    public void updateLevelSelectedType() {
        if (aiFaceDetectionBean == null) {
            obserSelectedType.set(Level0ItemViewModel.selectedType(level0ItemViewModel.getChannelStatus(), entry));
            return;
        }
        List<ObservableInt> states = new ArrayList<>();
        for (Level2ItemViewModel item : Level0ItemViewModel.subItems(this)) {
            item.updateLevelSelectedType();
            states.add(item.obserSelectedType);
        }
        obserSelectedType.set(Level0ItemViewModel.selectedType(states));
    }

    void check(boolean on) {
        if (aiFaceDetectionBean == null) {
            level0ItemViewModel.check(entry, on);
            return;
        }
        List<Integer> channels = new ArrayList<>();
        for (Level2ItemViewModel item : Level0ItemViewModel.subItems(this)) {
            if (on) {
                channels.add(item.getEntry());
            }
        }
        setGroupChannels(channels);
    }

    /** Keeps the group's channel list here and in the face groups; the face row follows. */
    void setGroupChannels(List<Integer> channels) {
        channelStatus = channels;
        aiFaceDetectionBean.getGroup().get(position).channel = channels;
        level0ItemViewModel.updateLevelSelectedType();
    }
}
