/*
 * Validates an account string for the find-password screen, accepting it when HWStringUtils judges
 * it to be an email or a mobile number and rejecting everything else.
 */
package com.galnovik.fivesmart.modules.my.login.login;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.utils.HWStringUtils;

public class HWFindPwdActivityAdepter extends HWBaseActivityAdapter {

    /**
     * 检查邮箱或手机号码是否合法
     * */
    public boolean checkAccountFormat(String account) {
        // The email check runs first, and the mobile check runs only when it fails.
        if (HWStringUtils.isEmail(account)) {
            return true;
        } else if (HWStringUtils.isMobileNumber(account)) {
            return true;
        } else {
            return false;
        }
    }
}
