// Stand-in for the Google Mobile Ads SDK: the listener told of a click on an ad.
package client;

public interface ClickListener {
    void onClick();
}
