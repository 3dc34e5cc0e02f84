package net.youmi.android.appoffers;

/** Stand-in for the Youmi offers SDK: an order that earned points. See YoumiOffersManager. */
public class EarnedPointsOrder {
    private final int points;

    public EarnedPointsOrder(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
