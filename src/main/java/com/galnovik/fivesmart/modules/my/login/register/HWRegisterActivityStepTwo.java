/*
 * Runs the second registration step, where the user enters the verification code sent for an
 * account received in the "account" extra. A 60-second TimeCount starts on open and keeps the
 * resend button disabled, showing the seconds left until it can be pressed again. Resend restarts
 * the countdown and asks HWUserManager for a new code. The next button becomes usable once four or
 * more characters are typed. After a network check, it sends the account and code for
 * verification. Success opens step three with both values. Failure is posted to
 * registerTwoHandler, which dismisses the progress dialog and shows the error text.
 */
package com.galnovik.fivesmart.modules.my.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;

/**
 * 输入验证码
 */

public class HWRegisterActivityStepTwo extends HWBaseActivity implements View.OnClickListener {

    /**
     * Resend button whose label shows the remaining seconds while the countdown runs.
     */
    private Button timeBtn;
    private ImageView titleLeftImage;
    private Button nextBtn;
    private String accountString;
    private EditText editText;
    private ImageView delPic;

    /**
     * Single countdown shared by onCreate and the resend click, and cancelled in onDestroy.
     */
    private TimeCount time;

    /**
     * Trimmed code kept current by the watcher; gotoCheckCode sends it and forwards it to step
     * three.
     */
    private String codeEdt;

    private HWCustomProgress hwCustomProgress;

    // 注册界面处理验证码结果
    Handler registerTwoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity2);
        Bundle bundle = getIntent().getExtras();
        accountString = bundle.getString("account");
        init();
        // Created on the main thread, so handleMessage runs on the UI thread; it handles only what
        // == 1, which the verification error path sends with the message text as obj.
        registerTwoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    hwCustomProgress.dismiss();
                    HWDialogUtils.showToast(HWRegisterActivityStepTwo.this, (String) msg.obj);
                }
            }
        };
    }

    private void init() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.hw_user_register_title));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.hw_regist_step_2_next_btn);
        nextBtn.setOnClickListener(this);
        nextBtn.setClickable(false);

        timeBtn = (Button) findViewById(R.id.regist_activity_time_btn);
        timeBtn.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so it is disabled again here until the
        // countdown finishes.
        timeBtn.setClickable(false);

        // 60000 ms in total with 1000 ms ticks, started at once along with the "code sent" toast,
        // so resend is blocked for the first minute.
        time = new TimeCount(60000, 1000); //构造CountDownTimer对象
        time.start();
        HWDialogUtils.showToast(this, getResources().getString(R.string.hw_user_code_send_finish_hint));

        editText = (EditText) findViewById(R.id.hw_find_pwd_activity2_login_account);
        editText.addTextChangedListener(textWatcher);
        delPic = (ImageView) findViewById(R.id.hw_regiset_2_del_pic);
        delPic.setVisibility(View.GONE);
        delPic.setOnClickListener(this);

        // One dialog instance, shown and dismissed by both getVerificationCode and gotoCheckCode.
        hwCustomProgress = HWCustomProgress.show(this, null, true, null);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so onTick and onFinish stop updating the button once the screen is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            codeEdt = editText.getText().toString().trim();
            if (codeEdt.length() >= 1) {
                delPic.setVisibility(View.VISIBLE);
            } else {
                delPic.setVisibility(View.GONE);
            }
            // Enabled at four or more trimmed characters: "123" keeps the button grey and
            // disabled, while "1234" turns it blue and clickable.
            if (codeEdt.length() > 3) {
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


    private void getVerificationCode() {
        hwCustomProgress.show();
        // Requests a new code for the same account; both outcomes show a toast and dismiss the
        // dialog.
        HWUserManager.getInstance().HwsdkMngApplyRigsterCode(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                // 验证码发送成功
                HWDialogUtils.showToast(HWRegisterActivityStepTwo.this, getResources().getString(R.string.hw_user_code_send_finish_hint));
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object obj) {
                HWDialogUtils.showToast(HWRegisterActivityStepTwo.this, (String) obj);
                hwCustomProgress.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.regist_activity_time_btn:
                // Restarts the countdown from 60 seconds; each tick sets the button unclickable
                // again until onFinish.
                time.start();
                getVerificationCode();
                break;
            case R.id.hw_regist_step_2_next_btn:
                // Only the code check is guarded by this network test; resend calls the manager
                // without it.
                if (HWNetUtil.isNetworkAvailable(this)) {
                    gotoCheckCode();
                } else {
                    HWDialogUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
                    return;
                }
                break;
            case R.id.hw_regiset_2_del_pic:
                editText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so its callbacks can reach timeBtn directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {     //计时完毕时触发
            // Once time runs out, the label switches to the get-again text and resend becomes
            // clickable.
            timeBtn.setText(getResources().getString(R.string.hw_update_get_again));
            timeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            // Integer division drops the fraction, so 59500 ms left shows "59S".
            timeBtn.setText(millisUntilFinished / 1000 + "S");
            timeBtn.setClickable(false);
        }
    }

    private void gotoCheckCode() {
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngCheckCfgCode(accountString, codeEdt, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                // 验证码验证成功
                hwCustomProgress.dismiss();
                // Hands the checked code and the account to step three under the keys that screen
                // reads in onCreate.
                Intent intent = new Intent(HWRegisterActivityStepTwo.this, HWRegisterActivityStepThree.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", codeEdt);
                bundle.putString("account", accountString);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void error(Object obj) {
                // 验证码验证失败
                Message message = Message.obtain();
                message.what = 1;
                message.obj = obj;
                registerTwoHandler.sendMessage(message);
            }
        });
    }
}
