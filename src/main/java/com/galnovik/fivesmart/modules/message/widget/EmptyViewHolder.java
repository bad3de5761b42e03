/*
 * Keeps references to a text view and a relative layout found in an inflated list row, so an
 * adapter can reach them without looking them up again.
 */
package com.galnovik.fivesmart.modules.message.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;

/**
 * 消息为空时显示ViewHolder
 */

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public TextView mTextView;
    public RelativeLayout emptyView;

    /**
     * The item view must contain both ids, because findViewById returns null for an id it cannot
     * find and that null is stored as is.
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.textView4);
        emptyView = (RelativeLayout) itemView.findViewById(R.id.hw_check_activity_empty_rel);
    }
}
