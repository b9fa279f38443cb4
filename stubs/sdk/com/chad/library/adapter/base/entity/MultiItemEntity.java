// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which no registry serves: a small RecyclerView adapter base.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
