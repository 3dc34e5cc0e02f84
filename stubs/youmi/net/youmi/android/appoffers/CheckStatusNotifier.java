package net.youmi.android.appoffers;

import android.content.Context;

/** Stand-in for the Youmi offers SDK: see YoumiOffersManager. */
public interface CheckStatusNotifier {
    void onCheckStatusConnectionFailed(Context context);

    void onCheckStatusResponse(Context context, boolean isAppInvalid, boolean isInTestMode, boolean isDeviceInvalid);
}
