package com.galnovik.fivesmart.modules.device.add.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovik.fivesmart.modules.device.livevideo.weight.HWTalkBackRippleLayout;

/**
 * Ripple layout of the sound-wave send screen. It is the talk-back ripple layout, which already
 * reads R.styleable.HWRippleLayout and offers startRippleAnimation and stopRippleAnimation.
 */
public class HWRippleLayout extends HWTalkBackRippleLayout {

    public HWRippleLayout(Context context) {
        super(context);
    }

    public HWRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
