package net.youmi.android.appoffers;

import android.content.Context;

import java.util.List;

/** Stand-in for the Youmi offers SDK: see YoumiOffersManager. */
public interface EarnedPointsNotifier {
    void onEarnedPoints(Context context, List pointsList);
}
