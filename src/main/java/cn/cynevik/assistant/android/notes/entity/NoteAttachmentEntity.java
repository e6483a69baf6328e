/*
 * Holds one note attachment: local and server ids, file details, storage location, sharing data,
 * lifecycle flags and timestamps. The setModifiedOnCreate, setModifiedOnDelete,
 * setModifiedOnUpdate and setUploadStorageInfo methods stamp times and set is_modified. Each then
 * calls onModuleChange, which raises the note-pending flag on the SyncManager singleton. The plain
 * setters change fields without either effect. getFile_size fills a zero size from the file on
 * disk, and copy duplicates the entity with the backup flag cleared.
 */
package cn.cynevik.assistant.android.notes.entity;

import app.sync.SyncManager;

import annotation.TransientField;

import java.io.File;
import java.util.Date;

import app.upload.UploadInfo;

@Deprecated
public class NoteAttachmentEntity {
    /**
     * Boxed, so it may be null, unlike server_id and server_note_id, which default to 0.
     */
    private Long id;
    private long server_id;
    private long server_note_id;
    private long modify_id;
    private Long note_id;
    private String sid;
    private String file_name;
    private int file_size;
    private String file_path;
    private String file_ext;
    private int storage_type;
    private String storage_bucket;
    private String storage_id;
    private boolean is_voice;
    private boolean is_attachment;
    private boolean is_deleted;
    private boolean is_trash;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private Date modify_on;
    /**
     * Set to true by every lifecycle method below. is_dirty, by contrast, changes only through its
     * setter.
     */
    private boolean is_modified;
    private boolean is_dirty;
    private int user_id;
    private String file_id;
    private boolean is_shared;
    private String share_id;
    private int share_owner_id;

    /**
     * notebook_id and server_notebook_id are not constructor parameters, and copy() does not carry
     * them. They start at 0 and read 0 on a copy until they are set.
     */
    @TransientField
    private long notebook_id;
    @TransientField
    private long server_notebook_id;
    /**
     * Reset to false on every copy().
     */
    private boolean backupComplete;

    /**
     * Full-field constructor, also used by copy(). It leaves both notebook ids at 0.
     */
    public NoteAttachmentEntity(Long id, long server_id, long server_note_id, long modify_id, Long note_id, String sid, String file_name, int file_size, String file_path, String file_ext, int storage_type, String storage_bucket, String storage_id, boolean is_voice, boolean is_attachment, boolean is_deleted, boolean is_trash, Date created_on, Date updated_on, Date deleted_on, Date modify_on, boolean is_modified, boolean is_dirty, int user_id, String file_id, boolean is_shared, String share_id, int share_owner_id, boolean backupComplete) {
        this.id = id;
        this.server_id = server_id;
        this.server_note_id = server_note_id;
        this.modify_id = modify_id;
        this.note_id = note_id;
        this.sid = sid;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_path = file_path;
        this.file_ext = file_ext;
        this.storage_type = storage_type;
        this.storage_bucket = storage_bucket;
        this.storage_id = storage_id;
        this.is_voice = is_voice;
        this.is_attachment = is_attachment;
        this.is_deleted = is_deleted;
        this.is_trash = is_trash;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.modify_on = modify_on;
        this.is_modified = is_modified;
        this.is_dirty = is_dirty;
        this.user_id = user_id;
        this.file_id = file_id;
        this.is_shared = is_shared;
        this.share_id = share_id;
        this.share_owner_id = share_owner_id;
        this.backupComplete = backupComplete;
    }

    /**
     * Lazily fills file_size from disk, but only when the stored value is 0, a path is set and
     * that path names an existing regular file. The result is kept in the field, so later calls
     * skip the check. An empty or missing file leaves 0, and the check repeats on the next call.
     * Lengths above Integer.MAX_VALUE wrap when cast to int; for example, a 3,000,000,000-byte
     * file reads as -1,294,967,296.
     */
    public int getFile_size() {
        // fall back to the size of the local file when none is stored
        if (file_size == 0 && file_path != null) {
            File file = new File(file_path);
            if (file.exists() && file.isFile()) {
                file_size = (int) file.length();
            }
        }
        return file_size;
    }

    public void setModifiedOnCreate() {
        // One Date instance is shared by all four timestamps, so they compare equal. Because Date
        // is mutable, changing one of them in place changes all four.
        Date now = new Date();
        is_modified = true;
        modify_on = now;
        updated_on = now;
        created_on = now;
        onModuleChange();
    }

    /**
     * Moving to trash sets is_trash and clears is_deleted. A permanent delete sets is_deleted but
     * leaves is_trash as it was, so deleting an item already in trash ends with both true. In both
     * cases deleted_on and modify_on share one Date.
     */
    public void setModifiedOnDelete(boolean isMoveTrash) {
        Date deleteTime = new Date();
        is_modified = true;
        modify_on = deleteTime;
        deleted_on = deleteTime;
        if (isMoveTrash) {
            is_trash = true;
            is_deleted = false;
        } else {
            is_deleted = true;
        }
        onModuleChange();
    }

    /**
     * Unlike setModifiedOnCreate, this leaves created_on untouched.
     */
    public void setModifiedOnUpdate() {
        Date now = new Date();
        is_modified = true;
        modify_on = now;
        updated_on = now;
        onModuleChange();
    }

    /**
     * Copies the three storage fields from the upload result and marks the entity modified. Unlike
     * setModifiedOnUpdate, it does not change updated_on.
     */
    public void setUploadStorageInfo(UploadInfo uploadInfo) {
        storage_type = uploadInfo.getStorageType();
        storage_bucket = uploadInfo.getStorageBucket();
        storage_id = uploadInfo.getStorageId();
        modify_on = new Date();
        is_modified = true;
        onModuleChange();
    }

    /**
     * Leaves every field at its default: null references, 0 and false.
     */
    public NoteAttachmentEntity() {
    }

    /**
     * Raises the shared note-pending flag on the SyncManager singleton. The flag names no
     * attachment, so it marks notes in general as needing sync.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Shallow copy: the Date objects are shared with the original, so mutating one in place
     * affects both. backupComplete is reset to false, and the notebook ids are not carried over.
     */
    public NoteAttachmentEntity copy() {
        return new NoteAttachmentEntity(id, server_id, server_note_id, modify_id, note_id, sid, file_name, file_size,
                file_path, file_ext, storage_type, storage_bucket, storage_id, is_voice, is_attachment, is_deleted,
                is_trash, created_on, updated_on, deleted_on, modify_on, is_modified, is_dirty, user_id, file_id,
                is_shared, share_id, share_owner_id, false);
    }

    /**
     * Plain accessors follow; getFile_size above is the only getter here with a side effect.
     */
    public boolean getBackupComplete() {
        return this.backupComplete;
    }

    public Date getCreated_on() {
        return this.created_on;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public String getFile_ext() {
        return this.file_ext;
    }

    public String getFile_id() {
        return this.file_id;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIs_attachment() {
        return this.is_attachment;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public boolean getIs_shared() {
        return this.is_shared;
    }

    public boolean getIs_trash() {
        return this.is_trash;
    }

    public boolean getIs_voice() {
        return this.is_voice;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public Date getModify_on() {
        return this.modify_on;
    }

    public Long getNote_id() {
        return this.note_id;
    }

    public long getNotebook_id() {
        return this.notebook_id;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public long getServer_note_id() {
        return this.server_note_id;
    }

    public long getServer_notebook_id() {
        return this.server_notebook_id;
    }

    public String getShare_id() {
        return this.share_id;
    }

    public int getShare_owner_id() {
        return this.share_owner_id;
    }

    public String getSid() {
        return this.sid;
    }

    public String getStorage_bucket() {
        return this.storage_bucket;
    }

    public String getStorage_id() {
        return this.storage_id;
    }

    public int getStorage_type() {
        return this.storage_type;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    /**
     * The setters below assign fields directly. None of them marks the entity modified or flags
     * sync; the lifecycle methods above do both.
     */
    public void setBackupComplete(boolean backupComplete) {
        this.backupComplete = backupComplete;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Setting 0 re-enables the on-disk lookup in getFile_size.
     */
    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_attachment(boolean is_attachment) {
        this.is_attachment = is_attachment;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public void setIs_trash(boolean is_trash) {
        this.is_trash = is_trash;
    }

    public void setIs_voice(boolean is_voice) {
        this.is_voice = is_voice;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setModify_on(Date modify_on) {
        this.modify_on = modify_on;
    }

    public void setNote_id(Long note_id) {
        this.note_id = note_id;
    }

    public void setNotebook_id(long notebook_id) {
        this.notebook_id = notebook_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setServer_note_id(long server_note_id) {
        this.server_note_id = server_note_id;
    }

    public void setServer_notebook_id(long server_notebook_id) {
        this.server_notebook_id = server_notebook_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public void setShare_owner_id(int share_owner_id) {
        this.share_owner_id = share_owner_id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStorage_bucket(String storage_bucket) {
        this.storage_bucket = storage_bucket;
    }

    public void setStorage_id(String storage_id) {
        this.storage_id = storage_id;
    }

    public void setStorage_type(int storage_type) {
        this.storage_type = storage_type;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
