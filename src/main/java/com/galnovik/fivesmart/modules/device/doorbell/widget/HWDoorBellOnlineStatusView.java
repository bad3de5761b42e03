/*
 * A status row made of a dot image and a label, first filled from XML attributes and then switched
 * by setOnlineStatus among four presets: offline, online, a sleep state and connecting. Each
 * preset sets the dot's background drawable, the label string and the label color.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;

public class HWDoorBellOnlineStatusView extends LinearLayout {

    private ImageView mLogo;
    private TextView mStatus;

    /**
     * Only the XML constructors exist, so the view is built from a layout.
     */
    public HWDoorBellOnlineStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellOnlineStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        View v = View.inflate(context, R.layout.hw_door_bell_online_status_view, this);

        mLogo = v.findViewById(R.id.iv_logo);
        mStatus = v.findViewById(R.id.tv_status);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 are positions in the HWDoorBellOnlineStatusView styleable array, in
        // the order its attributes are declared: logo drawable, status text and text color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellOnlineStatusView);
        mLogo.setImageResource(typedArray.getResourceId(0, 0));
        mStatus.setText(typedArray.getString(1));
        // Despite its name, resId holds a resolved color value; when the attribute is absent, the
        // item text color resource is used.
        int resId = typedArray.getColor(2, getResources().getColor(R.color.my_item_text_color));
        mStatus.setTextColor(resId);

        // Recycling returns the typed array to its pool, so it must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * @param onlineStatus 0 表示离线
     *                     1 表示在线
     */
    public void setOnlineStatus(int onlineStatus) {
        // Any value outside 0 to 3 leaves the view unchanged, and statuses 1 and 2 share one text
        // color while differing in dot and label. The presets set the dot's background, while the
        // XML logo attribute sets its image, so both layers can show.
        if (onlineStatus == 0) {
            mLogo.setBackgroundResource(R.drawable.hw_device_offline_status_dot);
            mStatus.setText(R.string.hw_device_fragment_device_un_line);
            mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.hw_color_666666));
        } else if (onlineStatus == 1) {
            mLogo.setBackgroundResource(R.drawable.hw_device_online_status_dot);
            mStatus.setText(R.string.hw_device_fragment_dbell_on_line);
            mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.hw_color_5ead5a));
        } else if (onlineStatus == 2) {
            mLogo.setBackgroundResource(R.drawable.hw_device_sleep_status_dot);
            mStatus.setText(R.string.hw_device_fragment_dbell_on_line_sleep);
            mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.hw_color_5ead5a));
        } else if (onlineStatus == 3) {
            mLogo.setBackgroundResource(R.drawable.hw_device_connecting_status_dot);
            mStatus.setText(R.string.hw_device_fragment_device_is_connecting);
            mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.hw_color_e57c33));
        }
    }

}
