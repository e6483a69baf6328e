/*
 * Holds one signed-in user's profile and entitlement fields, filled from a login response by
 * updateFromLogin and from user-info results by setFeatureInfo and setStorageInfo, and reset by
 * clear. The static helpers do not read this object at all: they take the user id, token and VIP
 * flag from the application instance and its prefs, so they can disagree with the instance fields.
 * The alias getters at the end return the same fields as the plain accessors.
 */
package app.base.util;

import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;

public class UserSession {
    private String token;
    private String userId;
    private String userName;
    private String wmId;
    private String avatarUrl;
    private String email;
    private int vipLevel;
    private long vipEndTime;
    private int hasPassword;
    private int initialized;
    private int hasMobile;
    private LoginInfo.DataBean.GroupAuthBean groupAuth;
    private boolean deviceLimited;

    private UserInfoResult.FeatureInfo featureInfo;
    private UserInfoResult.StorageInfo storageInfo;

    public void updateFromLogin(LoginInfo loginInfo) {
        // A null response or null data returns before any field changes, so a failed login keeps
        // whatever values were there before.
        if (loginInfo == null || loginInfo.getData() == null) return;
        LoginInfo.DataBean data = loginInfo.getData();
        userId = data.getUser_id();
        userName = data.getUser_name();
        avatarUrl = data.getAvatar_url();
        token = data.getToken();
        // vipLevel stores the int that the login data's isVip() returns; this class counts any
        // value above zero as VIP.
        vipLevel = data.isVip();
        groupAuth = data.getGroup_auth();
        deviceLimited = data.isDeviceLimit();
        email = data.getEmail();
        hasPassword = data.getHas_password();
        initialized = data.getIs_initialized();
        wmId = data.getWm_id();
        hasMobile = data.getHas_mobile();
    }

    public void clear() {
        token = null;
        userId = null;
        userName = null;
        avatarUrl = null;
        email = null;
        vipLevel = 0;
        vipEndTime = 0;
        hasPassword = 0;
        hasMobile = 0;
        groupAuth = null;
        deviceLimited = false;
        wmId = null;
    }

    // --- Storage and feature info ---

    public void setStorageInfo(UserInfoResult.StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }

    /**
     * The VIP end time comes only from feature info, not from login; a null featureInfo is stored
     * but leaves the previous end time in place.
     */
    public void setFeatureInfo(UserInfoResult.FeatureInfo featureInfo) {
        this.featureInfo = featureInfo;
        if (featureInfo != null) {
            this.vipEndTime = featureInfo.endTime;
        }
    }

    // --- Static convenience methods ---

    public static boolean isLoggedIn() {
        // Logged-in state depends only on the application's stored key being non-empty, not on
        // this object's userId or token.
        return !TextUtils.isEmpty(getAppUserId());
    }

    public static String getAppUserId() {
        return WMApplication.getInstance().getPrefsKey();
    }

    public static long getUserIdLong() {
        String id = getAppUserId();
        // An empty or null id gives 0; a non-numeric id makes Long.parseLong throw
        // NumberFormatException, e.g. "12345" gives 12345 but "abc" throws.
        return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
    }

    public static int getUserIdInt() {
        String id = getAppUserId();
        // Integer.parseInt throws for ids above 2147483647, which getUserIdLong would still
        // accept.
        return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
    }

    public static String getUserIdString() {
        String id = getAppUserId();
        // The string "0" stands for no user, matching the 0 returned by the numeric getters.
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    public static String getAppToken() {
        // The token is the application's account name, not the token field filled by
        // updateFromLogin.
        return WMApplication.getInstance().getAccountName();
    }

    /**
     * The device's sync session id, the same value getAppToken gives.
     */
    public static String getSid() {
        return getAppToken();
    }

    public static String getUidSafe() {
        return getUserIdString();
    }

    public static String getCurrentUserId() {
        return getUserIdString();
    }

    public static boolean isVipUser() {
        // Reads VIP status from the app prefs, which may differ from the instance method isVip
        // built on vipLevel.
        return WMApplication.getInstance().getPrefs().isVip();
    }

    // --- Accessors ---

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getWmId() { return wmId; }
    public void setWmId(String wmId) { this.wmId = wmId; }
    public String getEmail() { return email; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setEmail(String email) { this.email = email; }
    public void setHasMobile(int hasMobile) { this.hasMobile = hasMobile; }
    public void setHasPassword(int hasPassword) { this.hasPassword = hasPassword; }
    public boolean hasEmail() { return email != null && !email.isEmpty(); }
    /**
     * These int flags count as true only when exactly 1; 0 or any other value reads as false.
     */
    public boolean hasPasswordSet() { return hasPassword == 1; }
    public boolean hasMobile() { return hasMobile == 1; }
    public boolean isVip() { return vipLevel > 0; }
    public boolean isDeviceLimited() { return deviceLimited; }
    public long getEndTime() { return vipEndTime; }

    public int getDeviceNumberLimit() {
        // Without group auth data from login, the device limit falls back to 2.
        return groupAuth == null ? 2 : groupAuth.getDevice_number_limit();
    }

    // --- The same accessors under the names other screens call them by ---

    public String getAccessToken() { return token; }
    public String getNickname() { return userName; }
    public String getAccountNumber() { return wmId; }
    public long getVipExpireTime() { return vipEndTime; }
    public boolean isPremiumUser() { return isVip(); }
    public boolean hasLoginPassword() { return hasPasswordSet(); }
    public boolean hasBoundPhone() { return hasMobile(); }
    public boolean hasBoundEmail() { return hasEmail(); }
    public boolean isEmailBound() { return hasEmail(); }
}
