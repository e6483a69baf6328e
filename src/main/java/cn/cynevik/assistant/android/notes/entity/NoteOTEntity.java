/*
 * Stores a deprecated record tied to a shared note, keyed by user_id and share_id, with three text
 * fields named server, base and client plus modification, timestamp and deletion fields. Apart
 * from plain accessors, its one piece of behaviour is queryNote, which uses the current user_id
 * and share_id to find the matching NoteDetail through the application's DAO session. The note is
 * referenced both by a primitive note_id and by a nullable localNoteId, which are stored
 * independently and never linked by this class.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoteDetailDao;

import java.util.Date;

/**
 * Marked deprecated, so the compiler warns at each use; the class still compiles and behaves as
 * written.
 */
@Deprecated
public class NoteOTEntity {

    private Long id;
    private String share_id;
    private int user_id;
    private String server;
    private String base;
    private String client;
    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_deleted;
    private boolean is_dirty;
    private long note_id;
    /**
     * An int rather than a boolean, so it can hold values other than 0 and 1; nothing here
     * restricts its range.
     */
    private int is_shared;
    private Long localNoteId;

    /**
     * Assigns all seventeen fields in declaration order with no checks, so nulls for the id,
     * strings and dates are stored as given.
     */
    public NoteOTEntity(Long id, String share_id, int user_id, String server, String base, String client,
                        long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on,
                        Date deleted_on, boolean is_deleted, boolean is_dirty, long note_id, int is_shared, Long localNoteId) {
        this.id = id;
        this.share_id = share_id;
        this.user_id = user_id;
        this.server = server;
        this.base = base;
        this.client = client;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.note_id = note_id;
        this.is_shared = is_shared;
        this.localNoteId = localNoteId;
    }

    public NoteOTEntity() {
    }

    /**
     * Reads user_id and share_id at call time, so the result reflects any setter calls made before
     * it. It goes through WMApplication.getInstance(), which must already be set up. limit(1) caps
     * the query at one row before unique() takes it, so if several NoteDetail rows share the same
     * user and share id only one comes back, and which one is not fixed by any ordering here.
     */
    public NoteDetail queryNote() {
        return WMApplication.getInstance().getDaoSession().getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(user_id))
                .where(NoteDetailDao.Properties.Share_id.eq(share_id))
                .limit(1).unique();
    }

    public String getBase() {
        return this.base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Date getCreated_on() {
        return this.created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public int getIs_shared() {
        return this.is_shared;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    public Long getLocalNoteId() {
        return this.localNoteId;
    }

    public void setLocalNoteId(Long localNoteId) {
        this.localNoteId = localNoteId;
    }

    public Date getModified_on() {
        return this.modified_on;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public long getNote_id() {
        return this.note_id;
    }

    public void setNote_id(long note_id) {
        this.note_id = note_id;
    }

    public String getServer() {
        return this.server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getShare_id() {
        return this.share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
