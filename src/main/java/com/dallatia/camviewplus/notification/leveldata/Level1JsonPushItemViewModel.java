package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableBoolean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Second row of the push-subscription tree: a channel, an HDD type or a face group.
 */
public class Level1JsonPushItemViewModel extends AbstractExpandableItem<Level2JsonPushItemViewModel> implements MultiItemEntity {
    public final ObservableBoolean obserSelected = new ObservableBoolean(false);
    private final int requestType;
    private final int position;
    private final String name;

    /**
     * requestType is the section's R.string id (or the HDD type), position the channel, HDD type
     * or group index the row stands for.
     */
    public Level1JsonPushItemViewModel(int requestType, int position, String name, boolean selected) {
        this.requestType = requestType;
        this.position = position;
        this.name = name;
        obserSelected.set(selected);
    }

    public int getRequestType() {
        return requestType;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    /** Ticks the row while all its children (channels of a face group) are ticked. */
    public void updateObserSelected() {
        boolean all = getSubItems() != null;
        for (int i = 0; all && i < getSubItems().size(); i++) {
            all = getSubItems().get(i).obserSelected.get();
        }
        obserSelected.set(all);
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
