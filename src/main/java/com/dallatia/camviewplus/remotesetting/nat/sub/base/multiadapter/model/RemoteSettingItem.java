package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import androidx.lifecycle.MutableLiveData;

/**
 * One row of a remote-setting list: an id the view model switches on, a label, the row's value
 * and whether the row can be edited.
 */
public class RemoteSettingItem<T> {
    private final int id;
    private final String label;
    private final MutableLiveData<T> labelValue = new MutableLiveData<>();
    private final MutableLiveData<Boolean> disable = new MutableLiveData<>(false);

    public RemoteSettingItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /** The value the row shows. */
    public MutableLiveData<T> getLabelValue() {
        return labelValue;
    }

    /** True while the row cannot be edited. */
    public MutableLiveData<Boolean> getDisable() {
        return disable;
    }
}
