/*
 * Shows a version string and a separate badge image as one row inflated from its own layout. The
 * constructor inflates the layout first and then applies the XML attributes to the views it found.
 * Afterwards, callers change the text and the badge through the two setters.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellVersionCheckView extends LinearLayout {

	private TextView mVersion;
	private ImageView mNew;

	public HWDoorBellVersionCheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWDoorBellVersionCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation must come before attribute parsing, because initAttrs writes into mVersion,
		// which is only assigned during inflation.
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View root = View.inflate(context, R.layout.hw_door_bell_version_check_view, this);
		mVersion = (TextView) root.findViewById(R.id.tv_version);
		mNew = (ImageView) root.findViewById(R.id.iv_new);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellVersionCheckView);
		String versionText = typedArray.getString(1);
		mVersion.setText(versionText);

		// This defaults to false, so without the attribute the version text is GONE, and
		// setVersionText alone will not make it appear.
		boolean visible = typedArray.getBoolean(0, false);
		mVersion.setVisibility(visible ? VISIBLE : GONE);

		int textColor = typedArray.getColor(2, getResources().getColor(R.color.my_item_text_color));
		mVersion.setTextColor(textColor);

		typedArray.recycle();
	}

	public void setVersionText(String version) {
		mVersion.setText(version);
	}

	public void setNewVisible(boolean visible) {
		mNew.setVisibility(visible ? VISIBLE : GONE);
	}

}
