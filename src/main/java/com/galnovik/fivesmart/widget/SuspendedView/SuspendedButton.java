package com.galnovik.fivesmart.widget.SuspendedView;

import android.content.Context;
import android.view.View;

/**
 * Round handle of the floating debug view. It takes no touches itself: SuspendedView drags the
 * window and toggles the text panel when it is tapped.
 */
public class SuspendedButton extends View {

    public SuspendedButton(Context context) {
        super(context);
    }
}
