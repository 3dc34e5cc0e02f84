/*
 * Drives the settings screen reached from the home tile: its eight entries, Sina authorization and
 * cancellation, the FAQ, and the cooperation and feedback forms with their checks. Every test but
 * the first reaches a screen through entry, which signs in a fresh user and taps a settings row at
 * a fixed position. The tests therefore rely on the order of the list: 2 authorize, 3 FAQ, 4
 * cooperation, 5 feedback. The form tests build emails from System.nanoTime, so their stored rows
 * can be told apart in the stub's log.
 */
package com.ralrorix.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.module.about.AboutActivity;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Signs in a new user and opens the settings entry at position from the home screen's settings tile. */
    private static <T extends Activity> T entry(int position, Class<T> type) throws Exception {
        SettingsActivity settings = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.SETTINGS, SettingsActivity.class);
        // Positions in the settings list count from 0.
        Screens.tap((ListView) settings.findViewById(R.id.settings_layout_settings_listview), position);
        return AppDriver.next(type);
    }

    private static int background(View view) {
        // Backgrounds are compared by the drawable resource they were created from, as
        // Robolectric's shadow records it.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsListOpensEachEntry() throws Exception {
        SettingsActivity settings = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.SETTINGS, SettingsActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.settings_layout_settings_listview);
        // Entries 0 to 7: the password dialog, account switch, four screens, about, and the
        // support link.
        assertEquals(8, list.getAdapter().getCount());

        Screens.tap(list, 0);
        // Entry 0 opens a dialog with two new-password fields, and values that differ are refused
        // with a toast.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialogitem_settings_layout_new_password_edittext)).setText("123456");
        ((EditText) dialog.findViewById(R.id.dialogitem_settings_layout_new_password_again_edittext)).setText("123457");
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        Screens.tap(list, 1);
        // Entry 1 opens the sign-in screen for switching accounts.
        assertTrue(AppDriver.describe(AppDriver.next(LoginActivity.class)).contains("切换账号"));
        Class<?>[] screens = { AuthorizeSettingsActivity.class, FaqActivity.class, CooperationActivity.class,
                SuggestionFeedbacksActivity.class };
        // Entries 2 to 5 each open their own screen, in this order.
        for (int i = 0; i < screens.length; i++) {
            Screens.tap(list, 2 + i);
            AppDriver.next(screens[i].asSubclass(Activity.class));
        }
        Screens.tap(list, 6);
        assertTrue(AppDriver.describe(AppDriver.next(AboutActivity.class)).contains("牛人库：结识牛人"));
        Screens.tap(list, 7);
        // Entry 7 starts no screen of the app but a VIEW intent for the support web page.
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("http://www.sample-social.example/support", support.getDataString());
    }

    @Test
    public void sinaIsAuthorizedThroughTheWebPageAndCancelled() throws Exception {
        AuthorizeSettingsActivity authorize = entry(2, AuthorizeSettingsActivity.class);
        ImageButton sina = (ImageButton) authorize.findViewById(R.id.authorize_settings_layout_sina_imagebutton);
        // Before authorization, the Sina button shows the authorize background.
        assertEquals(R.drawable.selector_authorize_btn, background(sina));

        sina.performClick();
        WebViewActivity web = AppDriver.next(WebViewActivity.class);
        AppDriver.authorizeSina(web, WebViewActivity.AUTHORIZE);
        assertTrue(SinaAccessToken.getInstance().isAccessTokenValid());
        // Handing the web page's result back to the settings screen is what brings the success
        // toast and the cancel-authorize background.
        shadowOf(authorize).receiveResult(web.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.selector_cancel_authorize_btn, background(sina));

        // A second tap on an authorized button cancels: the token is no longer valid and the
        // background goes back.
        sina.performClick();
        assertFalse(SinaAccessToken.getInstance().isAccessTokenValid());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.selector_authorize_btn, background(sina));
    }

    @Test
    public void faqListOpensTheAnswer() throws Exception {
        FaqActivity faqs = entry(3, FaqActivity.class);
        ListView list = (ListView) faqs.findViewById(R.id.faq_layout_listview);
        // The FAQ arrives after the screen opens, so the test waits until an adapter is set.
        AppDriver.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Rows are numbered from 1 with a trailing dot.
        assertEquals("1.", AppDriver.text(row, R.id.listitem_faq_layout_line_num_textview));

        Screens.tap(list, 0);
        FaqDetailActivity detail = AppDriver.next(FaqDetailActivity.class);
        // The detail shows the same title as the row tapped.
        assertEquals(AppDriver.text(row, R.id.listitem_faq_layout_title_textview),
                AppDriver.text(detail, R.id.faq_detail_layout_title_textview));
        assertEquals("金币可以用来给好友送礼物。", AppDriver.text(detail, R.id.faq_detail_layout_text_textview));
    }

    @Test
    public void cooperationChecksEmailAndTextThenIsStoredAsACooperation() throws Exception {
        CooperationActivity cooperation = entry(4, CooperationActivity.class);
        // A unique address lets Screens.stored find this run's row among earlier rows in the log.
        String email = "co" + System.nanoTime() + "@example.com";
        // co@example is rejected with the email toast, even with valid text filled in.
        AppDriver.type(cooperation, R.id.cooperation_layout_email_edittext, "co@example");
        AppDriver.type(cooperation, R.id.cooperation_layout_text_edittext, "合作办一场秀");
        AppDriver.click(cooperation, R.id.cooperation_layout_commit_button);
        assertEquals("邮箱地址不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        AppDriver.type(cooperation, R.id.cooperation_layout_email_edittext, email);
        // Once the email is valid, empty text is refused next.
        AppDriver.type(cooperation, R.id.cooperation_layout_text_edittext, "");
        AppDriver.click(cooperation, R.id.cooperation_layout_commit_button);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // past 500 characters the button is off, and on again once the text is shortened
        View commit = cooperation.findViewById(R.id.cooperation_layout_commit_button);
        // 501 characters is one past the limit, so the button turns off and a toast names the
        // 500-character limit.
        AppDriver.type(cooperation, R.id.cooperation_layout_text_edittext, "好".repeat(501));
        assertFalse(commit.isEnabled());
        assertEquals("合作内容不能超过500字", ShadowToast.getTextOfLatestToast());
        AppDriver.type(cooperation, R.id.cooperation_layout_text_edittext, "合作办一场秀");
        assertTrue(commit.isEnabled());
        AppDriver.click(cooperation, R.id.cooperation_layout_commit_button);
        AppDriver.until(cooperation::isFinishing);
        assertEquals("提交成功，我们会将回复发送到您的邮箱", ShadowToast.getTextOfLatestToast());
        // The stub's log must hold a cooperations row containing this email.
        assertTrue(Screens.stored("cooperations", email));
    }

    @Test
    public void feedbackKeepsTo140CharactersThenIsStored() throws Exception {
        SuggestionFeedbacksActivity feedback = entry(5, SuggestionFeedbacksActivity.class);
        String email = "fb" + System.nanoTime() + "@example.com";
        View commit = feedback.findViewById(R.id.suggestion_feedback_layout_commit_button);
        AppDriver.type(feedback, R.id.suggestion_feedback_layout_email_edittext, email);
        // 141 characters, one over the limit, turn sending off; exactly 140 turns it back on.
        AppDriver.type(feedback, R.id.suggestion_feedback_layout_text_edittext, "好".repeat(141));
        assertFalse(commit.isEnabled());
        assertEquals("反馈内容不能超过140字", ShadowToast.getTextOfLatestToast());
        AppDriver.type(feedback, R.id.suggestion_feedback_layout_text_edittext, "好".repeat(140));
        assertTrue(commit.isEnabled());
        AppDriver.type(feedback, R.id.suggestion_feedback_layout_text_edittext, "");
        // Empty text is refused on commit with the empty-content toast.
        commit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        AppDriver.type(feedback, R.id.suggestion_feedback_layout_text_edittext, "希望增加夜间模式");
        commit.performClick();
        AppDriver.until(feedback::isFinishing);
        // Success finishes the screen and leaves a feedbacks row with this email in the stub's
        // log.
        assertTrue(Screens.stored("feedbacks", email));
    }
}
