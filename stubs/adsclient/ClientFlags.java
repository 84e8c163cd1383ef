// Stand-in for the Google Mobile Ads SDK: the client's flag store; every flag keeps its default.
package adsclient;

import com.google.android.gms.internal.ads.sd;

public final class ClientFlags {

    public static final ClientFlags INSTANCE = new ClientFlags();

    public final Store store = new Store();

    public static final class Store {
        public Object read(sd flag) {
            return flag.defaultValue;
        }
    }
}
