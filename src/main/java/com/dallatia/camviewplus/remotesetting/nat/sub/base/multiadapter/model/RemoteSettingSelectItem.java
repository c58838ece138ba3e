package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row choosing one of a list of items; the checked position is -1 when none is chosen.
 */
public class RemoteSettingSelectItem extends RemoteSettingItem<String> {
    private List<String> items = new ArrayList<>();
    private final MutableLiveData<Integer> checkedPosition = new MutableLiveData<>(-1);

    public RemoteSettingSelectItem(int id, String label) {
        super(id, label);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public MutableLiveData<Integer> getCheckedPosition() {
        return checkedPosition;
    }
}
