/*
 * Logs the client into the XMPP server over the connection XmppManager holds, then hands control
 * back to XmppManager.runTask. Before login it registers a chat listener. After login it announces
 * availability, saves the username and attaches the manager's connection listener. An error whose
 * message holds "401" triggers account re-registration; any other failure starts the reconnection
 * thread.
 */
package com.ralrorix.framework.xmpp;

import android.util.Log;

import com.ralrorix.framework.core.AppPreference;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class LoginTask implements Runnable {
    private final static String TAG = LoginTask.class.getSimpleName();

    private XmppManager xmppManager;

    public LoginTask(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void run() {
        Log.i(TAG, "LoginTask is running...");

        // An already authenticated connection skips login but still advances the manager's task
        // chain.
        if (xmppManager.isAuthenticated()) {
            Log.i(TAG, "Login already");
            xmppManager.runTask();
            return;
        }

        try {
            // Listen for incoming chats before the login's presence lets the server hand over
            // offline messages
            XmppManager.getConnection().getChatManager().addChatListener(new XmppChatListener());

            Log.d(TAG, "username=" + xmppManager.getUsername());
            XmppManager.getConnection().login(xmppManager.getUsername(), xmppManager.getPassword());

            Presence presence = new Presence(Presence.Type.available);
            XmppManager.getConnection().sendPacket(presence);

            // Saved under the same key RegisterTask writes after a successful registration.
            AppPreference.getInstance().putString("xmpp_username", xmppManager.getUsername());
            Log.d(TAG, "Login successfully");
            // Attached only after login succeeds, so a failed attempt never adds this listener.
            if (xmppManager.getConnectionListener() != null) {
                XmppManager.getConnection().addConnectionListener(xmppManager.getConnectionListener());
            }

        } catch (XMPPException e) {
            Log.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());

            String INVALID_CREDENTIALS_ERROR_CODE = "401";
            String errorMessage = e.getMessage();
            // The null check guards exceptions without a message. On this path runTask is skipped
            // and re-registration takes over.
            if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
                xmppManager.reregisterAccount();
                return;
            }

            xmppManager.startReconnectionThread();

        } catch (Exception e) {
            Log.e(TAG, "Failed to login to server. Caused by: " + e.getMessage());

            xmppManager.startReconnectionThread();
        }

        // Reached after success and after every failure except the 401 case, so the task chain
        // advances even while reconnection runs.
        xmppManager.runTask();
    }
}
