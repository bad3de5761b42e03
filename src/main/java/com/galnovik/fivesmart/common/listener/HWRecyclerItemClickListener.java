package com.galnovik.fivesmart.common.listener;

import android.view.View;

/**
 * 类功能：RecyclerView Item点击事件的监听器
 */
public interface HWRecyclerItemClickListener {

    /**
     * RecyclerView Item点击时调用
     *
     * @param view 被点击的Item所在的View
     * @param position 被点击的Item在RecyclerView中的索引值
     */
    void onItemClick(View view, int position);
}
