/*
 * Holds an identifier cached per device, together with a count and an expiry time in epoch
 * milliseconds.
 */
package app.openid;

public class OpenIdCache {
    public String deviceId;
    public String openId;
    public long expireTime;
    public int count;

    public OpenIdCache(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * expireTime starts at 0, so a new cache is invalid until setExpireTime gives a future time;
     * clearExpireTime returns it to that state.
     */
    public boolean isValid() {
        return this.expireTime > System.currentTimeMillis();
    }

    public void clearExpireTime() {
        this.expireTime = 0;
    }
}
