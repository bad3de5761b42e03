/*
 * A compound menu item that inflates an icon, a title and two dividers into this LinearLayout,
 * then configures them from XML attributes. Inflation must come before the attributes are applied,
 * because initAttrs writes to the inflated children. Attributes are read by numeric index from the
 * HWDoorBellLivePlayerMenu styleable array.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

/**
 * @Description: 门铃预览按钮
 */
public class HWDoorBellLivePlayerMenu extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mLeftDivider;
    private View mRightDivider;

    /**
     * Both constructors need attributes, so the view can only be created from XML.
     */
    public HWDoorBellLivePlayerMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellLivePlayerMenu(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {

        // Inflates into this view, so the children become its own.
        View root = View.inflate(context, R.layout.hw_door_bell_live_player_menu, this);
        mIcon = root.findViewById(R.id.icon);
        mTitle = root.findViewById(R.id.title);
        mLeftDivider = root.findViewById(R.id.divider_left);
        mRightDivider = root.findViewById(R.id.divider_right);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellLivePlayerMenu);
        int icon = a.getResourceId(0,  0);

        mIcon.setImageResource(icon);

        // Index 2 sets the icon width and index 1 its height; both default to wrap_content when
        // absent.
        int width = a.getLayoutDimension(2, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This cast requires the icon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mIcon.setLayoutParams(layoutParams);

        String title = a.getString(6);
        mTitle.setText(title);

        // A value of 0, or a missing attribute, shows the divider; any other value hides it and
        // frees its space.
        int leftVisible = a.getInt(3, 0);
        if (leftVisible == 0) {
            mLeftDivider.setVisibility(VISIBLE);
        } else {
            mLeftDivider.setVisibility(GONE);
        }

        int rightVisible = a.getInt(4, 0);
        if (rightVisible == 0) {
            mRightDivider.setVisibility(VISIBLE);
        } else {
            mRightDivider.setVisibility(GONE);
        }

        // Without a color attribute the title is transparent and cannot be seen.
        int mTextColor = a.getColor(5, Color.TRANSPARENT);
        mTitle.setTextColor(mTextColor);

        // Recycled only after the last attribute has been read.
        a.recycle();
    }

    /**
     * Takes a string resource id and replaces the title set from XML.
     */
    public void setTitle(int resId) {

        mTitle.setText(resId);
    }
}
