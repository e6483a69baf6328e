/*
 * Returns the device's stored value from the cached DeviceInfo, or a fixed fallback string when
 * there is no info or its stored value is empty.
 */
package app.device;

import android.content.Context;

import app.common.StringUtils;

public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        DeviceInfo info = DeviceInfoCache.getDeviceInfo(context);
        if (info == null || StringUtils.isEmpty(info.getStoredValue())) {
            return "ffffffffffffffffffffffff";
        }
        return info.getStoredValue();
    }

    /**
     * Pure pass-through: it returns exactly what getDeviceId returns for the same context.
     */
    @Deprecated
    public static String getDeviceIdLegacy(Context context) {
        return getDeviceId(context);
    }
}
