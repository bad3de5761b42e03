/*
 * Checks that the sign-in landing screen shows its two button labels from string resources and
 * that each button starts its screen. The login button starts the sign-in activity and the
 * register button starts the first register step. Both target activities are then built to confirm
 * they set up without throwing.
 */
package com.galnovik.fivesmart.modules.my.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.modules.my.login.register.HWRegisterActivityStepOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWLoginIndexActivityTest {

    @Test
    public void leadsToSignInAndToRegister() {
        HWLoginIndexActivity index = Robolectric.buildActivity(HWLoginIndexActivity.class).setup().get();
        Button login = index.findViewById(R.id.login_index_login_btn);
        Button register = index.findViewById(R.id.login_index_register_btn);
        assertEquals(index.getString(R.string.hw_user_login_btn), login.getText().toString());
        assertEquals(index.getString(R.string.hw_user_register_title), register.getText().toString());

        login.performClick();
        // getNextStartedActivity consumes the recorded intents in order, so each click's intent is
        // read right after that click.
        assertEquals(HWLoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        register.performClick();
        assertEquals(HWRegisterActivityStepOne.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // Both screens open from there.
        Robolectric.buildActivity(HWLoginActivity.class).setup();
        Robolectric.buildActivity(HWRegisterActivityStepOne.class).setup();
    }
}
