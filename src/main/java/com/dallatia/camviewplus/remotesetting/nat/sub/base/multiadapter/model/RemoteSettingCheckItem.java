package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

/**
 * A row with an on/off switch.
 */
public class RemoteSettingCheckItem extends RemoteSettingItem<Boolean> {
    public RemoteSettingCheckItem(int id, String label) {
        super(id, label);
    }
}
