/*
 * Resets a forgotten password for the account passed in the launching intent's "account" extra. On
 * entry it shows the code-sent hint and starts a 60-second countdown that keeps the resend button
 * disabled. A shared text watcher copies the trimmed code and password into fields and enables the
 * finish button only when both are long enough. The finish button sends the account, new password
 * and code through HWUserManager. On success it stores the credentials as a history user and
 * replaces the task with the login screen.
 */
package com.galnovik.fivesmart.modules.my.login.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWSetNewPwdActivity extends HWBaseActivity implements View.OnClickListener {

    private Button timeBtn;
    private TimeCount time;

    private EditText codeEdt;
    private EditText pwdEdt;

    private Button finishBtn;

    /**
     * True while the password is shown as plain text; starts false to match the masking set up in
     * init.
     */
    private boolean eyeIsOpen = false;
    private ImageView eyeImg;

    private String accountString;

    /**
     * Trimmed copies of both inputs, refreshed only by textWatcher; gotoSetPwd reads these fields
     * rather than the views.
     */
    private String codeString;
    private String pwdString;
    private ImageView codeDel;
    private ImageView pwdDel;

    private HWCustomProgress hwCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_set_new_pwd_activity);
        // The same account string is sent both when a new code is requested and when the password
        // is reset.
        accountString = getIntent().getExtras().getString("account");
        init();
    }

    private void init(){
        ((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_user_sey_new_password));
        findViewById(R.id.title_left_image).setOnClickListener(this);
        timeBtn = findViewById(R.id.hw_set_pwd_time);
        timeBtn.setClickable(false);
        timeBtn.setOnClickListener(this);
        pwdEdt = findViewById(R.id.hw_set_pwd_pwd);
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEdt.addTextChangedListener(textWatcher);
        codeEdt = findViewById(R.id.hw_set_pwd_code);
        codeEdt.addTextChangedListener(textWatcher);
        finishBtn = findViewById(R.id.hw_set_pwd_finish_btn);
        finishBtn.setOnClickListener(this);
        // This must come after setOnClickListener, because setting a listener makes a view
        // clickable again; textWatcher re-enables the button once input is valid.
        finishBtn.setClickable(false);
        eyeImg = findViewById(R.id.hw_set_pwd_eye_img);
        eyeImg.setOnClickListener(this);
        Toast.makeText(this,getResources().getString(R.string.hw_user_code_send_finish_hint),Toast.LENGTH_SHORT).show();
        // Ticks every 1000 ms for 60000 ms; each tick keeps the resend button disabled and shows
        // the seconds left, and onFinish re-enables it.
        time = new TimeCount(60000,1000);
        time.start();
        codeDel = findViewById(R.id.hw_set_new_pwd__code_del_pic);
        codeDel.setVisibility(View.GONE);
        codeDel.setOnClickListener(this);
        pwdDel = findViewById(R.id.hw_set_new_pwd__pwd_del_pic);
        pwdDel.setVisibility(View.GONE);
        pwdDel.setOnClickListener(this);

        // Creates the shared progress instance once; the finish and resend paths call show on it,
        // and both callbacks of each request dismiss it.
        hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_loading),
                true, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image://返回
                finish();
                break;
            // The countdown restarts before the code request, so the resend button is disabled
            // again while the new request runs.
            case R.id.hw_set_pwd_time://重新获取验证码
                Toast.makeText(this,getResources().getString(R.string.hw_user_code_send_finish_hint),Toast.LENGTH_SHORT).show();
                time.start();
                gotoGetCode();
                break;
            case R.id.hw_set_pwd_eye_img://查看秘密及隐藏秘密
                // A visible password is masked again, otherwise it is shown as plain text; the eye
                // icon is swapped to match either way.
                if (eyeIsOpen){//秘密显示
                    pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    eyeIsOpen = false;
                    // Puts the cursor back at the end of the text after the transformation
                    // changes, so typing continues after the existing characters.
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                }else {//隐藏秘密
                    pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    eyeIsOpen = true;
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                }
                break;

            case R.id.hw_set_pwd_finish_btn://重置密码完成
                hwCustomProgress.show();

                gotoSetPwd();

                break;
            case R.id.hw_set_new_pwd__code_del_pic:
                // Clearing the text fires textWatcher, which hides this icon and disables the
                // finish button.
                codeEdt.setText("");
                break;
            case R.id.hw_set_new_pwd__pwd_del_pic:
                pwdEdt.setText("");
                break;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls that would otherwise update timeBtn
        // after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void gotoSetPwd(){
        HWLogUtils.e("codeString="+codeString+"  accountString="+ accountString);
        HWUserManager.getInstance().HwsdkMngRecoverPwd(accountString, pwdString, codeString, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();


                // Saves the account, plus a User holding the new password as a history entry,
                // before leaving for login.
                HWUserManager.getInstance().saveAccount(accountString);
                User user = new User();
                user.setName(accountString);
                user.setPassword(pwdString);
                HWUserManager.getInstance().saveHistoryUser(user);


                Toast.makeText(HWSetNewPwdActivity.this,getResources()
                        .getString(R.string.hw_user_alter_password_succeed),Toast.LENGTH_SHORT).show();


                Intent intent = new Intent();
                intent.setClass(HWSetNewPwdActivity.this,HWLoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops this screen and the rest of the current task, so
                // back from login does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }

            @Override
            public void error(Object error) {
                hwCustomProgress.dismiss();
                // The error object is cast to String and shown as the toast; the screen stays open
                // so the code or password can be corrected.
                Toast.makeText(HWSetNewPwdActivity.this,""+(String)error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gotoGetCode(){
        hwCustomProgress.show();

        HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object error) {
                hwCustomProgress.dismiss();
                Toast.makeText(HWSetNewPwdActivity.this,""+(String)error,Toast.LENGTH_SHORT).show();
            }
        });

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            codeString = codeEdt.getText().toString().trim();
            pwdString = pwdEdt.getText().toString().trim();
            // Needs at least 4 code characters and 6 password characters after trimming: code
            // "1234" with password "abc123" enables the button, while password "abc12" keeps it
            // grey and unclickable.
            if (codeString.length()>3&&pwdString.length()>5){
                finishBtn.setClickable(true);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }else {
                finishBtn.setClickable(false);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }

            // Each delete icon is shown only while its own trimmed text is non-empty, so a field
            // holding only spaces hides it.
            if (codeString.equals("")){
                codeDel.setVisibility(View.GONE);
            }else {
                codeDel.setVisibility(View.VISIBLE);
            }

            if (pwdString.equals("")){
                pwdDel.setVisibility(View.GONE);
            }else {
                pwdDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An inner class, so its callbacks can reach timeBtn and the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            timeBtn.setText(getResources().getString(R.string.hw_update_get_again));
            timeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Integer division drops the fraction, so 45999 ms remaining shows as "45S".
            timeBtn.setText(millisUntilFinished /1000+"S");
            timeBtn.setClickable(false);
        }
    }
}
