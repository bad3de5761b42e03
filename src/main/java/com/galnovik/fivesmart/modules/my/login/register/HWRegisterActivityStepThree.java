/*
 * Runs the last registration step, where the user sets a password. The password field is masked at
 * first, and an eye icon switches it between masked and plain text. A text watcher keeps the
 * trimmed password in Pwd and enables the submit button only once it has six or more characters.
 * Submitting sends the account and code from the previous screen's extras, plus Pwd, to
 * HWUserManager.regist under a progress dialog. On success it opens the index screen in a fresh
 * task; on error it shows the returned message.
 */
package com.galnovik.fivesmart.modules.my.login.register;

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

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;

/**
 * 设置密码
 */

public class HWRegisterActivityStepThree extends HWBaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private Button nextBtn;
    private EditText pwdEdt;
    private ImageView eyeImg;
    private ImageView picDel;

    /**
     * Trimmed password text, refreshed by the watcher on every edit; goto_regster sends this
     * value, not the raw field text.
     */
    private String Pwd;
    /**
     * Verification code handed over by step two under "code" and passed unchanged to regist.
     */
    private String Code;
    /**
     * True while the password is shown as plain text; the eye click handler flips it and swaps the
     * icon to match.
     */
    private boolean eyeIsOpen = false;

    private HWCustomProgress hwCustomProgress;

    private String accountString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity3);
        // The screen expects both "code" and "account" extras, which step two puts in its bundle.
        Bundle bundle = getIntent().getExtras();
        Code = bundle.getString("code");
        accountString = bundle.getString("account");
        init();
    }

    private void init() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.hw_user_register_title));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.hw_regist_step_3_next_btn);
        nextBtn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is switched off after it; the
        // watcher turns it back on when the password is long enough.
        nextBtn.setClickable(false);
        pwdEdt = (EditText) findViewById(R.id.hw_regist_activity_3_pwd);
        // The field starts masked, which matches eyeIsOpen starting false.
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEdt.addTextChangedListener(textWatcher);
        eyeImg = (ImageView) findViewById(R.id.hw_regist_activity_3_eye);
        eyeImg.setOnClickListener(this);
        picDel = (ImageView) findViewById(R.id.hw_regiset_3_del_pic);
        // The clear icon stays hidden until the field holds text.
        picDel.setVisibility(View.GONE);
        picDel.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Trimming means leading and trailing spaces neither count toward the length check nor
            // get sent.
            Pwd = pwdEdt.getText().toString().trim();
            if (Pwd.length() > 0) {
                picDel.setVisibility(View.VISIBLE);
            } else {
                picDel.setVisibility(View.GONE);
            }
            // Needs at least six characters after trimming: "abc12" (5) keeps the grey,
            // unclickable button, while "abc123" (6) turns it blue and clickable.
            if (Pwd.length() > 5) {
                nextBtn.setClickable(true);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            } else {
                nextBtn.setClickable(false);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_regist_step_3_next_btn:
                goto_regster();
                break;
            case R.id.hw_regist_activity_3_eye:
                if (eyeIsOpen) {
                    // 隐藏
                    pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    eyeIsOpen = false;
                    // Moves the cursor after the last character so typing carries on at the end
                    // after switching modes.
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                } else {
                    // 显示
                    pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    eyeIsOpen = true;
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                }
                break;
            case R.id.hw_regiset_3_del_pic:
                // Setting empty text fires the watcher, which then hides this icon and disables
                // the button.
                pwdEdt.setText("");
                break;
            default:
                break;
        }
    }

    private void goto_regster() {
        hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_user_registering), true, null);
        hwCustomProgress.show();
        // Both callback paths dismiss the progress dialog before showing anything else.
        HWUserManager.getInstance().regist(accountString, Pwd, Code, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                HWDialogUtils.showToast(HWRegisterActivityStepThree.this, getResources().getString(R.string.hw_user_register_finish));
                Intent intent = new Intent();
                intent.setClass(HWRegisterActivityStepThree.this, HWIndexActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the whole registration stack, so Back
                // cannot return into these steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                // The error payload is used directly as the toast message, so it is expected to be
                // a String.
                HWDialogUtils.showToast(HWRegisterActivityStepThree.this, (String) obj);
            }
        });
    }
}
