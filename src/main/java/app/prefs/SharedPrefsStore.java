/*
 * Base for stores backed by one named SharedPreferences file, which each subclass picks through
 * getPrefsName(). Reads return fixed defaults when a key is absent. Writes commit synchronously
 * and report success as a boolean.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.util.UserSession;

public abstract class SharedPrefsStore {
    protected SharedPreferences prefs;
    protected Context context;

    public SharedPrefsStore(Context context) {
        this.context = context.getApplicationContext();
        // getPrefsName() runs inside the superclass constructor, so a subclass must return its
        // name without relying on its own fields, which are not yet assigned at this point.
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    // Prefixes the key with the current user id when one is available.
    protected String scopeKey(String key) {
        String uid = UserSession.getAppUserId();
        // Example: user id "42" and key "theme" give "42_theme"; a null or empty id leaves "theme"
        // as is.
        if (!TextUtils.isEmpty(uid)) {
            return uid + "_" + key;
        }
        return key;
    }

    protected abstract String getPrefsName();

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public boolean putString2(String key, String value) {
        // commit() blocks until the write finishes and returns false if it fails; the int and long
        // writers behave the same way.
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putInt2(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong2(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }
}
