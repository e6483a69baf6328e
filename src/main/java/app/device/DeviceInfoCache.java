/*
 * Builds and caches one process-wide DeviceInfo: getDeviceInfo returns the cached instance or asks
 * createDeviceInfo to assemble one from the persisted value plus current ids, and computeChecksum
 * seals it with an Adler-32 sum. A build yields null when the persisted value is empty, and null
 * is never cached, so later calls retry.
 */
package app.device;

import android.content.Context;

import java.util.zip.Adler32;

import app.common.DeviceIdUtils;
import app.common.StringUtils;

public class DeviceInfoCache {

    public static final Object lock = new Object();
    public static DeviceInfo cached = null;

    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (cached != null) {
            return cached;
        }
        // A null context returns null without caching, so a later call that has a context can
        // still build the info.
        if (context != null) {
            cached = createDeviceInfo(context);
            return cached;
        }
        return null;
    }

    public static DeviceInfo createDeviceInfo(Context context) {
        if (context != null) {
            synchronized (lock) {
                String stored = StoredValueStore.get(context).readValue();
                if (!StringUtils.isEmpty(stored)) {
                    // Strips exactly one trailing newline: "abc\n" becomes "abc", but "abc\n\n"
                    // becomes "abc\n".
                    if (stored.endsWith("\n")) {
                        stored = stored.substring(0, stored.length() - 1);
                    }
                    DeviceInfo info = new DeviceInfo();
                    long now = System.currentTimeMillis();
                    String deviceId = DeviceIdUtils.getDeviceId(context);
                    String installId = DeviceIdUtils.getInstallId(context);
                    // The device id fills both backupId and deviceId.
                    info.setBackupId(deviceId);
                    info.setDeviceId(deviceId);
                    info.setCreatedAt(now);
                    info.setInstallId(installId);
                    info.setStoredValue(stored);
                    // Must run after every setter, since the checksum covers all five fields.
                    info.setChecksum(computeChecksum(info));
                    return info;
                }
            }
        }
        return null;
    }

    public static long computeChecksum(DeviceInfo info) {
        if (info != null) {
            // Fields are joined with no separators: stored "ab", backup "c", time 5, install "d",
            // device "c" give "abc5dc". getBytes uses the platform default charset.
            String formatted = String.format("%s%s%s%s%s",
                    info.getStoredValue(),
                    info.getBackupId(),
                    info.getCreatedAt(),
                    info.getInstallId(),
                    info.getDeviceId());
            if (!StringUtils.isEmpty(formatted)) {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(formatted.getBytes());
                return adler32.getValue();
            }
        }
        return 0L;
    }
}
