/*
 * Checks the gold coin screen for a new user. The balance starts at 0, and an offer-wall order
 * worth 30 points raises it to 30. The first Sina share leads to the Sina sign-in page, and the
 * second one earns 20 more. A third share within 24 hours is answered with a refusal prompt. The
 * share helper is the tap-then-confirm that each share needs, with ZoneDriver.settle run in
 * between so the dialog can appear.
 */
package com.ralrorix.module.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrorix.AppDriver;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.zone.ZoneDriver;
import com.ralrorix.niurenku.R;

import java.util.Arrays;

import net.youmi.android.appoffers.EarnedPointsOrder;
import net.youmi.android.appoffers.YoumiOffersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoldCoinTest {

    static String balance(GoldCoinActivity gold) {
        return AppDriver.text(gold, R.id.gold_coin_layout_your_current_gold_coin_counts_textview);
    }

    /** Taps "share to Sina for coins" and, in the dialog it answers with, "share". */
    static void share(GoldCoinActivity gold) {
        AppDriver.click(gold, R.id.gold_coin_layout_share_sina_weibo_earn_gold_coin_button);
        ZoneDriver.settle();
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void offerWallAndSinaShareEarnCoinsOnceADay() throws Exception {
        GoldCoinActivity gold = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.GOLD_COIN, GoldCoinActivity.class);
        ZoneDriver.settle();
        assertEquals("x 0", balance(gold));

        // Two orders are set, worth 30 and 0 points; the balance ends at x 30, so the zero order
        // adds nothing.
        YoumiOffersManager.setOrders(Arrays.asList(new EarnedPointsOrder(30), new EarnedPointsOrder(0)));
        AppDriver.click(gold, R.id.gold_coin_layout_download_app_earn_gold_coin_button);
        ZoneDriver.settle();
        assertEquals("x 30", balance(gold));

        // without a Sina token the share goes to the Sina sign-in page first
        share(gold);
        // Once sign-in is authorized on the web page, the same share can be tried again.
        AppDriver.authorizeSina(AppDriver.waitFor(WebViewActivity.class), WebViewActivity.AUTHORIZE);
        share(gold);
        // 30 + 20 = 50, so one share is worth 20 coins.
        AppDriver.until(() -> "x 50".equals(balance(gold)));
        assertEquals("成功分享到新浪微博", ShadowToast.getTextOfLatestToast());

        // This tap goes direct, not through share, because this time a prompt answers instead of
        // the share dialog.
        AppDriver.click(gold, R.id.gold_coin_layout_share_sina_weibo_earn_gold_coin_button);
        ZoneDriver.settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("24小时内只能分享一次，明天再来吧", shadowOf(prompt).getMessage().toString());
    }
}
