package com.dallatia.camviewplus.remotesetting.nat.sub.base;

/**
 * One entry of a ChannelSpinnerAdapter: its text and whether it is the current choice.
 */
public class ChannelSpinnerItem {
    private final String text;
    private boolean selected;

    public ChannelSpinnerItem(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
