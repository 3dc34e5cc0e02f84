/*
 * Fast registration from the login screen creates an account whose id is all digits and opens
 * home. A second try, from a login screen started with the change-account purpose, is answered
 * with the registered prompt and leaves the stored account id as it was. ShadowBundleDialogs is
 * installed so the dialogs can be read.
 */
package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralrorix.AppDriver;
import com.ralrorix.ShadowBundleDialogs;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBundleDialogs.class)
public class FastRegistrationTest {

    @Test
    public void registersOnceThenPromptsWithin24Hours() throws Exception {
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        AppDriver.click(login, R.id.login_layout_fast_registration_button);
        AppDriver.waitFor(MainActivity.class);
        String accountId = AppPreference.getInstance().getString("account_id");
        // The stored account id must be a non-empty run of digits.
        assertTrue(accountId.matches("\\d+"));

        Intent again = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_login_purpose", LoginActivity.CHANGE_ACCOUNT);
        // The activity is built directly with Robolectric so that the purpose extra reaches this
        // second login screen.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        AppDriver.click(second, R.id.login_layout_fast_registration_button);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(second.getString(R.string.registered_prompt), shadowOf(prompt).getMessage().toString());
        // The refusal keeps the first account's id in preferences.
        assertEquals(accountId, AppPreference.getInstance().getString("account_id"));
    }
}
