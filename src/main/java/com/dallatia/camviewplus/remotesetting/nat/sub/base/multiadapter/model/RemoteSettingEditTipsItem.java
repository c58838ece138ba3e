package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

/**
 * A row with a text value, edited in place unless disabled.
 */
public class RemoteSettingEditTipsItem extends RemoteSettingItem<String> {
    public RemoteSettingEditTipsItem(int id, String label) {
        super(id, label);
    }
}
