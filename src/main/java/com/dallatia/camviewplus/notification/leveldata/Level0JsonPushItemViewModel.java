package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableBoolean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Top row of the push-subscription tree: one alarm section, its channels (or groups, or HDD
 * types) below it.
 */
public class Level0JsonPushItemViewModel extends AbstractExpandableItem<Level1JsonPushItemViewModel> implements MultiItemEntity {
    public final ObservableBoolean obserSelected = new ObservableBoolean(false);
    private final int requestType;
    private final String name;

    /** requestType is the section's R.string id, name its text. */
    public Level0JsonPushItemViewModel(int requestType, String name) {
        this.requestType = requestType;
        this.name = name;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getName() {
        return name;
    }

    /** Ticks the row while all its children are ticked. */
    public void updateObserSelected() {
        boolean all = getSubItems() != null;
        for (int i = 0; all && i < getSubItems().size(); i++) {
            all = getSubItems().get(i).obserSelected.get();
        }
        obserSelected.set(all);
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
