/*
 * Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler
 * generates for an app: maps each data-binding layout of the app to its binding class, after
 * checking the root view's tag.
 */
package androidx.databinding;

import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.databinding.ActivityAudioProcessBindingImpl;

class DataBinderMapperImpl {

    /**
     * Returns null for a layout that has no binding.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_audio_process) {
            Object tag = view.getTag();
            if ("layout/activity_audio_process_0".equals(tag)) {
                return new ActivityAudioProcessBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_audio_process is invalid. Received: " + tag);
        }
        return null;
    }
}
