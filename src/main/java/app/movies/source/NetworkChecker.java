/*
 * Asks the system ConnectivityManager whether an active network exists and is connected, and
 * whether it is metered. The instance method only forwards to the static check, using the Context
 * given at construction.
 */
package app.movies.source;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and whether that connection is metered.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return isConnected(context);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isMetered(Context context) {
        return manager(context).isActiveNetworkMetered();
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
