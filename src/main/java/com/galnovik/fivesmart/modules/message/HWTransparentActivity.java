/*
 * Shows a prompt that the password was wrong and the user must log in again. Pressing its button
 * dismisses the dialog and starts HWLoginActivity in a new task.
 */
package com.galnovik.fivesmart.modules.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWTransparentActivity extends HWBaseActivity {

    /**
     * The dialog is built and shown straight away in onCreate, so it appears as soon as the screen
     * opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_transptarent_activity);
        HWLogUtils.e("5555555555555555555555555123456789");
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_user_password_error_login_again));
        builder.setPositiveButton(getResources().getString(R.string.hw_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(HWTransparentActivity.this, HWLoginActivity.class);
                // setFlags replaces every flag on the intent with FLAG_ACTIVITY_NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        builder.create().show();
        HWLogUtils.e("5555555555555555555555555123456789222222222222222");

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
