/*
 * Starts from the login screen. Tapping login with both fields empty shows the empty toast at
 * once. A wrong password shows the error toast only after the server answers, which is why that
 * check waits. The right password opens home and stores the account id.
 */
package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start on first use, and the password login with its two refusals. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Test
    public void firstUseGoesToLoginWhichRefusesEmptyAndWrongThenOpensHome() throws Exception {
        String[] account = AppDriver.newAccount();
        LoginActivity login = AppDriver.launch(LoginActivity.class);

        AppDriver.click(login, R.id.login_layout_login_button);
        // The empty check is asserted right after the click, with no wait, so it is made before
        // any request.
        assertEquals(login.getString(R.string.account_or_password_is_empty), ShadowToast.getTextOfLatestToast());

        AppDriver.type(login, R.id.login_layout_fansbook_account_edittext, account[0]);
        AppDriver.type(login, R.id.login_layout_fansbook_password_edittext, "wrong" + account[1]);
        AppDriver.click(login, R.id.login_layout_login_button);
        String error = login.getString(R.string.account_or_password_is_error);
        AppDriver.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // Only the password is retyped, and the account field keeps the value typed earlier.
        AppDriver.type(login, R.id.login_layout_fansbook_password_edittext, account[1]);
        AppDriver.click(login, R.id.login_layout_login_button);
        AppDriver.waitFor(MainActivity.class);
        assertEquals(account[0], AppPreference.getInstance().getString("account_id"));
    }
}
