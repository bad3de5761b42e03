/*
 * Wires up the index screen and handles automatic login failures. init binds the radio group to a
 * ViewPager whose pages come from HWIndexFragmentFactory, selects the device tab and requests
 * storage permissions. Each tab change maps the checked button id to a page index and jumps
 * straight to that page. autoLogin asks HWUserManager to log in; on failure it reads a numeric
 * code from the parentheses in the error text, then shows either a re-login dialog or a toast.
 * init must run first, because the tab listener, the error callback and the dialog all use the
 * activity and pager it stores.
 */
package com.galnovik.fivesmart.modules.index;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.radiogroup.NestRadioGroup;
import com.galnovik.fivesmart.common.widget.viewpager.NoScrollViewPager;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.adapter.HWIndexViewPagerAdapter;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

class HWIndexActivityAdapter extends HWBaseActivityAdapter implements NestRadioGroup.OnCheckedChangeListener {
    private Activity mActivity;
    private NoScrollViewPager mViewPager;

    /**
     * calling when index interface init, init view
     *
     * @param activity  activity
     * @param group     radio group
     * @param viewPager ViewPager
     */
    public void init(Activity activity, NestRadioGroup group, NoScrollViewPager viewPager) {
        // Kept so the login callbacks and the dialog can use the activity after init returns.
        mActivity = activity;
        mViewPager = viewPager;
        // The listener is set here, but onCheckedChanged only works once mViewPager is stored,
        // which happens on the line above.
        group.setOnCheckedChangeListener(this);
        HWIndexViewPagerAdapter adapter = new HWIndexViewPagerAdapter(activity.getFragmentManager());

        mViewPager.setAdapter(adapter);
        // With three pages the limit is 2, so every page stays alive and switching tabs never
        // destroys a fragment.
        mViewPager.setOffscreenPageLimit(HWIndexFragmentFactory.ALL_FRAGMENT_COUNT - 1);
        // The device tab is the starting selection.
        group.check(R.id.index_device_rbtn);

        initPermissions();
    }

    private void initPermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE};
        // Both callbacks are empty, so the result of the permission request changes nothing on
        // this screen.
        PermissionsChecker.requestEachPermission(mActivity, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onAllGranted() {

            }

            @Override
            public void onNotAllGranted() {

            }
        }, permissions);
    }

    /**
     * auto login
     */
    void autoLogin() {
        HWUserManager.getInstance().autoLogin(new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                HWLogUtils.e("登陆成功。");
            }

            @Override
            public void error(Object object) {
                HWLogUtils.e("登陆失败。" + object);
                String result = object.toString();
                // the error code is the text between the parentheses
                int start = result.indexOf("(");
                int end = result.indexOf(")", start + 1);
                // If either parenthesis is missing, codeText is empty, parsing fails and error
                // stays -1.
                String codeText = (start != -1 && end != -1) ? result.substring(start + 1, end) : "";
                HWLogUtils.e("登陆失败。a=" + codeText);
                int error = -1;
                try {
                    error = Integer.parseInt(codeText);
                } catch (NumberFormatException e) {
                    // no numeric code, so the error is shown as a toast below
                }
                // Only code 240201 leads to the re-login dialog. Any other number, or no number,
                // shows the full error text as a toast instead.
                if (error == 240201) {
                    showLoginFailDialog(mActivity);
                } else {
                    // Uses the context from HWAppUtils rather than mActivity.
                    Toast.makeText(HWAppUtils.getContext(), "" + object.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        // -1 means the checked id is not a known tab, so the page is left unchanged.
        int fragmentIndex = -1;
        switch (checkedId) {
            case R.id.index_my_rbtn:
                fragmentIndex = HWIndexFragmentFactory.INDEX_MY;
                break;
            case R.id.index_device_rbtn:
                fragmentIndex = HWIndexFragmentFactory.INDEX_DEVICE;
                break;
            case R.id.index_message_rbtn:
                fragmentIndex = HWIndexFragmentFactory.INDEX_MESSAGE;
                break;
            default:
                break;
        }
        if (fragmentIndex != -1) {
            // false switches pages without the scroll animation.
            mViewPager.setCurrentItem(fragmentIndex, false);
        }
    }

    /**
     * Shows a dialog asking the user to log in again, then opens the login screen.
     */
    private void showLoginFailDialog(Context context) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.hw_prompt));
        builder.setMessage(context.getResources().getString(R.string.hw_user_password_error_login_again));
        builder.setPositiveButton(context.getResources().getString(R.string.hw_know), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the login screen through the base-class helper and then finishes this
                // activity, so Back does not return to the index screen.
                dialog.dismiss();
                startActivity(mActivity, HWLoginActivity.class);
                mActivity.finish();
            }
        });

        HWCustomDialog dialog = builder.create();
        dialog.show();
    }
}
