// Stand-in for the Google Mobile Ads SDK: the listener told how opening an ad's link went.
package overlay;

public interface ResultListener {
    /** 5 when the custom launcher opened it, 6 when no activity could. */
    void onResult(int result);

    void onLaunched(boolean launched);
}
