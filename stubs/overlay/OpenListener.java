// Stand-in for the Google Mobile Ads SDK: the listener told when an ad's link was opened.
package overlay;

public interface OpenListener {
    void onOpened();
}
