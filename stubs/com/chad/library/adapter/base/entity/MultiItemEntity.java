// TEMP stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (beans helper only; not committed).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
