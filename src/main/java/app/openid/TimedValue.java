/*
 * Holds a string value and an integer code, stamped at construction with an expiry one day later
 * in epoch milliseconds.
 */
package app.openid;

public class TimedValue {
    public String value;
    public long expiresAt;
    public int code;

    /**
     * For a creation time T, expiresAt is T + 86,400,000; nothing here checks or refreshes it
     * later.
     */
    public TimedValue(String value, int code) {
        this.value = value;
        this.code = code;
        // 24 hours
        this.expiresAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expiresAt +
                '}';
    }
}
