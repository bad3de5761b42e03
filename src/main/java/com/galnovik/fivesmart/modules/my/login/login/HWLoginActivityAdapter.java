/*
 * Supplies a view helper for the login screen: setStyle underlines the forgot-password text, and
 * checkAccount accepts every account.
 */
package com.galnovik.fivesmart.modules.my.login.login;

import android.graphics.Paint;
import android.widget.TextView;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

/**
 * 登录页面
 */
public class HWLoginActivityAdapter extends HWBaseActivityAdapter {

    /**
     * 忘记密码TextView修改样式
     * @param tvForgetPwd 忘记密码TextView
     */
    public void setStyle(TextView tvForgetPwd) {
        // setFlags replaces all paint flags with underline only, so anti-aliasing is turned back
        // on afterwards.
        tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPwd.getPaint().setAntiAlias(true);
    }


    public boolean checkAccount(String account){

        return true;
    }
}
