/*
 * Holds one extension module category row with two sets of ids: nullable Long keys for the local
 * row and its local parent, and primitive long ids for the server's copy. The DAO fills it through
 * the full constructor or the underscore-named accessors. The web app bridge writes it through the
 * camel-case setters, which reach the same fields, and reads it back through toJson. Flags such as
 * is_dirty and is_deleted are only stored and copied here; nothing in this class acts on them.
 */
package app.model10;

import java.util.Date;

/**
 * A category of an extension module, stored in extension_module_category by ExtCategoryEntityDao.
 * The underscored ids are local row keys; the plain ones are the server's.
 */
public class Category {

    /**
     * Boxed so that a row not yet inserted can carry null; toJson sends such a null as 0.
     */
    private Long _category_id;
    private Long _parent_id;
    private boolean is_modified;
    /**
     * Primitive server ids: a Category made with the no-argument constructor holds 0 here until a
     * setter or the DAO fills it.
     */
    private long category_id;
    private long modify_id;
    private long parent_id;
    private int user_id;
    private String name;
    private String icon;
    private int type;
    private int sort;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private Date modify_on;
    private boolean is_deleted;
    private boolean is_dirty;

    /**
     * Arguments follow field order. Neighbouring parameters share a type (three longs, then three
     * ints, then four Dates), so two swapped arguments still compile and land in the wrong fields.
     */
    public Category(Long _category_id, Long _parent_id, boolean is_modified, long category_id, long modify_id, long parent_id, int user_id, String name, String icon, int type, int sort, Date created_on, Date updated_on, Date deleted_on, Date modify_on, boolean is_deleted, boolean is_dirty) {
        this._category_id = _category_id;
        this._parent_id = _parent_id;
        this.is_modified = is_modified;
        this.category_id = category_id;
        this.modify_id = modify_id;
        this.parent_id = parent_id;
        this.user_id = user_id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.sort = sort;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.modify_on = modify_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
    }

    /**
     * Leaves every field at its Java default: null ids and dates, 0 numbers, false flags.
     */
    public Category() {
    }

    public Long get_category_id() {
        return _category_id;
    }

    public void set_category_id(Long _category_id) {
        this._category_id = _category_id;
    }

    public Long get_parent_id() {
        return _parent_id;
    }

    public void set_parent_id(Long _parent_id) {
        this._parent_id = _parent_id;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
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

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    // Names the web app bridge (webapp.bridge) reads and writes a category by.

    public Long getCategoryId() {
        return _category_id;
    }

    /**
     * Writes the local key _category_id, not the server's category_id.
     */
    public void setCategoryId(Long categoryId) {
        this._category_id = categoryId;
    }

    /**
     * Boxes the primitive into the local _parent_id. The server-side parent_id is left untouched,
     * so toJson can report the two parents differently.
     */
    public void setParentId(long parentId) {
        this._parent_id = parentId;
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

    /** When the category ends: set on delete. */
    public void setExpiresOn(Date expiresOn) {
        this.deleted_on = expiresOn;
    }

    /** Marks the row changed, so the next sync sends it. */
    public void setActive(boolean active) {
        this.is_dirty = active;
    }

    /**
     * The category as the web app reads it: the keys it sends in its events, with the server id and
     * the times in milliseconds.
     */
    public org.json.JSONObject toJson() {
        // Builds a new object on each call, so later changes to the category do not reach a JSON
        // object already returned.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // The conditional has type long, and the Long is unboxed only when it is not null: a
            // key of 12 gives 12, and null gives 0 with no NullPointerException.
            json.put("_category_id", _category_id == null ? 0 : _category_id);
            json.put("_parent_id", _parent_id == null ? 0 : _parent_id);
            json.put("category_id", category_id);
            json.put("parent_id", parent_id);
            // Android's JSONObject.put removes the mapping when the value is null, so a category
            // with no name or no icon has no such key at all.
            json.put("name", name);
            json.put("icon", icon);
            json.put("type", type);
            json.put("sort", sort);
            // Dates go out as epoch milliseconds from getTime(); a missing date goes out as 0.
            json.put("created_on", created_on == null ? 0 : created_on.getTime());
            json.put("updated_on", updated_on == null ? 0 : updated_on.getTime());
            // Booleans go out as 1 or 0. is_modified, modify_id, user_id, deleted_on, modify_on
            // and is_dirty are never written to the JSON.
            json.put("is_deleted", is_deleted ? 1 : 0);
        } catch (org.json.JSONException e) {
            // put declares the checked JSONException; rethrowing it unchecked lets callers use
            // toJson without a try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
