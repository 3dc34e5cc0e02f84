/*
 * Counts running tasks for an XmppService: increase and decrease change the count of the tracker
 * the service returns, while holding that tracker's lock.
 */
package com.ralrorix.framework.xmpp;

import android.util.Log;

public class TaskTracker {
    private final static String TAG = TaskTracker.class.getSimpleName();

    public int count;
    private XmppService xmppService;

    public TaskTracker(XmppService xmppService) {
        this.xmppService = xmppService;
    }

    public void increase() {
        synchronized (xmppService.getTaskTracker()) {
            xmppService.getTaskTracker().count++;
            // The log reads this instance's count, which shows the changed value only when this
            // object is the service's tracker.
            Log.d(TAG, "Incremented task count to " + count);
        }
    }

    public void decrease() {
        synchronized (xmppService.getTaskTracker()) {
            xmppService.getTaskTracker().count--;
            Log.d(TAG, "Decremented task count to " + count);
        }
    }
}
