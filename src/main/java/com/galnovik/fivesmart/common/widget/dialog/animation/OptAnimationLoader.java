package com.galnovik.fivesmart.common.widget.dialog.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialog animations from res/anim. A &lt;set&gt; root comes back as an AnimationSet,
 * so callers may cast it and read its children.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
