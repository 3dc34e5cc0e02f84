package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Test
    public void firstUseGoesToLoginAndPasswordLoginOpensHome() throws Exception {
        String[] account = AppDriver.newAccount();
        MainActivity home = AppDriver.signIn(account[0], account[1]);
        System.out.println(AppDriver.describe(home));
        assertEquals(account[0], AppPreference.getInstance().getString("account_id"));
    }
}
