package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether large transfers such as voice attachments may run on the current network.
 */
public final class NetworkPolicy {

    private NetworkPolicy() {
    }

    /**
     * True only on a connected network that is not metered (Wi-Fi and the like); no network, or a
     * mobile connection, gives false.
     */
    public static boolean allowsDownload(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && !manager.isActiveNetworkMetered();
    }
}
