// Stand-in for the Google Mobile Ads SDK: the store that answers its flags' values.
package client;

import com.google.android.gms.internal.ads.sd;

public final class Flags {

    public static final Flags INSTANCE = new Flags();

    public final Store store = new Store();

    /** Answers each flag with its default value. */
    public static final class Store {
        public Object get(sd flag) {
            return flag.defaultValue;
        }
    }
}
