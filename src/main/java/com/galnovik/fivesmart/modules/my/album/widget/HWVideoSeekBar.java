/*
 * A compound view that inflates a layout holding a SeekBar and forwards that seek bar's three
 * change callbacks to an optional listener of its own interface. The view registers itself as the
 * inner seek bar's listener during construction. Callers then reach the inner seek bar only
 * through the pass-through setters and overrides below, and each of those does nothing when the
 * seek bar is null.
 */
package com.galnovik.fivesmart.modules.my.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galnovik.fivesmart.R;

public class HWVideoSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Inner seek bar looked up from the inflated layout. It is null if the layout lacks the
     * seek_bar id, which is why every pass-through checks it.
     */
    private SeekBar mSeekBar;

    /**
     * Outer listener that receives the forwarded callbacks. It may be null, in which case seek bar
     * events are dropped.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    private Context mContext;

    public HWVideoSeekBar(Context context) {
        this(context, null);
    }

    public HWVideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once per instance,
     * whichever constructor is used.
     */
    public HWVideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children under this
        // RelativeLayout, so the lookup on the next line searches them.
        View view = View.inflate(context, R.layout.hw_video_seek_bar, this);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // Events are forwarded with a null check, so listening here before any outer listener is
        // set loses nothing but the events themselves.
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
       context.obtainStyledAttributes(attrs, R.styleable.HWSeekSettingItemView).recycle();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    public void setMax(int max) {
        if (mSeekBar != null) {
            mSeekBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    public void getProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * Reports the inner seek bar's pressed state rather than the container's, and false when there
     * is no seek bar.
     */
    @Override
    public boolean isPressed() {
        if (mSeekBar != null) {
            return mSeekBar.isPressed();
        }
        return false;
    }

    /**
     * Only the inner seek bar is enabled or disabled; super is not called, so the container's own
     * enabled flag keeps its value.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
    }

    /**
     * Mirrors SeekBar.OnSeekBarChangeListener, so a listener receives the inner SeekBar and its
     * progress values unchanged.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
