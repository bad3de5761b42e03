/*
 * Builds a settings row from one inflated layout: an icon, a label, message text, a progress
 * spinner, a seek bar and dividers. The view registers itself as the seek bar's listener and
 * forwards each of the three callbacks to an optional OnSeekBarChangeListener of its own, dropping
 * them while none is set. XML attributes set the starting dividers, bottom margins, texts, spinner
 * and maximum. setMax, setProgress and getSeekBar let callers drive the bar afterwards.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWSeekSettingItemView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private View mDividerTop;
	private View mDividerBottom;
	private ImageView mIconImg;
	private TextView mLabelTxt;
	private TextView mMessageTxt;
	private ProgressBar mProgressBar;
	private SeekBar mSeekBar;
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public HWSeekSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWSeekSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View root = View.inflate(context, R.layout.hw_door_bell_settings_seek_item, this);
		mDividerTop = root.findViewById(R.id.divider_top);
		mDividerBottom = root.findViewById(R.id.divider_bottom);
		mIconImg = (ImageView) root.findViewById(R.id.icon_img);
		mLabelTxt = (TextView) root.findViewById(R.id.label_txt);
		mMessageTxt = (TextView) root.findViewById(R.id.message_txt);
		mProgressBar = (ProgressBar) root.findViewById(R.id.progressbar);
		mSeekBar = (SeekBar) root.findViewById(R.id.seek_bar);
		// The bar's listener is hooked up once here, and the outer listener can be swapped later
		// with setOnSeekBarChangeListener without touching the seek bar.
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWSeekSettingItemView);
		//显示顶部分割线
		int showDividerTop = typedArray.getInt(6, 0);
		mDividerTop.setVisibility(showDividerTop == 0 ? VISIBLE : GONE);
		//显示底部分割线
		int showDividerBottom = typedArray.getInt(3, 0);
		mDividerBottom.setVisibility(showDividerBottom == 0 ? VISIBLE : GONE);
		//底部分割线左边距
		float marginLeft = typedArray.getDimension(1, 0);
		//底部分割线右边距
		float marginRight = typedArray.getDimension(2, 0);
		// getDimension returns pixels as a float and the casts below truncate them, so 15.75 px
		// becomes a 15 px margin, and a missing attribute gives 0. The cast to
		// LinearLayout.LayoutParams requires the bottom divider's parent in the layout to be a
		// LinearLayout, or construction throws ClassCastException.
		LayoutParams layoutParams = (LayoutParams) mDividerBottom.getLayoutParams();
		layoutParams.leftMargin = (int) marginLeft;
		layoutParams.rightMargin = (int) marginRight;
		mDividerBottom.setLayoutParams(layoutParams);

		//图标资源
		int iconResourceId = typedArray.getResourceId(7, 0);
		mIconImg.setImageResource(iconResourceId);
		//label文字
		String labelText = typedArray.getString(8);
		mLabelTxt.setText(labelText);
		//右侧内容文字
		String messageText = typedArray.getString(10);
		mMessageTxt.setText(messageText);
		//是否显示ProgressBar
		int showProgressBar = typedArray.getInt(11, 0);
		mProgressBar.setVisibility(showProgressBar == 0 ? VISIBLE : GONE);
		//设置seekbar.max值
		int seekMax = typedArray.getInt(9, 0);
		// A missing attribute gives a maximum of 0, which pins every later setProgress to 0 until
		// setMax raises it. For example, with max 0, setProgress(5) shows 0.
		mSeekBar.setMax(seekMax);

		typedArray.recycle();
	}

	/**
	 * 显示顶部分割线
	 *
	 * @param show
	 */
	public void showDividerTop(boolean show) {
		mDividerTop.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * 显示底部分割线
	 *
	 * @param show
	 */
	public void showDividerBottom(boolean show) {
		mDividerBottom.setVisibility(show ? VISIBLE : GONE);
	}

	public void setIcon() {
		if (Build.VERSION.SDK_INT >= 21) {
			mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device, mContext.getTheme()));
		} else {
			mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device));
		}
	}

	public void setLabel(String content) {
		mLabelTxt.setText(content);
	}

	public void setMessage(String context) {
		mMessageTxt.setText(context);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A setProgress call from code also arrives here when it changes the value, with fromUser
		// false, so listeners can use fromUser to tell drags from programmatic updates.
		if (null != mOnSeekBarChangeListener) {
			mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (null != mOnSeekBarChangeListener) {
			mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (null != mOnSeekBarChangeListener) {
			mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
		}
	}

	public void setMax(int max){
		if(mSeekBar != null) {
			mSeekBar.setMax(max);
		}
	}

	public void setProgress(int progress){
		if(mSeekBar != null) {
			mSeekBar.setProgress(progress);
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mOnSeekBarChangeListener) {
		this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
	}

	/**
	 * This gives callers the inner bar directly. Setting a listener on it replaces this view as
	 * its listener, and the forwarding above then stops.
	 */
	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	public void setData() {

	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}
}
