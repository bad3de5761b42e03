/*
 * Checks that a connectivity broadcast forwards the phone's address to the SDK only when it
 * differs from HWBaseApplication.ip. The same address is sent twice, first with it already known
 * and then with it cleared.
 */
package com.galnovik.fivesmart.common.netlistener;

import static com.PushTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.utils.HWNetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HWNetStateChangeReceiverTest {

    @Test
    public void aNewPhoneAddressReachesTheSdkAsEvent3() {
        ShadowHWDevSdk.reset();
        String address = HWNetUtil.getMyIpAddress();
        // Both halves compare against this address, so it must exist on the test machine.
        assertNotNull(address);

        // The address the app already knows is not sent again.
        HWBaseApplication.ip = address;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A 500 ms wait, ten 50 ms steps, must pass with no address reported.
        assertTrue(!waitFor(500, () -> ShadowHWDevSdk.phoneIp() != null));

        HWBaseApplication.ip = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With the known address cleared, the same broadcast must report it within the default 8 s
        // wait.
        assertTrue(waitFor(() -> address.equals(ShadowHWDevSdk.phoneIp())));
    }
}
