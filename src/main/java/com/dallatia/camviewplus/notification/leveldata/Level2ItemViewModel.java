package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.model.data.RSChannel;

/**
 * Level-2 row of the alarm-type tree: a channel of a face group, ticked while its number is in
 * the group's channel list. Item type 2.
 */
public class Level2ItemViewModel implements MultiItemEntity {
    public final ObservableField<String> obserLevelName = new ObservableField<>();
    /** Level0ItemViewModel.SELECTED_NONE or SELECTED_ALL. */
    public final ObservableInt obserSelectedType = new ObservableInt();
    private Level1ItemViewModel level1ItemViewModel;
    private int entry;

    @Override
    public int getItemType() {
        return 2;
    }

    public void setLevel1ItemViewModel(Level1ItemViewModel level1ItemViewModel) {
        this.level1ItemViewModel = level1ItemViewModel;
    }

    /** Makes the row the channel's (its name and number). */
    public void setRsChannel(RSChannel channel) {
        entry = channel.getModel().getChannelNO();
        obserLevelName.set(channel.getModel().getName());
        updateLevelSelectedType();
    }

    int getEntry() {
        return entry;
    }

    /** Tick on the row's check box: adds or removes the channel in its group's list. */
    public void onCheckClick() {
        boolean on = obserSelectedType.get() == Level0ItemViewModel.SELECTED_NONE;
        level1ItemViewModel.setGroupChannels(Level0ItemViewModel.withEntry(level1ItemViewModel.getChannelStatus(), entry, on));
    }

    /** Recomputes the shown state from the group's channel list. */
    public void updateLevelSelectedType() {
        obserSelectedType.set(Level0ItemViewModel.selectedType(level1ItemViewModel.getChannelStatus(), entry));
    }
}
