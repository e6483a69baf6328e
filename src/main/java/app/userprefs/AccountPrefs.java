/*
 * Stores account data in the wm_ac preferences file as JSON strings. Login info uses its own
 * toJson and fromJson, while feature and storage info use the application's Gson instance. Each
 * getter returns null when its key holds no text. The device id written by saveDeviceId lets
 * isSameDevice compare the stored id with the current one.
 */
package app.userprefs;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.SharedPrefsStore;
import app.util.DeviceUtils;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;

public class AccountPrefs extends SharedPrefsStore {
    private final String acInfoKey = "ac_info";
    private final String featureInfoKey = "feature_info";
    private final String storageInfoKey = "storage_info";
    private final String deviceIdKey = "device_id";

    public AccountPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return "wm_ac";
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        // Login info without data is ignored, so a previously saved login stays in place.
        if (loginInfo.hasData()) {
            putString2(acInfoKey, loginInfo.toJson());
        }
    }

    public void clearLoginInfo() {
        putString2(acInfoKey, null);
    }

    public void saveFeatureInfo(UserInfoResult.FeatureInfo featureInfo) {
        // A null argument leaves the stored value as it is rather than clearing it.
        if (featureInfo != null) {
            putString2(featureInfoKey, WMApplication.getInstance().getGson().toJson(featureInfo));
        }
    }

    public UserInfoResult.FeatureInfo getFeatureInfo() {
        String json = getString(featureInfoKey);
        // An absent or empty entry returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return WMApplication.getInstance().getGson().fromJson(json, UserInfoResult.FeatureInfo.class);
    }

    public void saveStorageInfo(UserInfoResult.StorageInfo storageInfo) {
        if (storageInfo != null) {
            putString2(storageInfoKey, WMApplication.getInstance().getGson().toJson(storageInfo));
        }
    }

    public LoginInfo getLoginInfo() {
        String json = getString(acInfoKey);
        if (!TextUtils.isEmpty(json)) {
            return LoginInfo.fromJson(json);
        }
        return null;
    }

    public UserInfoResult.StorageInfo getStorageInfo() {
        String json = getString(storageInfoKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return WMApplication.getInstance().getGson().fromJson(json, UserInfoResult.StorageInfo.class);
    }

    public boolean isSameDevice() {
        String deviceId = getString(deviceIdKey);
        // With no stored id the result is true, so an account that never saved a device id counts
        // as the same device.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.equals(DeviceUtils.getDeviceId());
        }
        return true;
    }

    public void saveDeviceId() {
        // Records the current device id, which isSameDevice compares against later.
        putString2(deviceIdKey, DeviceUtils.getDeviceId());
    }
}
