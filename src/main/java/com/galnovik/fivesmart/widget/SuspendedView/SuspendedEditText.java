package com.galnovik.fivesmart.widget.SuspendedView;

import android.content.Context;
import android.widget.EditText;

/**
 * Text panel of the floating debug view; SuspendedView sets it up and appends the SDK lines.
 */
public class SuspendedEditText extends EditText {

    public SuspendedEditText(Context context) {
        super(context);
    }
}
