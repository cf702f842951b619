/*
 * Robolectric tests of the login screen: where a login leads, what a failed login leaves behind,
 * the privacy button, and a screen that closes itself.
 */
package com.sytavio.wayg;

import android.content.Intent;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Login.LoginActivity;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.SignUp.SignUpActivity;
import com.sytavio.wayg.Util.TransparencyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void newAccountSignsUpAndNamedAccountGoesToMain() throws Exception {
        // A fresh account has a placeholder name containing "user_", so login leads to sign-up;
        // once the name is set through the server, the same login leads to the main screen.
        assertEquals(SignUpActivity.class.getName(), logIn());
        assertTrue(AccountDataController.getInstance().getData().getName().contains("user_"));

        call("PUT", "accounts/me", token(), "{\"name\":\"alice\",\"avatar\":\"\"}");
        assertEquals(MainActivity.class.getName(), logIn());
        assertEquals("alice", AccountDataController.getInstance().getData().getName());
    }

    @Test
    public void failuresToast() {
        // With the server stopped the login request fails: a retry toast, no next screen and no
        // stored account.
        server.stop();
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_login).performClick();
        waitUntil(() -> login.getString(R.string.try_again_in_a_few_minutes).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountDataController.getInstance().getData());
    }

    @Test
    public void privacyOpensPolicyAddress() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The privacy button opens the policy address in a view intent rather than a screen of the
        // app.
        login.findViewById(R.id.login_privacy).performClick();
        Intent tab = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://docs.example/privacy-policy", tab.getDataString());
    }

    @Test
    public void transparentScreenClosesAtOnce() {
        // Setup alone leaves this screen finishing, without any input.
        assertTrue(Robolectric.setupActivity(TransparencyActivity.class).isFinishing());
    }
}
