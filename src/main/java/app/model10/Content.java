/*
 * Holds one extension module content row: its local and server ids, its text in several forms
 * (title, subtitle, content, content_text, preview), state flags and timestamps. The DAO fills it
 * through the full constructor or the underscore-named accessors. The web app bridge writes fields
 * through the camel-case setters and reads the row back as toJson's flat object. The setters only
 * store values; no field here is derived from another, so a caller that changes content must set
 * content_text and preview itself if it needs them to match.
 */
package app.model10;

import java.util.Date;

/**
 * One entry of an extension module category, stored in extension_module_content by ExtContentEntityDao.
 * The underscored ids are local row keys; the plain ones are the server's.
 */
public class Content {

    /**
     * Boxed local keys can be null for a row not yet inserted or not yet tied to a category;
     * toJson turns each null into 0.
     */
    private Long _content_id;
    private Long _category_id;
    private boolean is_modified;
    /**
     * Server ids are primitives, so an object built with the no-argument constructor holds 0 here
     * until it is filled.
     */
    private long content_id;
    private long category_id;
    private long modify_id;
    private int user_id;
    private int type;
    private String title;
    private String subtitle;
    /**
     * content and content_text are separate fields; setting one leaves the other as it was.
     */
    private String content;
    private String content_text;
    private boolean is_topped;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private Date modify_on;
    private boolean is_deleted;
    private boolean is_dirty;
    /**
     * is_locked, is_topped and title_changed are kept here as plain booleans and only travel to
     * JSON as 1 or 0.
     */
    private boolean is_locked;
    private boolean title_changed;
    private String preview;

    /**
     * Twenty-two arguments in field order. Neighbouring parameters share a type (the long ids
     * content_id, category_id and modify_id; the String fields title to content_text; the four
     * Dates), so swapped arguments of one type still compile and land in the wrong fields.
     */
    public Content(Long _content_id, Long _category_id, boolean is_modified, long content_id, long category_id, long modify_id, int user_id, int type, String title, String subtitle, String content, String content_text, boolean is_topped, Date created_on, Date updated_on, Date deleted_on, Date modify_on, boolean is_deleted, boolean is_dirty, boolean is_locked, boolean title_changed, String preview) {
        this._content_id = _content_id;
        this._category_id = _category_id;
        this.is_modified = is_modified;
        this.content_id = content_id;
        this.category_id = category_id;
        this.modify_id = modify_id;
        this.user_id = user_id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.content_text = content_text;
        this.is_topped = is_topped;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.modify_on = modify_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.is_locked = is_locked;
        this.title_changed = title_changed;
        this.preview = preview;
    }

    /**
     * Leaves every field at its Java default: null ids, strings and dates, 0 numbers, false flags.
     */
    public Content() {
    }

    public Long get_content_id() {
        return _content_id;
    }

    public void set_content_id(Long _content_id) {
        this._content_id = _content_id;
    }

    public Long get_category_id() {
        return _category_id;
    }

    public void set_category_id(Long _category_id) {
        this._category_id = _category_id;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public long getContent_id() {
        return content_id;
    }

    public void setContent_id(long content_id) {
        this.content_id = content_id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public long getModify_id() {
        return modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public boolean getIs_topped() {
        return is_topped;
    }

    public void setIs_topped(boolean is_topped) {
        this.is_topped = is_topped;
    }

    public Date getCreated_on() {
        return created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public Date getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public Date getModify_on() {
        return modify_on;
    }

    public void setModify_on(Date modify_on) {
        this.modify_on = modify_on;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean getIs_dirty() {
        return is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public boolean getIs_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public boolean getTitle_changed() {
        return title_changed;
    }

    public void setTitle_changed(boolean title_changed) {
        this.title_changed = title_changed;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    // Names the web app bridge (webapp.bridge) reads and writes a content by.

    public void setCategoryId(long categoryId) {
        // Boxes the long into the local _category_id. The server's category_id is left untouched,
        // so after this call toJson can send different values under the two category keys.
        this._category_id = categoryId;
    }

    /**
     * Writes the local key _content_id; a null argument clears it, and toJson then sends 0.
     */
    public void setContentId(Long contentId) {
        this._content_id = contentId;
    }

    /**
     * Writes content_text, not content.
     */
    public void setContentText(String contentText) {
        this.content_text = contentText;
    }

    /**
     * The camel-case flag setters from here to setTitleChanged write the same booleans as
     * setIs_locked, setIs_topped and setTitle_changed.
     */
    public void setLocked(boolean locked) {
        this.is_locked = locked;
    }

    public void setTopped(boolean topped) {
        this.is_topped = topped;
    }

    public void setTitleChanged(boolean titleChanged) {
        this.title_changed = titleChanged;
    }

    public Date getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(Date createdOn) {
        this.created_on = createdOn;
    }

    public Date getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updated_on = updatedOn;
    }

    /** When the content ends: set on delete. */
    public void setScheduledOn(Date scheduledOn) {
        this.deleted_on = scheduledOn;
    }

    /** Marks the row changed, so the next sync sends it. */
    public void setActive(boolean active) {
        this.is_dirty = active;
    }

    /**
     * The content as the web app reads it: the keys it sends in its events, with the server ids and
     * the times in milliseconds.
     */
    public org.json.JSONObject toJson() {
        // A new JSONObject on each call, so later changes to the content do not reach one already
        // returned.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // The conditional is typed long and unboxes the Long only when it is not null: a key
            // of 42 gives 42, and null gives 0.
            json.put("_content_id", _content_id == null ? 0 : _content_id);
            json.put("_category_id", _category_id == null ? 0 : _category_id);
            json.put("content_id", content_id);
            json.put("category_id", category_id);
            json.put("type", type);
            // Android's JSONObject.put removes the mapping for a null value, so a null title,
            // subtitle, content, content_text or preview leaves its key out of the object.
            json.put("title", title);
            json.put("subtitle", subtitle);
            json.put("content", content);
            json.put("content_text", content_text);
            // Flags travel as 1 or 0, not as JSON booleans; code reading them must compare
            // numbers.
            json.put("is_locked", is_locked ? 1 : 0);
            json.put("is_topped", is_topped ? 1 : 0);
            json.put("title_changed", title_changed ? 1 : 0);
            json.put("preview", preview);
            // Times go out as epoch milliseconds from getTime(), and a missing time as 0.
            json.put("created_on", created_on == null ? 0 : created_on.getTime());
            json.put("updated_on", updated_on == null ? 0 : updated_on.getTime());
            // Only is_deleted of the sync state is sent: is_modified, modify_id, user_id,
            // deleted_on, modify_on and is_dirty never appear in the JSON.
            json.put("is_deleted", is_deleted ? 1 : 0);
        } catch (org.json.JSONException e) {
            // JSONException is checked; rethrowing it unchecked keeps toJson free of a throws
            // clause.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
