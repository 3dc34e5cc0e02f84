/*
 * Helpers for chat tests that act as other users against the API stub and the XMPP server. token
 * signs an account in through the app's token task. call sends a GET or POST carrying the client
 * id and token and asserts a 200. sendText and chatText build on call, so a text is first stored
 * through the API and then sent over a chat as Base64 of the stored JSON. xmpp logs a second user
 * in with credentials derived as the app derives them; badge reads the home grid's unread count,
 * and startedService runs a service whose start the app only recorded.
 */
package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.HttpClientHelper;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.utils.Md5Util;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.task.Oauth2AccessTokenTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Chat helpers for tests: other users on the stubs, the home grid, started services, dialogs. */
public final class ChatDriver {

    private ChatDriver() {
    }

    /** Signs an account in on the API stub (the app's own token task): {access_token, user_id}. */
    public static JSONObject token(String[] account) throws Exception {
        // Uses a password grant; account[0] is the account id and account[1] its password.
        Oauth2AccessTokenTask task = new Oauth2AccessTokenTask();
        task.setGrantType("password");
        task.setAccountId(account[0]);
        task.setPassword(account[1]);
        return AppDriver.run(task);
    }

    /** Asks the API stub as the user with this token; the params come in name, value pairs. */
    public static JSONObject call(String method, JSONObject token, String url, String... params) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // client_id and oauth_token go into every request; a caller param with the same name is
        // put later and overwrites them.
        map.put("client_id", FansbookApp.CLIENT_ID);
        map.put("oauth_token", token.getString("access_token"));
        // Params are read two at a time, so they must come in pairs; an odd count fails on the
        // last name's missing value.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // Any method other than "GET" is sent as a POST.
        Response response = method.equals("GET") ? HttpClientHelper.getInstance().get(url, map)
                : HttpClientHelper.getInstance().post(url, map);
        // The response's own text is the failure message, so a non-200 shows what the stub
        // replied.
        assertEquals(response.toString(), 200, response.getStatusCode());
        return response.asJsonObject();
    }

    /** A text from the user with this token to a user, stored on the API stub: its JSON. */
    public static JSONObject sendText(JSONObject token, String receiverId, String text) throws Exception {
        return call("POST", token, "https://api.chatservice.example/messages/send_text.json", "receiver_id", receiverId,
                "text", text);
    }

    /** A text from the user with this token, stored on the API stub, then sent over their chat as the app sends it. */
    public static void chatText(Chat chat, JSONObject token, String receiverId, String text) throws Exception {
        // The body is Base64 of the stored message's JSON, flag 0 being Base64.DEFAULT;
        // ChatOverXmppTest decodes the friend's inbox the same way.
        chat.sendMessage(Base64.encodeToString(sendText(token, receiverId, text).toString().getBytes(), 0));
    }

    /** Another user's own chat connection, registered and logged in the way XmppManager does it. */
    public static XMPPConnection xmpp(String userId) throws Exception {
        // Username is the client id, an underscore and the user id.
        String username = FansbookApp.CLIENT_ID + "_" + userId;
        // The password is derived from the username and client secret with Md5Util.md5, so every
        // run computes the same one without storing it.
        String password = Md5Util.md5(username + FansbookApp.CLIENT_SECRET);
        ConnectionConfiguration config = new ConnectionConfiguration(FansbookApp.XMPP_HOST, FansbookApp.XMPP_PORT,
                FansbookApp.CHAT_SERVER);
        // Security mode disabled turns off TLS for this connection.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        try {
            // Registration throws XMPPException once the account exists; because the password is
            // derived, the login below still works.
            connection.getAccountManager().createAccount(username, password);
        } catch (XMPPException alreadyThere) {
            // registered in an earlier run: the password is the same
        }
        connection.login(username, password);
        return connection;
    }

    /** The unread count the home grid's chatting item shows, "" when none. */
    public static String badge(MainActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.main_layout_first_page);
        // The tile's view is built fresh from the adapter at the chatting item's position, so it
        // reflects the adapter's current count.
        View tile = grid.getAdapter().getView(AppDriver.tilePosition(grid, MainActivity.CHATTING), null, grid);
        TextView badge = (TextView) tile.findViewById(R.id.griditem_main_layout_unread_message_count_textview);
        // A hidden badge reads as an empty string rather than whatever text it last held.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Runs the service of this class the app has asked to start (created and started). */
    public static <T extends Service> T startedService(Class<T> type) {
        Intent intent;
        // Each getNextStartedService call consumes one recorded start, so starts of other classes
        // met on the way are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                // Creates the service and delivers one start command with start id 1.
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
