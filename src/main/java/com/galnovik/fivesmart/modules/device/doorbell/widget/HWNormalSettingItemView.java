/*
 * Builds a settings row from one inflated layout: an icon, a label, message text, a trailing
 * arrow, a message image, a progress spinner and top and bottom dividers. The constructor inflates
 * the layout, then reads XML attributes to set each part's starting state. Public setters change
 * single parts afterwards. showLoading shows the spinner and the message text in turn, one visible
 * and the other GONE.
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
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWNormalSettingItemView extends LinearLayout {

	private Context mContext;
	private View mDividerTop;
	private View mDividerBottom;
	private ImageView mIconImg;
	private ImageView mArrowImg;
	private TextView mLabelTxt;
	private TextView mMessageTxt;
	private ImageView mMessageImg;
	private ProgressBar mProgressbar;

	public HWNormalSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWNormalSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View root = View.inflate(context, R.layout.hw_door_bell_settings_normal_item, this);
		mDividerTop = root.findViewById(R.id.divider_top);
		mDividerBottom = root.findViewById(R.id.divider_bottom);
		mIconImg = (ImageView) root.findViewById(R.id.icon_img);
		mArrowImg = (ImageView) root.findViewById(R.id.arrow_img);
		mLabelTxt = (TextView) root.findViewById(R.id.label_txt);
		mMessageTxt = (TextView) root.findViewById(R.id.message_txt);
		mMessageImg = (ImageView) root.findViewById(R.id.message_img);
		mProgressbar = (ProgressBar) root.findViewById(R.id.progressbar);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWNormalSettingItemView);
		// An attribute value of 0, which is also the default, shows the divider and any other
		// value hides it, so 1 gives GONE. The bottom divider below follows the same rule.
		int showDividerTop = typedArray.getInt(7, 0);
		mDividerTop.setVisibility(showDividerTop == 0 ? VISIBLE : GONE);
		int showDividerBottom = typedArray.getInt(4, 0);
		mDividerBottom.setVisibility(showDividerBottom == 0 ? VISIBLE : GONE);

		int arrowVisible = typedArray.getInt(1, 0);
		// The raw attribute value is passed as the visibility constant, so 0 means VISIBLE, 4
		// INVISIBLE and 8 GONE, and the arrow shows when the attribute is absent.
		mArrowImg.setVisibility(arrowVisible);

		// With no icon attribute the id is 0, and setImageResource(0) leaves the icon with no
		// image.
		int iconResourceId = typedArray.getResourceId(8, 0);
		mIconImg.setImageResource(iconResourceId);
		String labelText = typedArray.getString(9);
		mLabelTxt.setText(labelText);
		String messageText = typedArray.getString(10);
		mMessageTxt.setText(messageText);

		// As with the dividers, 0 (the default) shows the spinner, so the row starts with both
		// spinner and message text visible unless the attribute is set to another value. The
		// message image always starts GONE.
		int showProgressbar = typedArray.getInt(13, 0);
		mProgressbar.setVisibility(showProgressbar == 0 ? VISIBLE : GONE);
		mMessageImg.setVisibility(View.GONE);

		typedArray.recycle();
	}

	public void showDividerTop(boolean show) {
		mDividerTop.setVisibility(show ? VISIBLE : GONE);
	}

	public void showDividerBottom(boolean show) {
		mDividerBottom.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Puts the fixed add-device picture in the icon's background rather than its image source, so
	 * an icon set from XML still draws on top. From API 21 the drawable is resolved with the
	 * context's theme.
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
	 * Passing true shows the spinner and hides the message text, and false does the reverse. Each
	 * view is changed only if the layout supplied it.
	 */
	public void showLoading(boolean isShow) {
		if (null != mProgressbar) {
			mProgressbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		if (null != mMessageTxt) {
			mMessageTxt.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 是否显示右侧图标
	 * @param visible
	 */
	public void setMessageImgVisible(boolean visible) {
		if (mMessageImg != null) {
			mMessageImg.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * 设置右侧图标资源
	 * @param imgResuorce
	 */
	public void setMessageImg(int imgResuorce) {
		if (mMessageImg != null) {
			mMessageImg.setImageResource(imgResuorce);
		}
	}

	public void setData() {

	}
}
