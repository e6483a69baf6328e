/*
 * Stores note settings as ints in the note_sp preferences file through SharedPrefsStore, with
 * booleans kept as 1 or 0. The detail mode and read-only flag are kept per note: each key is
 * scopeKey's result followed by the note id, and an unset key reads as 0.
 */
package app.note2;

import android.content.Context;

import app.prefs.SharedPrefsStore;

/**
 * 便签通用设置
 */

public class NoteSettings extends SharedPrefsStore {

    private final String readPwdPrefix = "note_read_pwd_";
    private final String readPwdTipPrefix = "note_read_pwd_tip_";

    private final String readLockFingerKey = "key_read_lock_finger";

    private final String noteDetailModeKey = "key_note_detail_mode";
    private final String noteDetailReadOnlyKey = "key_note_detail_read_only";

    private final String showShareGuideKey = "key_note_show_share_guide";

    public NoteSettings(Context context) {
        super(context);
    }

    public boolean isReadLockFingerOn() {
        // Any stored value other than 1 counts as off, and that includes whatever getInt returns
        // for a missing key.
        return getInt(readLockFingerKey) == 1;
    }

    public void setReadLockFingerOn(boolean on) {
        putInt2(readLockFingerKey, on ? 1 : 0);
    }

    public void setShowShareGuide(boolean showShareGuide) {
        putInt2(showShareGuideKey, showShareGuide ? 1 : 0);
    }

    @Override
    protected String getPrefsName() {
        return "note_sp";
    }

    public int getDetailMode(long noteId) {
        // For example, note 42 reads the key scopeKey("key_note_detail_mode") followed by "42",
        // and a missing key gives mode 0.
        return getIntOrDefault(scopeKey(noteDetailModeKey) + noteId, 0);
    }

    public boolean isDetailReadOnly(long noteId) {
        // This uses the same default as getDetailMode, so a note that was never set reads as not
        // read-only.
        return getIntOrDefault(scopeKey(noteDetailReadOnlyKey) + noteId, 0) == 1;
    }

    public void setDetailMode(long noteId, int mode) {
        putInt2(scopeKey(noteDetailModeKey) + noteId, mode);
    }

    public void setDetailReadOnly(long noteId, boolean readOnly) {
        putInt2(scopeKey(noteDetailReadOnlyKey) + noteId, readOnly ? 1 : 0);
    }

}
