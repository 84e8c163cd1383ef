/*
 * An OkHttp interceptor that checks connectivity before each request and, when connected, passes
 * the request on unchanged.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The video client's network interceptor: a request fails at once while the device has no
 * connected network, and goes on to the server otherwise.
 */
public final class NetworkInterceptor implements Interceptor {

    public final Context context;

    public NetworkInterceptor(Context context) {
        // The application context, so a long-lived client does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Null network info means no active network; the thrown IOException reaches the caller as
        // a failed call.
        if (network == null || !network.isConnected()) {
            throw new IOException("No network connection");
        }
        return chain.proceed(chain.request());
    }
}
