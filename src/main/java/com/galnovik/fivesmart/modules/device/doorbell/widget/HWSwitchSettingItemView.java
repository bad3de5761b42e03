/*
 * Builds a settings row from one inflated layout: an icon, a label, message text, a switch and
 * dividers. The view listens to its own SwitchButton and passes each checked change on, as a bare
 * boolean, to an optional OnCheckedChangeListener. XML attributes set the starting dividers, texts
 * and switch state. setChecked, isChecked and setSwitchEnable read or drive the switch afterwards.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;

public class HWSwitchSettingItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	private View mDividerTop;
	private View mDividerBottom;
	private ImageView mIconImg;
	private TextView mLabelTxt;
	private TextView mMessageTxt;
	private SwitchButton mSwitchButton;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public HWSwitchSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWSwitchSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View root = View.inflate(context, R.layout.hw_door_bell_settings_switch_item, this);
		mDividerTop = root.findViewById(R.id.divider_top);
		mDividerBottom = root.findViewById(R.id.divider_bottom);
		mIconImg = (ImageView) root.findViewById(R.id.icon_img);
		mLabelTxt = (TextView) root.findViewById(R.id.label_txt);
		mMessageTxt = (TextView) root.findViewById(R.id.message_txt);
		mSwitchButton = (SwitchButton) root.findViewById(R.id.switch_btn);
		// This is registered before initAttrs sets the starting state. Because no outer listener
		// exists during construction, that first setChecked reaches no caller.
		mSwitchButton.setOnCheckedChangeListener(this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWSwitchSettingItemView);
		//显示顶部分割线
		int showDividerTop = typedArray.getInt(7, 0);
		// 0, the default, shows the divider and any other value hides it, and the bottom divider
		// below uses the same rule.
		mDividerTop.setVisibility(showDividerTop == 0 ? VISIBLE : GONE);
		//显示底部分割线
		int showDividerBottom = typedArray.getInt(4, 0);
		mDividerBottom.setVisibility(showDividerBottom == 0 ? VISIBLE : GONE);
		//图标资源
		int iconResourceId = typedArray.getResourceId(8, 0);
		mIconImg.setImageResource(iconResourceId);
		//label文字
		String labelText = typedArray.getString(9);
		mLabelTxt.setText(labelText);
		//右侧内容文字
		String messageText = typedArray.getString(10);
		mMessageTxt.setText(messageText);
		//是否打开Switch
		boolean open = typedArray.getBoolean(0, false);
		// This defaults to false, so the switch starts off unless the attribute is true.
		mSwitchButton.setChecked(open);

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

	/**
	 * Puts the fixed add-device picture in the icon's background, behind any image source set from
	 * XML. From API 21 the drawable is resolved with the context's theme.
	 */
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

	/**
	 * 设置选中状态
	 *
	 * @param checked
	 */
	public void setChecked(final boolean checked) {
		mSwitchButton.setChecked(checked);
	}

	/**
	 * 设置选中状态是否触发监听
	 *
	 * @param checked
	 * @param setTouch
	 */
	public void setChecked(final boolean checked, boolean setTouch) {
		mSwitchButton.setChecked(checked, setTouch);
	}

	/**
	 * 当前开关是否选中
	 *
	 * @return
	 */
	public boolean isChecked() {
		return mSwitchButton.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The id check passes on only events from the switch inflated here, and the listener
		// receives just the new state, not the CompoundButton.
		if (buttonView.getId() == R.id.switch_btn && mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(isChecked);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mOnCheckedChangeListener = l;
	}

	/**
	 * Enables or disables only the switch, so the label and the rest of the row keep their look.
	 */
	public void setSwitchEnable(boolean enable) {
		mSwitchButton.setEnabled(enable);
	}

	public void setData() {

	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}
}
