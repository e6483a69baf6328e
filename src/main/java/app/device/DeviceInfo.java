/*
 * Mutable holder for one snapshot of device and install identifiers, a persisted value, a creation
 * time in milliseconds and a checksum over them; DeviceInfoCache fills it through the setters and
 * computes the checksum from the getters.
 */
package app.device;

public class DeviceInfo {

    /**
     * Fields default to empty strings and zero, so an unfilled instance returns no null from its
     * getters unless a setter stores one.
     */
    public String deviceId = "";
    public String installId = "";
    public String backupId = "";
    public String storedValue = "";
    public long createdAt = 0L;
    /**
     * Written only through setChecksum; the class offers no getter for it.
     */
    public long checksum = 0L;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public String getStoredValue() {
        return storedValue;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setStoredValue(String storedValue) {
        this.storedValue = storedValue;
    }

    public String getInstallId() {
        return installId;
    }
}
