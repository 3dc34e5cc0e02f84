/*
 * Retries the XMPP connection on a background thread until interrupted, waiting 3 seconds before
 * each connect call. An interrupt during the wait is reported to the manager's connection listener
 * through the manager's handler.
 */
package com.ralrorix.framework.xmpp;

import android.util.Log;

public class ReconnectionThread extends Thread {
    private static final String TAG = ReconnectionThread.class.getSimpleName();

    private XmppManager xmppManager;
    private int waiting = 3;

    public ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Log.d(TAG, "Trying to reconnect in " + waiting + " seconds");
                // 3 times 1000 gives a 3000 ms pause. An interrupt that lands while connect runs
                // ends the loop at the next check without the callback.
                Thread.sleep(waiting * 1000l);
                xmppManager.connect();
            }
        } catch (InterruptedException e) {
            xmppManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    xmppManager.getConnectionListener().reconnectionFailed(e);
                }
            });
        }
    }
}
