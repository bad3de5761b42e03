/*
 * Shows the login entry screen and sends each of its two buttons to its own screen: the login
 * button opens HWLoginActivity and the register button opens HWRegisterActivityStepOne.
 */
package com.galnovik.fivesmart.modules.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.modules.my.login.register.HWRegisterActivityStepOne;

public class HWLoginIndexActivity extends HWBaseActivity implements View.OnClickListener{

    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_login_index_activity);
        findViewById(R.id.login_index_login_btn).setOnClickListener(this);
        findViewById(R.id.login_index_register_btn).setOnClickListener(this);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns null instead of an adapter, unlike the find-password screen, which reads its
        // adapter back through mAdapter.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this one listener, so the view id picks the target screen, and any
        // other id matches no case and does nothing.
        switch (v.getId()){
            case R.id.login_index_login_btn://登录
                startActivity(new Intent(this,HWLoginActivity.class));
                break;
            case R.id.login_index_register_btn://注册
                startActivity(new Intent(this,HWRegisterActivityStepOne.class));
                break;
        }
    }
}
