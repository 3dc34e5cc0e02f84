/*
 * Drives one signed-in account's conversation list against the chat stub. Two other accounts send
 * texts, then the test checks the home badge and the list rows, opens one conversation, answers
 * the other, deletes one and clears the rest. The helper unread asks the stub how many messages
 * are still unread for a token, so each deletion is checked on the server side as well as on
 * screen. The helper text renders one row through the adapter and reads one of its text views.
 */
package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void oneRowPerPartnerDeletedHereAndOnTheStub() throws Exception {
        String[] mine = AppDriver.newAccount();
        JSONObject myToken = ChatDriver.token(mine);
        String me = myToken.getString("user_id");
        JSONObject he = ChatDriver.token(AppDriver.newAccount());
        JSONObject she = ChatDriver.token(AppDriver.newAccount());
        // Her gender is set to "f" before she writes, so her row can later be checked for the
        // female placeholder portrait.
        ChatDriver.call("POST", she, "https://api.host.example/users/update.json", "gender", "f");
        // He sends eleven numbered texts, one more than the ten the conversation screen shows at
        // first, so the history button has exactly one more to load.
        for (int i = 1; i <= 11; i++) {
            ChatDriver.sendText(he, me, "第" + i + "条");
        }
        ChatDriver.sendText(she, me, "你好");

        MainActivity home = AppDriver.signIn(mine[0], mine[1]);
        // The badge reaches 12 once his eleven texts and her one are all counted.
        AppDriver.until(() -> "12".equals(ChatDriver.badge(home)));
        MainChattingActivity chats = AppDriver.tile(home, MainActivity.CHATTING, MainChattingActivity.class);
        ListView rows = (ListView) chats.findViewById(R.id.main_chatting_layout_listview);
        // There is one row per partner, not one per message, and row 0 holds her text.
        assertEquals(2, rows.getCount());
        assertEquals("你好", text(rows, 0, R.id.listitem_main_chatting_layout_details_textview));
        assertEquals("第11条", text(rows, 1, R.id.listitem_main_chatting_layout_details_textview));
        // His row's count view shows all 11 of his unread texts.
        assertEquals("11", text(rows, 1, R.id.listitem_main_chatting_layout_count_textview));

        // his conversation: the latest ten, then the whole history
        shadowOf(rows).performItemClick(1);
        SubChattingActivity talk = AppDriver.next(SubChattingActivity.class);
        ListView lines = (ListView) talk.findViewById(R.id.sub_chatting_layout_listview);
        // The conversation first shows ten of his texts; the message log button loads the whole
        // history of 11.
        assertEquals(10, lines.getCount());
        AppDriver.click(talk, R.id.sub_chatting_layout_message_log_button);
        assertEquals(11, lines.getCount());
        // read now, his texts leave home's count
        AppDriver.until(() -> "1".equals(ChatDriver.badge(home)));

        // my answer to her, who has no picture: her row shows her placeholder, not mine
        shadowOf(rows).performItemClick(0);
        talk = AppDriver.next(SubChattingActivity.class);
        AppDriver.type(talk, R.id.sub_chatting_layout_input_edittext, "你也好");
        AppDriver.click(talk, R.id.sub_chatting_layout_send_message_button);
        // Each call to text renders the row anew, so this poll sees her row change as soon as the
        // list takes the answer.
        AppDriver.until(() -> "你也好".equals(text(rows, 0, R.id.listitem_main_chatting_layout_details_textview)));
        ImageView icon = (ImageView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.listitem_main_chatting_layout_icon_imageview);
        assertEquals(R.drawable.ic_middle_portrait_female, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // delete her conversation (a long press opens no conversation), then clear all: gone here and on the stub
        AppDriver.longPress(rows, 0);
        // A long press on a row must start no activity, only the dialog that the positive press
        // answers.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> rows.getCount() == 1);
        // After her conversation is deleted, the stub still lists his 11 texts for me, so only
        // hers left the server.
        assertEquals(11, unread(myToken));
        // The title bar's right button asks to clear every conversation, and the positive press
        // confirms it.
        AppDriver.click(chats, R.id.title_bar_layout_right_button);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        View prompt = chats.findViewById(R.id.main_chatting_layout_prompt_imageview);
        // The prompt image becomes visible once the list is empty, so waiting for it waits for the
        // clear to finish.
        AppDriver.until(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getCount());
        // Clearing all also empties my unread list on the stub.
        assertEquals(0, unread(myToken));
    }

    private static int unread(JSONObject token) throws Exception {
        // Counts the entries of the "messages" array that the stub returns for this token.
        return ChatDriver.call("GET", token, "https://api.chatservice.example/messages/unread.json")
                .getJSONArray("messages").length();
    }

    private static String text(ListView list, int position, int id) {
        // Fails with a ClassCastException if the view with that id is not a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
