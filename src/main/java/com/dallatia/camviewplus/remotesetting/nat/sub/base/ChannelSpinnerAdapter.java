/*
 * Adapter for a Spinner whose entries are ChannelSpinnerItem objects. The closed spinner shows an
 * entry's text in itemLayoutRes; the open list shows each entry in dropDownLayoutRes, checked when
 * the item is marked selected. setCurSelect moves that mark.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner entries shown as text; the dropdown marks the current choice.
 */
public class ChannelSpinnerAdapter extends BaseAdapter {
    private final int itemLayoutRes;
    private final int dropDownLayoutRes;
    /**
     * Starts empty, so getCount is 0 until setNewData is called.
     */
    private List<ChannelSpinnerItem> items = new ArrayList<>();

    /** itemLayoutRes shows the chosen entry, dropDownLayoutRes (a CheckedTextView) each entry of the list. */
    public ChannelSpinnerAdapter(int itemLayoutRes, int dropDownLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
        this.dropDownLayoutRes = dropDownLayoutRes;
    }

    public void setNewData(List<ChannelSpinnerItem> items) {
        // Keeps the caller's list itself, not a copy, so setCurSelect writes into the caller's
        // items.
        this.items = items;
    }

    /** Makes the entry at position the only one marked as chosen. */
    public void setCurSelect(int position) {
        // A position outside the list, such as -1, leaves every entry unmarked.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChannelSpinnerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; itemLayoutRes must inflate to a TextView, or the
        // cast throws ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
        view.setText(items.get(position).getText());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // dropDownLayoutRes must inflate to a CheckedTextView for this cast to succeed.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(dropDownLayoutRes, parent, false));
        view.setText(items.get(position).getText());
        view.setChecked(items.get(position).isSelected());
        return view;
    }
}
