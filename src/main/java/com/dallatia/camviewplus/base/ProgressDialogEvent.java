package com.dallatia.camviewplus.base;

/**
 * Asks a screen to show or dismiss its progress dialog; the type tells which.
 */
public class ProgressDialogEvent<T> {
    private final T type;

    public ProgressDialogEvent(T type) {
        this.type = type;
    }

    public String getType() {
        return String.valueOf(type);
    }
}
