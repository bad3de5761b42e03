/*
 * Makes a RoundedImageView subclass oval by calling setOval(true) at the end of each of its three
 * constructors.
 */
package com.galnovik.fivesmart.modules.my.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round image (avatars): a RoundedImageView that is always oval.
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, so it overrides any oval setting the superclass applied from attrs.
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
