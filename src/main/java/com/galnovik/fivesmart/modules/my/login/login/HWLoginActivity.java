/*
 * Runs the login screen, with account and password fields, clear buttons, a history-user popup and
 * a row of shortcut buttons that append text to the account. The fields are prefilled from the
 * first saved history user or, if there is none, from the "account" intent extra or the user
 * manager's stored account. Two TextWatchers keep trimmed copies of both fields, and the login
 * button checks those before calling HWUserManager.login. On success it cancels all notifications,
 * starts the index screen in a cleared task and finishes; on failure it shows the error text.
 * Focus and layout listeners on root decide when the clear buttons and the shortcut row appear,
 * and they lift the row above the soft keyboard.
 */
package com.galnovik.fivesmart.modules.my.login.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.manager.user.model.User;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.my.login.register.HWRegisterActivityStepOne;
import com.galnovik.fivesmart.modules.my.login.widget.HWLoginHistoryUsersPopupWindow;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;

/**
 * 登录页面
 */
public class HWLoginActivity extends HWBaseActivity implements View.OnClickListener, HWLoginHistoryUsersPopupWindow.OnUserStateChangedListener, PopupWindow.OnDismissListener, ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Focus is moved here to take it off both text fields, and its view tree observer carries the
     * focus and layout listeners.
     */
    private LinearLayout root;//主布局

    private EditText loginAccount; //输入的用户名
    private EditText loginPwd; //输入的密码
    /**
     * Trimmed account text, rewritten by accountTextWatcher on every change; it stays null until
     * the watcher first runs, which TextUtils.isEmpty treats as empty.
     */
    private String loginAccountString;//获取到的用户名字符串
    /**
     * Trimmed password text, kept by pwdTextWatcher the same way; the login button checks this
     * value, not the field itself.
     */
    private String loginPwdString;//获取到的密码字符串

    /**
     * True means the password is shown as plain text; it starts false to match the password mask
     * set in init.
     */
    private boolean eyeIsOpen = false;//眼睛是否开启状态


    private ImageView accountDel;//清空账号
    private ImageView accountArrow;//账号箭头
    private ImageView pwdDel;//清空密码
    private ImageView eyeImg;//密码眼睛

    /**
     * Row of shortcut buttons; it is visible only while the account field has focus, and
     * onGlobalLayout moves it up by the keyboard height.
     */
    private LinearLayout comLin;//底部布局


    //选择登录过的用户view
    private HWLoginHistoryUsersPopupWindow mHistoryUsersPopupWindow;
    /**
     * Anchor view below which the history popup is shown.
     */
    private LinearLayout accountLayout;//用户名布局

    //HWLoginActivityAdapter对象
    HWLoginActivityAdapter hwLoginActivityAdapter;

    //进度框
    private HWCustomProgress hwCustomProgress;


    /**
     * Assigned only after a successful login, then used once to cancel all notifications.
     */
    NotificationManager notificationManager;//通知栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up views.
        setContentView(R.layout.hw_login_activity);
        // The cast is done before init(), because init() calls setStyle on this adapter.
        hwLoginActivityAdapter = (HWLoginActivityAdapter) mAdapter;
        //获取界面
        init();
    }

    /**
     * 设置界面
     */
    private void init() {
        root = (LinearLayout) findViewById(R.id.root);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(getResources().getString(R.string.hw_user_login_title));

        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setOnClickListener(this);

        TextView tvForgetPwd = findViewById(R.id.forget_pwd);
        hwLoginActivityAdapter.setStyle(tvForgetPwd);
        tvForgetPwd.setOnClickListener(this);

        Button loginBtn = (Button) findViewById(R.id.login_activity_login_btn);
        loginBtn.setOnClickListener(this);

        loginAccount = (EditText) findViewById(R.id.login_activity_login_account);
        // The watchers are attached before the prefill below, so the setText calls there also fill
        // loginAccountString and loginPwdString.
        loginAccount.addTextChangedListener(accountTextWatcher);

        loginPwd = (EditText) findViewById(R.id.login_activity_login_pwd);
        // The password starts masked, which matches eyeIsOpen being false.
        loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginPwd.addTextChangedListener(pwdTextWatcher);

        TextView hwLoginActivityFastRegist = (TextView) findViewById(R.id.hw_login_activity_fast_regist);
        hwLoginActivityFastRegist.setOnClickListener(this);

        accountDel = findViewById(R.id.hw_login_account_del_pic);
        accountDel.setOnClickListener(this);
        // Both clear buttons start hidden; the watchers and onGlobalFocusChanged show them when
        // their field has focus and holds text.
        accountDel.setVisibility(View.GONE);

        accountArrow = findViewById(R.id.hw_login_account_arrow_pic);
        accountArrow.setOnClickListener(this);

        pwdDel = findViewById(R.id.hw_login_pwd_del);
        pwdDel.setOnClickListener(this);
        pwdDel.setVisibility(View.GONE);

        eyeImg = findViewById(R.id.hw_login_pwd_eye);
        eyeImg.setVisibility(View.GONE);

        TextView keyboardTip1 = findViewById(R.id.hw_login_keyboard_tip1);
        TextView keyboardTip2 = findViewById(R.id.hw_login_keyboard_tip2);
        // This label is set in code to "@", which is also the text its click appends.
        keyboardTip2.setText("@");
        TextView keyboardTip3 = findViewById(R.id.hw_login_keyboard_tip3);
        TextView keyboardTip4 = findViewById(R.id.hw_login_keyboard_tip4);
        TextView keyboardTip5 = findViewById(R.id.hw_login_keyboard_tip5);

        keyboardTip1.setOnClickListener(this);
        keyboardTip2.setOnClickListener(this);
        keyboardTip3.setOnClickListener(this);
        keyboardTip4.setOnClickListener(this);
        keyboardTip5.setOnClickListener(this);

        // The first saved user fills both fields. The arrow that opens the popup shows only with
        // two or more saved users, since with a single user the fields already hold it.
        ArrayList<User> users = HWUserManager.getInstance().getHistoryUserList();
        if (users != null && users.size() > 0) {
            User user = users.get(0);
            if (user != null) {
                loginAccount.setText(user.getName());
                loginPwd.setText(user.getPassword());
            }

            if (users.size() == 1) {
                accountArrow.setVisibility(View.GONE);
            } else {
                accountArrow.setVisibility(View.VISIBLE);
            }
        } else {
            //根据传入的account参数设置账号，注销后进入时隐藏返回键
            String account = getIntent().getStringExtra("account");
            if (account == null) {
                loginAccount.setText(HWUserManager.getInstance().getAccount());
            } else if (account.equals("loginOut")) {
                ivBack.setVisibility(View.GONE);
                loginAccount.setText(HWUserManager.getInstance().getAccount());
            } else {
                loginAccount.setText(account);
            }
            accountArrow.setVisibility(View.GONE);
        }

        accountLayout = findViewById(R.id.login_activity_login_account_layout);
        // The popup is created after the prefill and reports selections, deletions and dismissal
        // back to this activity.
        mHistoryUsersPopupWindow = new HWLoginHistoryUsersPopupWindow(this);
        mHistoryUsersPopupWindow.setOnUserSelectedListener(this);
        mHistoryUsersPopupWindow.setOnDismissListener(this);

        comLin = findViewById(R.id.hw_login_account_com);

        // Both listeners stay on root's observer for the activity's lifetime and fire on every
        // layout pass and every focus change in the window.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }



    /**
     * 隐藏软键盘通过加背景焦点来处理
     * @param view
     */
    @Override
    public void closeInputMethod(View view) {
        super.closeInputMethod(view);
        if (root != null) {
            // Moving focus to root makes onGlobalFocusChanged hide the shortcut row and both clear
            // buttons.
            root.requestFocus();
        }
    }

    /**
     * 获取BaseActivityAdapter对象
     *
     * @return
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns a new instance on each call.
        HWLoginActivityAdapter hwLoginActivityAdapter = new HWLoginActivityAdapter();
        return hwLoginActivityAdapter;
    }


    /**
     * 监听事件处理
     *
     * @param v 当前点击的view
     */
    public void onClick(View v) {
        switch (v.getId()) {

            //返回键
            case R.id.title_left_image:
                finish();
                break;

            //快速注册按钮
            case R.id.hw_login_activity_fast_regist:
                closeInputMethod(v);
                mAdapter.startActivity(this, HWRegisterActivityStepOne.class);
                break;

            //忘记密码按钮
            case R.id.forget_pwd:
                closeInputMethod(v);
                Intent intent = new Intent(this, HWFindPwdActivity.class);
                // Passes the trimmed account, which may be null or empty if nothing was typed.
                intent.putExtra("account", loginAccountString);
                startActivity(intent);
                break;

            //--------登录-----------
            case R.id.login_activity_login_btn: // 登录按钮

                // Both checks use the trimmed strings, so a password made only of spaces counts as
                // empty. The first empty field gets focus and a toast, and login is not attempted.
                if (TextUtils.isEmpty(loginAccountString)) {
                    loginAccount.requestFocus();
                    Toast.makeText(this, getResources().getString(R.string.hw_user_account_input), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(loginPwdString)) {
                    loginPwd.requestFocus();
                    Toast.makeText(this, getResources().getString(R.string.hw_user_password_input), Toast.LENGTH_SHORT).show();
                    return;
                }
                closeInputMethod(v);
                gotoLogin();
                break;

            case R.id.hw_login_account_del_pic:
                // Clearing the account also clears the password.
                loginAccount.setText("");
                loginPwd.setText("");
                break;

            case R.id.hw_login_keyboard_tip1:
                // Each shortcut button appends its text only while the account field has focus;
                // see setLoginAccount.
                setLoginAccount(".");
                break;
            case R.id.hw_login_keyboard_tip2:
                setLoginAccount("@");
                break;
            case R.id.hw_login_keyboard_tip3:
                setLoginAccount(".com");
                break;
            case R.id.hw_login_keyboard_tip4:
                setLoginAccount(".cn");
                break;
            case R.id.hw_login_keyboard_tip5:
                setLoginAccount(".net");
                break;

            case R.id.hw_login_pwd_del:
                loginPwd.setText("");
                break;

            case R.id.hw_login_pwd_eye:

                // Toggles between masked and plain text and swaps the eye icon. Changing the
                // transformation method moves the cursor, so it is put back at the end of the
                // text.
                if (eyeIsOpen) {
                    loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    eyeIsOpen = false;
                    loginPwd.setSelection(loginPwd.getText().toString().length());
                } else {
                    loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    eyeIsOpen = true;
                    loginPwd.setSelection(loginPwd.getText().toString().length());
                }
                loginPwd.requestFocus();
                break;

            // The arrow toggles the popup. If there are no history users, nothing opens and the
            // arrow icon is left unchanged.
            case R.id.hw_login_account_arrow_pic:
                closeInputMethod(v);
                if (mHistoryUsersPopupWindow != null) {
                    if (mHistoryUsersPopupWindow.isShowing()) {
                        mHistoryUsersPopupWindow.dismiss();
                        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_down);

                    } else {

                        ArrayList<User> historyUsers = HWUserManager.getInstance().getHistoryUserList();
                        if (historyUsers == null || historyUsers.size() < 1) return;
                        // The popup opens 60 ms later, after closeInputMethod has already run,
                        // while the arrow flips up at once.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHistoryUsersPopupWindow.showPopupWindow(accountLayout);
                            }
                        }, 60);
                        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_up);
                    }
                }

                break;
        }
    }


    //拼接账号
    private void setLoginAccount(String str) {
        // Does nothing when the account field lacks focus. For example, "abc" with ".com" becomes
        // "abc.com", and the cursor moves to the end.
        if (loginAccount.isFocused()) {
            loginAccount.setText(String.format("%s%s", loginAccount.getText().toString(), str));
            loginAccount.setSelection(loginAccount.getText().toString().length());
        }
    }

    /**
     * 登录操作
     */
    private void gotoLogin() {
        // The progress dialog stays up until one of the callbacks dismisses it.
        hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_user_logging), false, null);
        hwCustomProgress.show();

        HWUserManager.getInstance().login(loginAccountString, loginPwdString, new HWUserCallBack() {
            public void finish(Object obj) {
                hwCustomProgress.dismiss();

                // Cancels every notification the app has posted, through the application context.
                notificationManager = (NotificationManager) HWAppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                Intent intent3 = new Intent();
                intent3.setClass(HWLoginActivity.this, HWIndexActivity.class);
                // The index screen is started with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK,
                // and this activity is finished so that back does not return to login.
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
                HWLoginActivity.this.finish();
            }

            public void error(Object obj) {
                hwCustomProgress.dismiss();
                // The cast requires the error payload to be a String, which is shown as the toast
                // text.
                Toast.makeText(HWLoginActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
            }
        });

    }

    //账号输入监听
    private TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            loginAccountString = loginAccount.getText().toString().trim();
            if (loginAccount.isFocused() && s.length() > 0) {
                accountDel.setVisibility(View.VISIBLE);
            } else {
                accountDel.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    //密码监听
    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Stored trimmed, but the clear icon checks the untrimmed length, so a field of only
            // spaces still shows it.
            loginPwdString = loginPwd.getText().toString().trim();
            if (loginPwd.isFocused() && loginPwd.getText().length() > 0) {
                pwdDel.setVisibility(View.VISIBLE);

            } else {
                pwdDel.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public void onUserSelected(User selectedUser) {
        // A null selection leaves both fields unchanged.
        if (selectedUser == null) {
            return;
        }
        loginAccount.setText(selectedUser.getName());
        loginPwd.setText(selectedUser.getPassword());
    }

    @Override
    public void onUserDeleted(User deletedUser) {
        if (deletedUser == null) {
            return;
        }

        // After a deletion the fields are refilled from the first remaining user. A null or empty
        // list clears them, and the arrow stays visible only when two or more users remain.
        ArrayList<User> list = HWUserManager.getInstance().getHistoryUserList();
        if (list == null) {
            loginAccount.setText("");
            loginPwd.setText("");
            accountArrow.setVisibility(View.GONE);

        } else if (list.size() == 0) {
            loginAccount.setText("");
            loginPwd.setText("");
            accountArrow.setVisibility(View.GONE);

        } else if (list.size() == 1) {
            loginAccount.setText(list.get(0).getName());
            loginPwd.setText(list.get(0).getPassword());
            accountArrow.setVisibility(View.GONE);

        } else {
            loginAccount.setText(list.get(0).getName());
            loginPwd.setText(list.get(0).getPassword());
            accountArrow.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes, so the arrow always returns to pointing down.
        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_down);

        if (root != null) {
            root.requestFocus();
        }
    }

    //焦点
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {


        // Focus on the account field shows the shortcut row, plus its clear icon if there is text.
        // Any other focus, or none, hides both.
        if (newFocus != null && newFocus.getId() == loginAccount.getId()) {
            comLin.setVisibility(View.VISIBLE);
            if (loginAccount.getText().length() > 0) {
                accountDel.setVisibility(View.VISIBLE);

            } else {
                accountDel.setVisibility(View.GONE);
            }
        } else {
            comLin.setVisibility(View.GONE);
            accountDel.setVisibility(View.GONE);
        }

        // The password clear icon follows the same rule: it is visible only while the password
        // field has focus and holds text.
        if (newFocus != null && newFocus.getId() == loginPwd.getId()) {

            if (loginPwd.getText().length() > 0) {
                pwdDel.setVisibility(View.VISIBLE);

            } else {
                pwdDel.setVisibility(View.GONE);
            }
        } else {
            pwdDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Keyboard height is the root's height minus the bottom of the visible window frame. For
        // example, with a root of 1800 and r.bottom of 1100 the height is 700, so comLin slides up
        // by 700 over 60 ms.
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getHeight();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        HWLogUtils.e("111111111111111heightDifference=" + keypadHeight + ",screenHeight="+screenHeight+",r.bottom="+r.bottom+", r.top="+r.top);

        boolean isKeyboardShowing = keypadHeight > 0;
        if (isKeyboardShowing) {
            HWLogUtils.e("111111111111");
            comLin.animate().translationY(-keypadHeight).setDuration(60).start();
            if (loginAccount.isFocused()) {
                comLin.setVisibility(View.VISIBLE);
            }
        } else {
            // A difference of zero or less counts as keyboard hidden, so the row returns to its
            // place and is hidden.
            HWLogUtils.e("11111111111122222222222222");
            comLin.animate().translationY(0).start();
            comLin.setVisibility(View.GONE);
        }

    }
}
