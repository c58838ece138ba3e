/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row with sub-rows that an
 * adapter can show or hide.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the row in the tree, 0 for a top row. */
    int getLevel();
}
