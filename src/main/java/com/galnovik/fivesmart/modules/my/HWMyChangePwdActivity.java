/*
 * Lets a logged-in user change the password. A shared TextWatcher recomputes the trimmed old and
 * new texts on every edit, toggles each field's clear icon and enables the finish button once both
 * have at least six characters. The click handler toggles password visibility and clears fields;
 * on finish it checks the old text against the password HWUserManager holds before goto_chage_pwd
 * sends the change. Success stores the new credentials as a history user, clears the login and
 * restarts at the login screen in a fresh task.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.manager.user.model.User;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;

public class HWMyChangePwdActivity extends HWBaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private EditText oldEdt, newEdt;
    private Button finishBtn;
    private HWCustomProgress hwCustomProgress;
    private ImageView oldEye, newEye, oldDel, newDel;
    /**
     * Track whether each field currently shows plain text; the eye clicks flip them.
     */
    private boolean oldEyeIsOpen = false, newEyeIsOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_change_pwd_activity);
        init();
    }

    private void init() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_alter_password));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        oldEye = (ImageView) findViewById(R.id.hw_my_change_pwd_old_eye);
        newEye = (ImageView) findViewById(R.id.hw_my_change_pwd_new_eye);
        oldEye.setOnClickListener(this);
        newEye.setOnClickListener(this);
        oldEdt = (EditText) findViewById(R.id.hw_my_change_pwd_activity_old_pwd_edt);
        newEdt = (EditText) findViewById(R.id.hw_my_change_pwd_activity_new_pwd_edt);
        // Both fields start masked, matching the initial false eye flags.
        oldEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // One watcher serves both fields; it is a field initializer, so it already exists when
        // init runs.
        oldEdt.addTextChangedListener(textWatcher);
        newEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newEdt.addTextChangedListener(textWatcher);
        finishBtn = (Button) findViewById(R.id.hw_my_change_pwd_activity_finish_btn);
        finishBtn.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable; the button stays
        // disabled until the watcher sees valid lengths.
        finishBtn.setClickable(false);
        oldDel = (ImageView) findViewById(R.id.hw_my_change_pwd_old_del);
        newDel = (ImageView) findViewById(R.id.hw_my_change_pwd_new_del);
        oldDel.setOnClickListener(this);
        newDel.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both texts are read from the views rather than from s, so an edit to either field
            // re-evaluates both; leading and trailing spaces do not count.
            oldString = oldEdt.getText().toString().trim();
            newString = newEdt.getText().toString().trim();
            if (oldString.length() > 0) {
                oldDel.setVisibility(View.VISIBLE);
            } else {
                oldDel.setVisibility(View.GONE);
            }

            if (newString.length() > 0) {
                newDel.setVisibility(View.VISIBLE);
            } else {
                newDel.setVisibility(View.GONE);
            }

            // Needs more than 5 characters after trimming in each field: "abc12" keeps the button
            // grey and unclickable, "abc123" turns it blue and clickable.
            if (oldString.length() > 5 && newString.length() > 5) {
                finishBtn.setClickable(true);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            } else {
                finishBtn.setClickable(false);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Last trimmed values seen by the watcher; the finish check and goto_chage_pwd use these, not
     * the raw field text.
     */
    private String oldString;
    private String newString;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_my_change_pwd_old_eye:
                // Each branch swaps the transformation method and icon, flips the flag, and puts
                // the cursor back at the end of the text.
                if (oldEyeIsOpen) {
                    oldEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    oldEyeIsOpen = false;
                    oldEdt.setSelection(oldEdt.getText().toString().length());
                } else {
                    // HideReturnsTransformationMethod shows the characters as plain text.
                    oldEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    oldEyeIsOpen = true;
                    oldEdt.setSelection(oldEdt.getText().toString().length());
                }
                break;
            case R.id.hw_my_change_pwd_new_eye:
                if (newEyeIsOpen) {
                    newEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    newEyeIsOpen = false;
                    newEdt.setSelection(newEdt.getText().toString().length());
                } else {
                    newEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    newEyeIsOpen = true;
                    newEdt.setSelection(newEdt.getText().toString().length());
                }
                break;
            case R.id.hw_my_change_pwd_activity_finish_btn:
                // The old password is compared locally with the one HWUserManager stores, so a
                // mismatch is reported without calling goto_chage_pwd.
                if (!oldString.equals(HWUserManager.getInstance().getPassword())) {
                    Toast.makeText(HWMyChangePwdActivity.this, "" + HWMyChangePwdActivity.this.getResources().getString(R.string.hw_user_old_password_error), Toast.LENGTH_SHORT).show();
                } else {
                    goto_chage_pwd();
                }
                break;
            case R.id.hw_my_change_pwd_old_del:
                oldEdt.setText("");
                break;
            case R.id.hw_my_change_pwd_new_del:
                newEdt.setText("");
                break;
        }
    }

    private void goto_chage_pwd() {
        hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_user_info_pwd_resetting), true, null);
        hwCustomProgress.show();
        // Sends account, old and new password; the progress dialog stays up until one of the two
        // callbacks dismisses it.
        HWUserManager.getInstance().HwsdkMngModifyPwd(HWUserManager.getInstance().getAccount(), oldString, newString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                // The account is saved with the new password as a history user before the login
                // data is cleared.
                User user = new User();
                user.setName(HWUserManager.getInstance().getAccount());
                user.setPassword(newString);
                HWUserManager.getInstance().saveHistoryUser(user);
                HWUserManager.getInstance().clearLoginInfo();
                Intent it = new Intent();
                it.setClass(HWMyChangePwdActivity.this, HWLoginActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity of the current task, so after a
                // change the user can only go on from the login screen.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                // The error payload is cast to String, so the callback must pass text here; the
                // leading "" turns a null into the word null rather than throwing.
                String errorString = (String) obj;
                Toast.makeText(HWMyChangePwdActivity.this, "" + errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
