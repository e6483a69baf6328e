/*
 * Reports whether the device has a connected active network, using ConnectivityManager's active
 * NetworkInfo. A null context, a missing service or no active network all count as not connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 检查网络是否连接
     * @param context 上下文
     * @return true 如果网络已连接，否则false
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) {
            return false;
        }
        
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

}
