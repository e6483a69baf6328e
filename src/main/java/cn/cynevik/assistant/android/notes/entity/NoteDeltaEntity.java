/*
 * Holds one stored delta record for a note: its local id, delta and note IDs on client and server,
 * owner and user, two version counters, three text payloads (base, client, changeset), and the
 * same modify, delete, dirty and backup bookkeeping that the category entity uses. Apart from
 * copy(), every member is a constructor, getter or setter over these fields. copy() rebuilds the
 * object through the all-fields constructor but resets backupComplete to false.
 */
package cn.cynevik.assistant.android.notes.entity;

import java.util.Date;

@Deprecated
public class NoteDeltaEntity {

    /**
     * Boxed Long, so it can be null, unlike delta_id, note_id and server_note_id, which default to
     * 0.
     */
    private Long id;

    private long delta_id;

    private int owner_id;

    /**
     * Stored as int here, while NoteCategory keeps user_id as long; moving a value from there to
     * here needs a narrowing cast.
     */
    private int user_id;

    private long note_id;

    private long server_note_id;

    private String server;

    /**
     * version and client_version are separate counters; both pass unchanged through copy().
     */
    private int version;

    private int client_version;

    /**
     * The three payloads base, client and changeset are plain strings kept by reference; nothing
     * here checks or combines them.
     */
    private String base;

    private String client;

    private String changeset;

    /**
     * 笔记的uuid
     */
    private String uuid;

    /**
     * Copied as is by copy(); NoteCategory.setServerIDs refreshes the matching field there from
     * another instance.
     */
    private long modify_id;

    /**
     * 这个笔记修改了没有
     */
    private boolean is_modified;

    /**
     * 笔记修改时间
     */
    private Date modified_on;

    /**
     * 创建时间
     */
    private Date created_on;

    /**
     * 更新时间
     */
    private Date updated_on;

    /**
     * 删除时间
     */
    private Date deleted_on;

    /**
     * 是否删除
     */
    private boolean is_deleted;

    /**
     * Kept apart from is_modified; nothing in this class sets one from the other.
     */
    private boolean is_dirty;

    /**
     * 是否备份。
     */
    private boolean backupComplete;

    /**
     * Leaves every field at its default: id and all Strings and Dates null, numbers 0, flags
     * false.
     */
    public NoteDeltaEntity() {

    }

    /**
     * Stores every argument by reference, so the Date objects passed in are shared with the
     * caller.
     */
    public NoteDeltaEntity(Long id, long delta_id, int owner_id, int user_id, long note_id, long server_note_id, String server, int version, int client_version, String base, String client, String changeset, String uuid, long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on, Date deleted_on, boolean is_deleted, boolean is_dirty, boolean backupComplete) {
        this.id = id;
        this.delta_id = delta_id;
        this.owner_id = owner_id;
        this.user_id = user_id;
        this.note_id = note_id;
        this.server_note_id = server_note_id;
        this.server = server;
        this.version = version;
        this.client_version = client_version;
        this.base = base;
        this.client = client;
        this.changeset = changeset;
        this.uuid = uuid;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.backupComplete = backupComplete;
    }

    /**
     * Shallow copy: the Date fields point to the same objects as the original, so changing one
     * through a getter changes both. backupComplete is always false on the copy; for example, a
     * source with backupComplete true yields a copy reporting false, while every other field
     * matches.
     */
    public NoteDeltaEntity copy() {
        return new NoteDeltaEntity(id, delta_id, owner_id, user_id, note_id, server_note_id, server, version, client_version, base, client, changeset, uuid, modify_id, is_modified, modified_on, created_on, updated_on, deleted_on, is_deleted, is_dirty, false);
    }

    /**
     * Read by name as getBackupComplete rather than isBackupComplete, in the same style as the
     * other boolean getters here.
     */
    public boolean getBackupComplete() {
        return this.backupComplete;
    }

    public void setBackupComplete(boolean backupComplete) {
        this.backupComplete = backupComplete;
    }

    public String getBase() {
        return this.base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getChangeset() {
        return this.changeset;
    }

    public void setChangeset(String changeset) {
        this.changeset = changeset;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public int getClient_version() {
        return this.client_version;
    }

    public void setClient_version(int client_version) {
        this.client_version = client_version;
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

    public long getDelta_id() {
        return this.delta_id;
    }

    public void setDelta_id(long delta_id) {
        this.delta_id = delta_id;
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

    public int getOwner_id() {
        return this.owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getServer() {
        return this.server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public long getServer_note_id() {
        return this.server_note_id;
    }

    public void setServer_note_id(long server_note_id) {
        this.server_note_id = server_note_id;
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

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
