/*
 * Declares onLoadMore, one callback with no arguments, for implementers to handle.
 */
package com.galnovik.fivesmart.modules.message.widget;

public interface OnLoadMoreListener {
    void onLoadMore();
}
