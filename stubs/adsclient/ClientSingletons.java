// Stand-in for the Google Mobile Ads SDK: its client-side singletons.
package adsclient;

public final class ClientSingletons {

    public static final ClientSingletons INSTANCE = new ClientSingletons();

    public final android.support.v4.media.d_2 loaderFactory = new android.support.v4.media.d_2();
}
