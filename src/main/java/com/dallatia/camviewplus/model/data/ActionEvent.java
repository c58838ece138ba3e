package com.dallatia.camviewplus.model.data;

/**
 * An event that asks a screen to act (show or dismiss a dialog, finish loading), sent on the app's
 * buses.
 */
public class ActionEvent {
    private final RSDefine.ActionEventType eventType;

    public ActionEvent(RSDefine.ActionEventType eventType) {
        this.eventType = eventType;
    }

    public RSDefine.ActionEventType getEventType() {
        return eventType;
    }
}
