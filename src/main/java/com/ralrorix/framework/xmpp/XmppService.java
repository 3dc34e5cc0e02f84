/*
 * Android service that owns one XmppManager and the TaskTracker its tasks report to, and asks the
 * manager to connect on every start command.
 */
package com.ralrorix.framework.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the chat connection while MainActivity lives: it starts in onCreate and closes in
 * onDestroy.
 */
public class XmppService extends Service {

    private TaskTracker mTaskTracker;
    private XmppManager mXmppManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made before the manager, whose addTask and runTask count through it.
        mTaskTracker = new TaskTracker(this);
        mXmppManager = new XmppManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mXmppManager.connect();
        // START_STICKY has the system restart the service after it is killed, which leads to
        // connect being called again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mXmppManager.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public TaskTracker getTaskTracker() {
        return mTaskTracker;
    }
}
