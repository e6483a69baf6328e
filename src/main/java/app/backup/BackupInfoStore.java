/*
 * Stores the latest backup's timestamp and file name as one "timestamp__name" string under a
 * scoped key in the "wm_settings" preferences, and parses it back into a CacheEntry.
 */
package app.backup;

import android.content.Context;
import android.text.TextUtils;

import app.filecache.CacheEntry;
import app.prefs.SharedPrefsStore;

public class BackupInfoStore extends SharedPrefsStore {
    private final String lastInfoKey = "backup_last_info";

    public BackupInfoStore(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return "wm_settings";
    }

    public CacheEntry getLastInfo() {
        String info = getString(scopeKey(lastInfoKey));
        CacheEntry entry = null;
        if (!TextUtils.isEmpty(info)) {
            String[] parts = info.split("__");
            // Expects putLastInfo's format: the timestamp first, then the name.
            entry = new CacheEntry(Long.valueOf(parts[0]), parts[1]);
        }
        return entry;
    }

    public void putLastInfo(CacheEntry entry) {
        putString2(scopeKey(lastInfoKey), entry.getTimestamp() + "__" + entry.getPath());
    }
}
