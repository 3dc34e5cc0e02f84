package net.youmi.android.appoffers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Youmi offers SDK (an ad service that can't be had here): only the members the
 * app calls. The app and the device always check out as normal; the offer wall earns nothing
 * unless a test hands it orders with {@link #setOrders}.
 */
public class YoumiOffersManager {

    private static List<EarnedPointsOrder> sOrders = new ArrayList<EarnedPointsOrder>();

    /**
     * Ignores its arguments, whereas the real SDK initialises itself with them.
     */
    public static void init(Context context, String appId, String appSecret) {
    }

    public static void checkStatus(Context context, CheckStatusNotifier notifier) {
        // Answers at once and never reports a connection failure, unlike the real SDK, which asks
        // its server.
        notifier.onCheckStatusResponse(context, false, false, false);
    }

    /**
     * Shows no wall; hands the notifier the orders a test set, once.
     */
    public static void showOffers(Context context, int type, EarnedPointsNotifier notifier) {
        if (!sOrders.isEmpty()) {
            List<EarnedPointsOrder> orders = sOrders;
            sOrders = new ArrayList<EarnedPointsOrder>();
            notifier.onEarnedPoints(context, orders);
        }
    }

    /** For tests: the orders the next showOffers earns. */
    public static void setOrders(List<EarnedPointsOrder> orders) {
        sOrders = new ArrayList<EarnedPointsOrder>(orders);
    }
}
