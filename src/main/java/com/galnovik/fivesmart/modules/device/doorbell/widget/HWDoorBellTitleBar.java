/*
 * A title bar with a back button, a main title, a sub title and a bottom divider, set up from XML
 * attributes and changeable later through setters. Back-button taps go to an optional
 * OnBackBtnClickListener; with none set, a tap does nothing.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellTitleBar extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mTitltLayout;
    private View mDivider;
    private ImageButton mBackBtn;
    private TextView mMainTitleTxt;
    private TextView mSubTitleTxt;
    private OnBackBtnClickListener mOnBackBtnClickListener;

    /**
     * Only the XML constructors exist, so the bar is created from a layout.
     */
    public HWDoorBellTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.hw_door_bell_titlebar_layout, this);
        mTitltLayout = view.findViewById(R.id.title_layout);
        mDivider = view.findViewById(R.id.divider);
        mBackBtn = view.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mMainTitleTxt = findViewById(R.id.main_title_txt);
        mSubTitleTxt = view.findViewById(R.id.sub_title_txt);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices are positions in the HWDoorBellTitleBar styleable array: 0 is the back drawable,
        // 1 the divider height, 2 the main title and 3 the sub title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellTitleBar);

        int backDrawableId = typedArray.getResourceId(0, 0);
        // When the attribute is absent, the resource id passed here is 0.
        mBackBtn.setImageResource(backDrawableId);

        // Titles that are not set in XML are read as null.
        String mainTitle = typedArray.getString(2);
        mMainTitleTxt.setText(mainTitle);

        String subTitle = typedArray.getString(3);
        mSubTitleTxt.setText(subTitle);

        // getDimension returns pixels as a float and the cast truncates, so 1.5 px becomes 1;
        // without the attribute the divider height is 0.
        int dividerHeight = (int) typedArray.getDimension(1, 0);
        // The cast assumes the divider's parent in the inflated layout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        params.height = dividerHeight;
        mDivider.setLayoutParams(params);

        typedArray.recycle();
    }

    /**
     * Resolves the string id through this view's resources before setting the text.
     */
    public void setMainTitle(int resId) {
        mMainTitleTxt.setText(getResources().getString(resId));
    }

    public void setMainTitle(String mainTitle) {
        mMainTitleTxt.setText(mainTitle);
    }

    public void setSubTitle(int resId) {
        mSubTitleTxt.setText(getResources().getString(resId));
    }

    public void setSubTitle(String subTitle) {
        mSubTitleTxt.setText(subTitle);
    }

    /**
     * h is in pixels, and setting the layout params again requests a new layout pass.
     */
    public void setDividerHeight(int h) {
        RelativeLayout.LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        params.height = h;
        mDivider.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            if (mOnBackBtnClickListener != null) {
                mOnBackBtnClickListener.onBackBtnClick();
            }
        }
    }

    public void setOnBackBtnClickListener(OnBackBtnClickListener listener) {
        this.mOnBackBtnClickListener = listener;
    }

    public interface OnBackBtnClickListener {
        void onBackBtnClick();
    }
}
