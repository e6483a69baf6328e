/*
 * Keeps an id called sid in the wm_sp_sid preferences file and caches it in a field read once at
 * construction. ensureSid generates and commits a new id whenever the cached one is null or not 16
 * characters long. migrateFrom copies each string, long, int, boolean and float entry of another
 * preferences file into this one in a single commit.
 */
package app.userprefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.SharedPrefsStore;
import app.util.DeviceUtils;

import java.util.Map;

public class SidPrefs extends SharedPrefsStore {
    private final String sidKey = "sid";
    private final String installTimeKey = "install_time";
    private String sid;

    public SidPrefs(Context context) {
        super(context);
        // The literal "sid" is the same key that sidKey holds and saveSid writes.
        sid = getString("sid");
    }

    @Override
    protected String getPrefsName() {
        return "wm_sp_sid";
    }

    public boolean hasValidSid() {
        // Only the length is checked: any 16-character string passes, while null or any other
        // length fails.
        return sid != null && sid.length() == 16;
    }

    public String getSid() {
        return sid;
    }

    @SuppressLint("ApplySharedPref")
    private void saveSid(String sid) {
        // commit writes synchronously and returns its result, unlike apply; the lint warning is
        // suppressed for that reason.
        prefs.edit().putString(sidKey, sid).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void ensureSid() {
        if (!hasValidSid()) {
            String sid = DeviceUtils.generateUniqueId();
            saveSid(sid);
            // The cache is updated after the commit, so getSid returns the new id from then on.
            this.sid = sid;
        }
    }

    public boolean migrateFrom(SharedPreferences preferences) {
        SharedPreferences.Editor editor = prefs.edit();
        // Entries of other types, such as string sets, are skipped. Keys already present here are
        // overwritten.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                editor.putString(entry.getKey(), (String) v);
            } else if (v instanceof Long) {
                editor.putLong(entry.getKey(), (Long) v);
            } else if (v instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) v);
            } else if (v instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) v);
            }
        }
        // Returns commit's result, which is false when the write to storage failed.
        return editor.commit();
    }
}
