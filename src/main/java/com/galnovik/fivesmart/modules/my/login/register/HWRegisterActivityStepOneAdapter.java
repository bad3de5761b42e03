/*
 * Accepts a registration account when HWStringUtils recognises it as either an email address or a
 * mobile number.
 */
package com.galnovik.fivesmart.modules.my.login.register;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.utils.HWStringUtils;

public class HWRegisterActivityStepOneAdapter extends HWBaseActivityAdapter {
    public HWRegisterActivityStepOneAdapter(){

    }
    /**
     * 检查是否为邮箱或手机号
     */
    public boolean checkAccountFormat(String mAccount){
        return HWStringUtils.isEmail(mAccount)|| HWStringUtils.isMobileNumber(mAccount);
    }
}
