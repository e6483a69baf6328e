/*
 * Builds the User-Agent string once, at class load, from the Android release, the URL-encoded
 * model and the manufacturer. It also supplies a URL-encoded device name that is cached after the
 * first call.
 */
package app.network;

import android.os.Build;

import java.net.URLEncoder;

import app.util.DeviceUtils;

public class ClientInfo {
    public static final String userAgent;

    private static String platformInfoCache;
    private static String deviceNameCache;

    static {
        String release = Build.VERSION.RELEASE;
        String model = URLEncoder.encode(Build.MODEL);
        // A null manufacturer becomes unknown instead of being passed to the encoder.
        String maker = Build.MANUFACTURER == null ? "unknown" : URLEncoder.encode(Build.MANUFACTURER);
        userAgent = String.format("Mozilla/5.0 (Android %s; %s; %s) Slog/%s", release, model, maker, "5.0.1");
    }

    public static String getPlatformInfo() {
        if (platformInfoCache == null) {
            platformInfoCache = DeviceUtils.getBluetoothName();
        }
        return DeviceUtils.getBluetoothName();
    }

    public static String getDeviceName() {
        if (deviceNameCache == null) {
            // Cached on the first call, so later changes to the underlying name are not reflected.
            deviceNameCache = URLEncoder.encode(getPlatformInfo());
        }
        return deviceNameCache;
    }
}
