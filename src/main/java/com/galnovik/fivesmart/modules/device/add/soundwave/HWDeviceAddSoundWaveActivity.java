/*
 * Hosts the sound-wave pairing flow and starts it with HWDeviceAddResetFragment in the shared
 * fragment container. Fragments placed in that container can set the title text or hide the title
 * bar through the public methods. The system back key and the custom back button both go through
 * one handler. That handler looks up fragments by tag and picks its action from whichever one is
 * visible.
 */
package com.galnovik.fivesmart.modules.device.add.soundwave;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddResetFragment;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 声波对码页面
 *
 */
public class HWDeviceAddSoundWaveActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener {

    private TextView mTitleTxt;
    private View mTitleBar;


    /**
     * Returns null, so this screen supplies no adapter to the base class.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_soundwave_activity);
        mTitleTxt = (TextView) findViewById(R.id.device_add_smartlink_title_txt);
        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);

        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(layoutParams);

        HWShrinkBackImageView backBtn = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
        backBtn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        backBtn.setClickListener(this);

        // The tag given here is the one backBtnClick looks up to detect the reset step.
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment").commit();
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitleTxt(int sequence) {
        mTitleTxt.setText(sequence);
    }

    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    @Override
    public void onClick() {
        backBtnClick();
    }

    private void backBtnClick() {
        Fragment fragment = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment connectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment connectFailHelpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        Fragment resetFragment = getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");
        // The checks run in order. The prepare and help steps close the screen at once. The
        // connecting and reset steps first ask the user to confirm stopping. Any other step just
        // pops the back stack.
        if (fragment != null && fragment.isVisible()) {
            finish();
        } else if (connectingFragment != null && connectingFragment.isVisible()) {
            stopConnectingDialog();
        } else if (connectFailHelpFragment != null && connectFailHelpFragment.isVisible()) {
            finish();
        } else if (resetFragment != null && resetFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 停止对码操作弹框
     */
    private void stopConnectingDialog() {
        // Only the OK button finishes the activity. Cancel just closes the dialog and leaves the
        // current step as it is.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_stop_connecting);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
