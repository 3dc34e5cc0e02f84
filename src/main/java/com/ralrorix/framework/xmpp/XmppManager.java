/*
 * Runs the steps of a chat login one at a time on a single background thread. connect queues a
 * ConnectTask, a RegisterTask when the stored xmpp_username differs from the current username, and
 * a LoginTask. addTask submits a task at once when none runs and queues it otherwise, and each
 * task calls runTask when it ends so the next one starts. mRunning and mTasks, both guarded by the
 * mTasks lock, hold that chain. The service's TaskTracker is raised once per added task and
 * lowered once per finished or dropped one.
 */
package com.ralrorix.framework.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.utils.Md5Util;
import com.ralrorix.niurenku.FansbookApp;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Keeps the chat connection: connects to FansbookApp.XMPP_HOST, registers the account when it is
 * not registered yet (RegisterTask) and logs in (LoginTask), one task after the other. The account
 * is "&lt;app_id&gt;_&lt;user_id&gt;" on the chat domain FansbookApp.CHAT_SERVER, which is how
 * senders address it. A failed connect or login starts the ReconnectionThread.
 */
public class XmppManager {
    private static final String TAG = XmppManager.class.getSimpleName();

    /**
     * Static and volatile because other classes and threads read it through getConnection and
     * connectionClosed swaps in a new object.
     */
    private static volatile XMPPConnection mConnection = newConnection();

    private final XmppService mXmppService;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Tasks waiting behind the running one, in order.
     */
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    /**
     * True while a task is submitted to the executor and has not yet called runTask.
     */
    private boolean mRunning = false;
    private ReconnectionThread mReconnection;

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        public void connectionClosed() {
            Log.d(TAG, "connectionClosed");
            // Smack's disconnect drops the connection's packet listeners, ChatManager's among
            // them: the next login is on a fresh connection
            mConnection = newConnection();
        }

        public void connectionClosedOnError(Exception e) {
            Log.d(TAG, "connectionClosedOnError: " + e);
            // An error close keeps the same connection object; the reconnection thread then calls
            // connect again.
            startReconnectionThread();
        }

        public void reconnectingIn(int seconds) {
        }

        public void reconnectionSuccessful() {
        }

        public void reconnectionFailed(Exception e) {
            Log.d(TAG, "reconnection stopped: " + e);
        }
    };

    public XmppManager(XmppService xmppService) {
        mXmppService = xmppService;
    }

    private static XMPPConnection newConnection() {
        ConnectionConfiguration config = new ConnectionConfiguration(FansbookApp.XMPP_HOST,
                FansbookApp.XMPP_PORT, FansbookApp.CHAT_SERVER);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(true);
        // Smack's own reconnection is off, so ReconnectionThread is what brings the connection
        // back.
        config.setReconnectionAllowed(false);
        return new XMPPConnection(config);
    }

    /**
     * The chat connection, whether or not it is connected. It is a fresh one after a disconnect.
     */
    public static XMPPConnection getConnection() {
        return mConnection;
    }

    public String getUsername() {
        // The username is CLIENT_ID and the stored user_id joined by an underscore, so a user_id
        // of 42 gives a name ending in _42.
        return FansbookApp.CLIENT_ID + "_" + AppPreference.getInstance().getString("user_id");
    }

    /**
     * Made from the username, so it needs no storing.
     */
    public String getPassword() {
        // Md5Util.md5 over the username followed by CLIENT_SECRET, so each user_id gets its own
        // password.
        return Md5Util.md5(getUsername() + FansbookApp.CLIENT_SECRET);
    }

    /**
     * Whether the connection is logged in as the signed-in user (Smack lowercases the name).
     */
    public boolean isAuthenticated() {
        // parseName keeps the part of the full address before the @, so a session logged in as
        // another user counts as not authenticated here.
        return mConnection.isConnected() && mConnection.isAuthenticated()
                && getUsername().equalsIgnoreCase(StringUtils.parseName(mConnection.getUser()));
    }

    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Starts connect, register and login, unless the user is logged in or they are under way.
     * The ReconnectionThread calls it again and again, and stops once the login holds.
     */
    public void connect() {
        if (isAuthenticated()) {
            stopReconnectionThread();
            return;
        }
        synchronized (mTasks) {
            // A chain that is already running or waiting is left alone, so repeated calls from the
            // reconnection thread never stack up duplicate tasks.
            if (mRunning || !mTasks.isEmpty()) {
                return;
            }
            addTask(new ConnectTask());
            if (!getUsername().equals(AppPreference.getInstance().getString("xmpp_username"))) {
                addTask(new RegisterTask(this));
            }
            addTask(new LoginTask(this));
        }
    }

    public void disconnect() {
        // Stops the reconnection thread first so it can't start a new chain. The executor is shut
        // down before the connection closes, so runTask submits nothing more; the close then makes
        // connectionClosed create a fresh connection.
        stopReconnectionThread();
        synchronized (mTasks) {
            mTasks.clear();
        }
        mExecutor.shutdown();
        mConnection.disconnect();
    }

    /**
     * Registers the account again, then logs in. Called by the running LoginTask in place of its
     * runTask.
     */
    public void reregisterAccount() {
        AppPreference.getInstance().putString("xmpp_username", "");
        synchronized (mTasks) {
            // The calling LoginTask still counts as running, so both tasks are queued; runTask
            // then ends that LoginTask's turn and submits the RegisterTask.
            addTask(new RegisterTask(this));
            addTask(new LoginTask(this));
        }
        runTask();
    }

    public synchronized void startReconnectionThread() {
        // At most one reconnection thread is alive; a call while one runs does nothing.
        if (mReconnection == null || !mReconnection.isAlive()) {
            mReconnection = new ReconnectionThread(this);
            mReconnection.start();
        }
    }

    private synchronized void stopReconnectionThread() {
        if (mReconnection != null) {
            mReconnection.interrupt();
            // Dropping the reference lets the next startReconnectionThread make a new thread.
            mReconnection = null;
        }
    }

    private void addTask(Runnable task) {
        // Counted before the task is queued or submitted; runTask, or a drop in ConnectTask,
        // lowers the count again.
        mXmppService.getTaskTracker().increase();
        synchronized (mTasks) {
            if (!mRunning && mTasks.isEmpty()) {
                mRunning = true;
                mExecutor.submit(task);
            } else {
                mTasks.add(task);
            }
        }
    }

    /**
     * Ends the running task and starts the next one. Every task calls it once when it is done.
     */
    public void runTask() {
        synchronized (mTasks) {
            // Worked example: with Connect running and Register and Login queued, Connect's call
            // submits Register, Register's submits Login, and Login's finds the queue empty and
            // leaves mRunning false.
            mRunning = false;
            Runnable next = mTasks.poll();
            if (next != null && !mExecutor.isShutdown()) {
                mRunning = true;
                mExecutor.submit(next);
            }
        }
        mXmppService.getTaskTracker().decrease();
    }

    private class ConnectTask implements Runnable {
        public void run() {
            try {
                if (mConnection.isAuthenticated()) {
                    // another user's session: it closes, and connectionClosed gives a fresh
                    // connection for this user's
                    mConnection.disconnect();
                }
                if (!mConnection.isConnected()) {
                    // mConnection is read again here, so after the disconnect above it is the
                    // fresh connection that connects.
                    mConnection.connect();
                }
                runTask();
            } catch (XMPPException e) {
                Log.e(TAG, "Failed to connect to the xmpp server: " + e.getMessage());
                // Register and login can't run without the connection: they are dropped, and the
                // reconnection thread starts them again.
                synchronized (mTasks) {
                    // Each dropped task lowers the count it raised in addTask.
                    while (mTasks.poll() != null) {
                        mXmppService.getTaskTracker().decrease();
                    }
                }
                // Ends ConnectTask's own turn; the queue is empty now, so nothing follows it.
                runTask();
                startReconnectionThread();
            }
        }
    }
}
