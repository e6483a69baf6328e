/*
 * Immutable holder for one id string, exposed through a getter.
 */
package app.model9;

public final class WmIdHolder {
    private final String wmId;

    public WmIdHolder(String wmID) {
        this.wmId = wmID;
    }

    public final String getWmId() {
        return this.wmId;
    }
}
