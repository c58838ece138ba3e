package com.dallatia.camviewplus.notification.leveldata;

import androidx.databinding.ObservableBoolean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Third row of the push-subscription tree: one channel of a face group.
 */
public class Level2JsonPushItemViewModel implements MultiItemEntity {
    public final ObservableBoolean obserSelected = new ObservableBoolean(false);
    private final int requestType;
    private final int position;
    private final String name;

    /** requestType is the section's R.string id, position the channel index. */
    public Level2JsonPushItemViewModel(int requestType, int position, String name, boolean selected) {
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

    @Override
    public int getItemType() {
        return 2;
    }
}
