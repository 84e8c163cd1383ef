package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.talvilin.wallpaper.gallery.ActivityGallery;

/**
 * Broadcasts, by tag. Tag 13: connectivity changes show the gallery's offline banner while there is
 * no network and hide it when there is.
 */
public final class SharedReceiver extends BroadcastReceiver {
    public final int tag;
    public final Object owner;

    public SharedReceiver(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (tag) {
            case 13:
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                boolean online = network != null && network.isConnected();
                ((ActivityGallery) owner).noInternetLayout.setVisibility(online ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
