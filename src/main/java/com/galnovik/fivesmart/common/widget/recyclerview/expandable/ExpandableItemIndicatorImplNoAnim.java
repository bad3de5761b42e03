/*
 * Indicator implementation that inflates the same indicator layout and shows a static expand or
 * collapse icon, ignoring the animate flag.
 */
package com.galnovik.fivesmart.common.widget.recyclerview.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnovik.fivesmart.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.widget_expandable_item_indicator, thiz, true);
        mImageView = v.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean expanded, boolean animate) {
        // Gives the same end icons as the non-animated branch of the animated variant; onInit must
        // have set mImageView first.
        int imageResourceId = expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
        mImageView.setImageResource(imageResourceId);
    }
}
