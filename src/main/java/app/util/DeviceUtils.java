/*
 * Reads device identifiers and names from Settings.Secure and Build, and builds a new random
 * identifier by hashing random text with the clock and device maker and model. getDeviceId keeps
 * the ANDROID_ID in a static field after the first non-null read, so later calls skip the settings
 * lookup.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.apache.commons.lang3.RandomStringUtils;

import cn.cynevik.assistant.android.main.WMApplication;

public class DeviceUtils {
    private static String cachedAndroidId;

    public static String generateUniqueId() {
        // Each call mixes 16 random alphanumerics and the current time into the hash input, so the
        // result changes from call to call; substring(8, 24) keeps 16 characters and needs a hash
        // string at least 24 long.
        return Md5Utils.md5OfString(RandomStringUtils.randomAlphanumeric(16) + System.currentTimeMillis() + Build.MANUFACTURER + Build.MODEL).substring(8, 24);
    }
    
    /**
     * 获取设备标志码
     */
    public static String getDeviceId() {
        // A null ANDROID_ID is not kept, so the lookup runs again on the next call.
        if (cachedAndroidId == null) {
            cachedAndroidId = getAndroidId();
        }
        return cachedAndroidId;
    }

    public static String getBluetoothName() {
        String value = Settings.Secure.getString(WMApplication.getInstance().getContentResolver(), "bluetooth_name");
        // Falls back to Build.MODEL when the setting is null or empty.
        if (TextUtils.isEmpty(value)) {
            value = getModel();
        }
        return value;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return android.provider.Settings.Secure.getString(WMApplication.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }
    
}
