/*
 * Registration step one: the user enters an email or mobile number, with shortcut tips that append
 * ".", "@", ".com", ".cn" or ".net". A text watcher enables the next button once the trimmed
 * account is non-empty. Pressing next checks the network and the account format, then asks
 * HWUserManager whether the account is registered. A finished check requests a registration code
 * and then opens step two with the account; a failed check offers to go to login instead. The tips
 * bar follows focus on the account field, and a layout listener lifts it above the soft keyboard.
 */
package com.galnovik.fivesmart.modules.my.login.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWRegisterActivityStepOne extends HWBaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private Button nextBtn;

    /**
     * The account input field; textWatcher keeps its trimmed text in accountString.
     */
    private EditText accountBtn;

    /**
     * Null until the first text change; the next button stays unclickable until then, so the
     * next-button path reads it only after the watcher has set it.
     */
    private String accountString;
    private ImageView delPic;
    private HWRegisterActivityStepOneAdapter hwRegisterActivityStepOneAdapter;
    private TextView accountTip1,accountTip2,accountTip3,accountTip4,accountTip5;

    private LinearLayout comLin;

    /**
     * A new instance is created for each availability check and dismissed by whichever callback
     * ends the request chain.
     */
    private HWCustomProgress hwCustomProgress;

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity1);
        // Casts the base class's mAdapter to the step-one type that getActivityAdapter returns;
        // onClick uses it for the format check.
        hwRegisterActivityStepOneAdapter = (HWRegisterActivityStepOneAdapter) mAdapter;
        init();

    }

    private void init(){
        ((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_user_register_title));
        titleLeftImage = findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        nextBtn = findViewById(R.id.hw_regist_step_1_next_btn);
        nextBtn.setOnClickListener(this);
        // Placed after setOnClickListener, which would otherwise leave the button clickable;
        // textWatcher enables it once text is entered.
        nextBtn.setClickable(false);
        accountBtn = findViewById(R.id.hw_regist_activity_account);
        accountBtn.addTextChangedListener(textWatcher);
        delPic = findViewById(R.id.hw_regiset_1_del_pic);
        delPic.setVisibility(View.GONE);
        delPic.setOnClickListener(this);

        accountTip1 = findViewById(R.id.hw_login_keyboard_tip1);
        accountTip2 = findViewById(R.id.hw_login_keyboard_tip2);
        // Only the second tip gets its label here; the other tips are not labelled in code.
        accountTip2.setText("@");
        accountTip3 = findViewById(R.id.hw_login_keyboard_tip3);
        accountTip4 = findViewById(R.id.hw_login_keyboard_tip4);
        accountTip5 = findViewById(R.id.hw_login_keyboard_tip5);

        accountTip1.setOnClickListener(this);
        accountTip2.setOnClickListener(this);
        accountTip3.setOnClickListener(this);
        accountTip4.setOnClickListener(this);
        accountTip5.setOnClickListener(this);

        comLin = findViewById(R.id.hw_login_account_com);

        root = findViewById(R.id.root);

        accountBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the tips bar and losing it hides the bar; the layout
                // listener below can also change its visibility.
                if (b){
                    //   获得焦点
                    comLin.setVisibility(View.VISIBLE);
                }else {
                    //   失去焦点
                    comLin.setVisibility(View.GONE);
                }
            }
        });

        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int heightDifference;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        root.getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int screenHeight = root.getHeight();


                        // r.bottom is the bottom of the visible window area, so the difference
                        // approximates the height covered by the soft keyboard.
                        heightDifference = screenHeight - r.bottom;
                        // The keyboard counts as open when more than a third of the root height is
                        // covered: with a 1920 px root and a visible bottom of 1100, the
                        // difference of 820 exceeds 640.
                        boolean flag = heightDifference > screenHeight / 3;

                        if (flag) {

                            // Lifts the tips bar by the covered height over 60 ms so it sits just
                            // above the keyboard.
                            comLin.animate()
                                    .translationY(-heightDifference)
                                    .setDuration(60)
                                    .start();

                            // The bar is shown only if the account field has focus, so other
                            // inputs do not bring it up.
                            if (accountBtn.isFocused()){
                                comLin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With the keyboard judged closed, the bar returns to its resting
                            // position and is hidden even if the account field still has focus.
                            comLin.animate()
                                    .translationY(0)
                                    .start();
                            comLin.setVisibility(View.GONE);

                        }
                    }
                });
    }

    @Override
    public void closeInputMethod(View view) {
        super.closeInputMethod(view);
        // Dropping focus fires the focus listener, which hides the tips bar.
        if (accountBtn.isFocused()){
            accountBtn.clearFocus();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWRegisterActivityStepOneAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            /** 返回*/
            case R.id.title_left_image:
                finish();
                break;
            /** 下一步*/
            case R.id.hw_regist_step_1_next_btn:
                // Only an available network and a valid email or mobile number reach the server
                // check; otherwise a toast explains which condition failed.
                if (HWNetUtil.isNetworkAvailable(this)) {
                    if (hwRegisterActivityStepOneAdapter.checkAccountFormat(accountString)) {//正确的邮箱或手机号

                        check_phone_available();//检查手机号是否被注册，如果没有注册根据手机号获取验证码

                    } else {//手机格式不正确

                        HWDialogUtils.showToast(this, getResources().getString(R.string.hw_user_account_error_hint));

                    }
                }else {
                    HWUIUtils.showToast(this,getResources().getString(R.string.hw_invalid_net_hint));
                }
                break;
            /** 删除账号*/
            case R.id.hw_regiset_1_del_pic:
                accountBtn.setText("");
                break;

            case R.id.hw_login_keyboard_tip1:
                // Each tip appends its text and moves the cursor to the end: "abc" with the ".com"
                // tip becomes "abc.com" with the cursor at 7.
                accountBtn.setText(accountBtn.getText().toString()+".");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip2:
                accountBtn.setText(accountBtn.getText().toString()+"@");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip3:
                accountBtn.setText(accountBtn.getText().toString()+".com");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip4:
                accountBtn.setText(accountBtn.getText().toString()+".cn");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip5:
                accountBtn.setText(accountBtn.getText().toString()+".net");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed before testing, so an account of only spaces keeps the next
            // button grey and unclickable and hides the delete icon.
            accountString = accountBtn.getText().toString().trim();
            if (!accountString.equals("")){
                nextBtn.setClickable(true);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }else {
                nextBtn.setClickable(false);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }

            if (accountString.equals("")){
                delPic.setVisibility(View.GONE);
            }else {
                delPic.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /***
     * 检查用户名是否被注册
     *
     */
    private void check_phone_available(){
        // Each press of next creates a new progress instance; on the success path it stays open
        // through get_verification_code, which dismisses it.
        hwCustomProgress = HWCustomProgress.show(this, "",
                true, null);
        hwCustomProgress.show();

        HWUserManager.getInstance().HwsdkMngCheckRigster(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                // A finished check means the account is free; the progress is not dismissed here
                // but after the code request returns.
                get_verification_code();
            }

            @Override
            public void error(Object error) {
                // Any error from the check produces the account-exists dialog, with the account
                // placed before the hint text.
                hwCustomProgress.dismiss();
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWRegisterActivityStepOne.this);
                builder.setTitle(getResources().getString(R.string.hw_prompt));
                builder.setMessage(accountString+getResources().getString(R.string.hw_user_account_exist_hint));
                builder.setPositiveButton(getResources().getString(R.string.hw_user_login_btn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // Clears the current task so the login screen starts alone with
                                // the account as its "account" extra, then finishes this step.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setClass(HWRegisterActivityStepOne.this,HWLoginActivity.class);
                                intent.putExtra("account",""+accountString);
                                startActivity(intent);
                                HWRegisterActivityStepOne.this.finish();

                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /***
     * 账号未注册时获取验证码
     */
    private void get_verification_code(){
        HWUserManager.getInstance().HwsdkMngApplyRigsterCode(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();
                // This activity is not finished, so pressing back in step two returns here with
                // the account still entered.
                Intent intent = new Intent(HWRegisterActivityStepOne.this,HWRegisterActivityStepTwo.class);
                Bundle bundle = new Bundle();
                bundle.putString("account",accountString);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void error(Object error) {
                hwCustomProgress.dismiss();
                // The error object is cast to String for the toast and also logged.
                HWDialogUtils.showToast(HWRegisterActivityStepOne.this,(String)error);
                HWLogUtils.e("code:"+error.toString());
            }
        });




    }

}
