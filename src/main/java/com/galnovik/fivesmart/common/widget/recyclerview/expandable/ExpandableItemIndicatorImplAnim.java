/*
 * Indicator implementation that inflates the shared indicator layout into its host and switches
 * the image between expand and collapse icons. When animation is requested it loads a transition
 * drawable and starts it; otherwise it sets the final static icon.
 */
package com.galnovik.fivesmart.common.widget.recyclerview.expandable;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnovik.fivesmart.R;

class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true the returned view is the host itself, so findViewById searches
        // the newly added children; onInit must run before setExpandedState or mImageView is null.
        View v = inflater.inflate(R.layout.widget_expandable_item_indicator, thiz, true);
        mImageView = v.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean expanded, boolean animate) {
        if (animate) {
            int imageResourceId = expanded ? R.drawable.ic_expand_more_to_expand_less : R.drawable.ic_expand_less_to_expand_more;
            mImageView.setImageResource(imageResourceId);

            // The cast needs both transition drawables to be Animatable; a freshly set drawable is
            // started each call.
            Animatable d = (Animatable) mImageView.getDrawable();
            d.start();
        } else {
            int imageResourceId = expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
            mImageView.setImageResource(imageResourceId);
        }
    }
}
