/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a RecyclerView adapter over the
 * list it is given, with expandable rows and child-view clicks.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** The fade-in load animation. */
    public static final int ALPHAIN = 1;

    protected List<T> mData;
    private OnItemChildClickListener mOnItemChildClickListener;

    /** Shows the very list object given; a caller that refills it calls notifyDataSetChanged. */
    public BaseQuickAdapter(List<T> data) {
        mData = data;
    }

    /** Fills the holder's views from the row. */
    protected abstract void convert(K helper, T item);

    /** Makes the holder for a row view, tied to this adapter for child clicks. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The shown row at position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Animation for rows shown the first time, e.g. ALPHAIN (the stand-in shows them at once). */
    public void openLoadAnimation(int animationType) {
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /**
     * Shows the sub-rows of the expandable row at position right after it (and theirs, where they
     * are expanded). Returns the number of rows inserted.
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable<?>) item).isExpanded()) {
            return 0;
        }
        List<Object> rows = shownBelow((IExpandable<?>) item);
        ((IExpandable<?>) item).setExpanded(true);
        mData.addAll(position + 1, (List<T>) rows);
        notifyItemRangeInserted(position + 1, rows.size());
        return rows.size();
    }

    /** Hides every shown descendant of the row at position. Returns the number of rows removed. */
    public int collapse(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable<?>) item).isExpanded()) {
            return 0;
        }
        int count = shownBelow((IExpandable<?>) item).size();
        ((IExpandable<?>) item).setExpanded(false);
        mData.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** The rows shown under an expanded row: its sub-rows, each followed by its own if expanded. */
    private static List<Object> shownBelow(IExpandable<?> row) {
        List<Object> rows = new ArrayList<>();
        for (Object subItem : row.getSubItems() != null ? row.getSubItems() : Collections.emptyList()) {
            rows.add(subItem);
            if (subItem instanceof IExpandable && ((IExpandable<?>) subItem).isExpanded()) {
                rows.addAll(shownBelow((IExpandable<?>) subItem));
            }
        }
        return rows;
    }

    /** Position of the shown row whose sub-rows hold item, or -1 when there is none. */
    public int getParentPosition(T item) {
        for (int i = mData.indexOf(item) - 1; i >= 0; i--) {
            T row = mData.get(i);
            if (row instanceof IExpandable && ((IExpandable<?>) row).getSubItems() != null
                    && ((IExpandable<?>) row).getSubItems().contains(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Told of a click on a view registered with BaseViewHolder.addOnClickListener. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
