/*
 * Runs the find-password screen. The user types an email or phone number, with shortcut keys that
 * append ".", "@", ".com", ".cn" or ".net", and taps next. A text watcher keeps accountString
 * trimmed, and it enables the next button and clear icon only while that string is non-empty. On
 * next, the adapter's format check gates a registration lookup: its finish callback ends with a
 * prompt dialog, while its error callback requests a recovery code and, on success, opens
 * HWSetNewPwdActivity with the account. A global layout listener detects the soft keyboard and
 * lifts the shortcut bar above it.
 */
package com.galnovik.fivesmart.modules.my.login.login;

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
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWFindPwdActivity extends HWBaseActivity implements View.OnClickListener {

    private Button nextBtn;//下一步
    private ImageView delPic;
    private EditText account;
    private String accountString;
    private HWCustomProgress hwCustomProgress;
    private TextView accountTip1, accountTip2, accountTip3, accountTip4, accountTip5;
    private LinearLayout comLin;//com键盘
    private LinearLayout root;// 根布局

    private HWFindPwdActivityAdepter hwForgetPwdActivityAdepter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_find_pwd_activity);
        // The cast matches the type that getActivityAdapter below returns.
        hwForgetPwdActivityAdepter = (HWFindPwdActivityAdepter) mAdapter;
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_user_find_password_title));
        findViewById(R.id.title_left_image).setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.hw_find_pwd_next_btn);
        nextBtn.setOnClickListener(this);
        // Starts out disabled, and the text watcher enables it once the trimmed text is non-empty.
        nextBtn.setClickable(false);
        account = (EditText) findViewById(R.id.hw_find_pwd_activity_login_account);
        // Attached before the setText below, so the prefilled account also passes through the
        // watcher, which sets accountString and the button state.
        account.addTextChangedListener(textWatcher); //和当前的EditText绑定
        delPic = (ImageView) findViewById(R.id.hw_find_pwd_del_pic);
        delPic.setVisibility(View.GONE);
        delPic.setOnClickListener(this);

        // Prefills from the caller's "account" extra; when the extra is missing, getStringExtra
        // gives null, which EditText shows as empty text.
        account.setText(getIntent().getStringExtra("account"));
        account.setSelection(account.getText().length());

        // Created once here and reused by checkPhoneAvailable and gotoGetVerificationCode, which
        // show and dismiss it.
        hwCustomProgress = HWCustomProgress.show(HWFindPwdActivity.this, getResources().getString(R.string.hw_user_code_obtaining), true, null);

        accountTip1 = (TextView) findViewById(R.id.hw_login_keyboard_tip1);
        accountTip2 = (TextView) findViewById(R.id.hw_login_keyboard_tip2);
        // Set in code so the key's label matches the "@" that its click appends.
        accountTip2.setText("@");
        accountTip3 = (TextView) findViewById(R.id.hw_login_keyboard_tip3);
        accountTip4 = (TextView) findViewById(R.id.hw_login_keyboard_tip4);
        accountTip5 = (TextView) findViewById(R.id.hw_login_keyboard_tip5);

        accountTip1.setOnClickListener(this);
        accountTip2.setOnClickListener(this);
        accountTip3.setOnClickListener(this);
        accountTip4.setOnClickListener(this);
        accountTip5.setOnClickListener(this);

        comLin = (LinearLayout) findViewById(R.id.hw_login_account_com);
        root = (LinearLayout) findViewById(R.id.root);

        // The shortcut bar is visible only while the account field has focus.
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    comLin.setVisibility(View.VISIBLE);
                }else {
                    comLin.setVisibility(View.GONE);
                }
            }
        });

        //软键盘监听 如果弹出 才设置 为展示
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    private int heightDifference;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //Rect就是矩形的意思，left,top,right和bottom分别表示左,上，右，下，四个边表示的像素位置
                        root.getWindowVisibleDisplayFrame(r);
                        int screenHeight = root.getHeight();
                        // Worked example: with root height 1920 and a visible frame bottom of
                        // 1100, the difference 820 is above 1920 / 3 = 640, so the keyboard counts
                        // as open and the bar moves up 820 px. With the keyboard closed, the
                        // difference is near 0 and the bar is reset.
                        heightDifference = screenHeight - r.bottom;//表示键盘开启的高度

                        boolean flag = heightDifference > (screenHeight / 3);
                        //flag通过判断键盘是否开启的逻辑，来设置是否显示底部于顶部的距离。
                        if (flag) {
                            comLin.animate().translationY(-heightDifference).setDuration(60).start();
                            // Shown only when the account field holds focus, so an open keyboard
                            // for any other view keeps the bar hidden.
                            if (account.isFocused()) {
                                comLin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Moves the bar back to its resting position and hides it whenever the
                            // keyboard counts as closed.
                            comLin.animate().translationY(0).start();
                            comLin.setVisibility(View.GONE);
                        }

                    }

                }

        );
    }

    @Override
    public void closeInputMethod(View view) {
        super.closeInputMethod(view);
        // Clearing focus fires the focus listener, which hides the shortcut bar.
        if(account.isFocused()) {
            account.clearFocus();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWFindPwdActivityAdepter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_find_pwd_del_pic:
                // Clearing the text fires the watcher, which disables next and hides this icon.
                account.setText("");
                break;
            case R.id.hw_find_pwd_next_btn:
                // 发送验证码
                if (hwForgetPwdActivityAdepter.checkAccountFormat(accountString)) {
                    checkPhoneAvailable();
                } else {
                    HWUIUtils.showToast(HWFindPwdActivity.this, getResources().getString(R.string.hw_user_account_error_hint));
                }
                break;
            case R.id.hw_login_keyboard_tip1:
                // Each shortcut appends to the raw text and then moves the cursor to the end; the
                // resulting text change makes the watcher refresh accountString.
                account.setText(account.getText().toString() + ".");
                account.setSelection(account.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip2:
                account.setText(account.getText().toString() + "@");
                account.setSelection(account.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip3:
                account.setText(account.getText().toString() + ".com");
                account.setSelection(account.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip4:
                account.setText(account.getText().toString() + ".cn");
                account.setSelection(account.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip5:
                account.setText(account.getText().toString() + ".net");
                account.setSelection(account.getText().toString().length());
                break;
        }
    }

    private void checkPhoneAvailable() {
        // Stays visible across the lookup; each callback path dismisses it, either directly or
        // through gotoGetVerificationCode.
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngCheckRigster(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                // The lookup's finish path stops the flow with an informational dialog, and no
                // code is requested.
                hwCustomProgress.dismiss();
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWFindPwdActivity.this);
                builder.setTitle(getResources().getString(R.string.hw_prompt));
                builder.setMessage(getResources().getString(R.string.hw_user_register_un_exist));
                builder.setPositiveButton(getResources().getString(R.string.hw_know),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

            @Override
            public void error(Object obj) {
                // Only the error path of the registration check goes on to request a recovery
                // code, and the progress dialog stays up until that request answers.
                gotoGetVerificationCode();
            }
        });
    }

    private void gotoGetVerificationCode() {
        HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();

                Intent intent = new Intent(HWFindPwdActivity.this, HWSetNewPwdActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same "account" key that this screen reads from its own intent.
                bundle.putString("account", accountString);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                // Shows the error object as text; the cast needs obj to be a String or null, and
                // null appears as "null".
                HWUIUtils.showToast(HWFindPwdActivity.this, ""+(String) obj);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Trimming makes text made only of spaces count as empty.
            accountString = account.getText().toString().trim();
            if (accountString.equals("")) {
                nextBtn.setClickable(false);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            } else {
                nextBtn.setClickable(true);
                nextBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }

            if (accountString.equals("")) {
                delPic.setVisibility(View.GONE);
            } else {
                delPic.setVisibility(View.VISIBLE);
            }
        }
    };

}
