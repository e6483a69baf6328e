/*
 * Holds one goal template, meaning the name, remark, icon, color index, sort order and category it
 * belongs to, together with sync bookkeeping fields such as server ids, modify id, timestamps and
 * deleted and dirty flags. The class is a plain data object with getters and setters. toGoal turns
 * a template into a new Goal for the signed-in user. Parcelable support lets a template pass
 * between Android components: writeToParcel and the protected Parcel constructor must read and
 * write the fields in the same order.
 */
package cn.cynevik.assistant.android.goals.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.util.UserSession;
import app.goal2.GoalResources;
import annotation.TransientField;

import java.util.Date;

public class GoalTemplate implements Parcelable {

    private Long id;
    private long category_id;
    private String category_name;
    private String name;
    private String remark;
    private int icon;
    private int color;
    private int sort;

    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_deleted;
    private boolean is_dirty;

    private long server_template_id;
    private long server_category_id;

    /**
     * The favorite flag is never written by writeToParcel, so a copy rebuilt from a Parcel always
     * has isFav false, and it must be set again after the copy is made.
     */
    @TransientField
    private boolean isFav;

    public GoalTemplate() {
    }

    /**
     * Builds a template from its display fields only, so the sync fields keep their defaults: 0
     * for ids, false for flags and null for dates.
     */
    public GoalTemplate(Long id, long category_id, String category_name, String name, String remark, int icon, int color, int sort) {
        this.id = id;
        this.category_id = category_id;
        this.category_name = category_name;
        this.name = name;
        this.remark = remark;
        this.icon = icon;
        this.color = color;
        this.sort = sort;
    }

    public GoalTemplate(Long id, long category_id, String category_name, String name, String remark, int icon, int color, int sort,
                        long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on,
                        Date deleted_on, boolean is_deleted, boolean is_dirty, long server_template_id, long server_category_id) {
        this.id = id;
        this.category_id = category_id;
        this.category_name = category_name;
        this.name = name;
        this.remark = remark;
        this.icon = icon;
        this.color = color;
        this.sort = sort;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.server_template_id = server_template_id;
        this.server_category_id = server_category_id;
    }

    /**
     * Copies only category id, name, remark, icon and color into the new Goal and takes the user
     * id from UserSession at call time. Sort, category name and every sync field are left out, so
     * the Goal starts with none of the template's server state.
     */
    public Goal toGoal() {
        Goal goal = new Goal();
        goal.setGoalCategoryId(category_id);
        goal.setName(name);
        goal.setRemark(remark);
        goal.setIcon(icon);
        goal.setColorId(color);
        goal.setUser_id(UserSession.getUserIdInt());
        // An unsaved template (null id) produces a Goal with no template link, because
        // setTemplate_id is skipped.
        if (id != null) {
            // The long id is narrowed to int, so only its low 32 bits reach the Goal; an id of 5
            // stays 5, while values above Integer.MAX_VALUE wrap around.
            goal.setTemplate_id(id.intValue());
        }
        return goal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getColor() {
        return color;
    }

    /**
     * getColor returns the stored color index, and this method resolves that index through
     * GoalResources into the actual color int used for drawing.
     */
    public int getColorInt() {
        return GoalResources.INSTANCE.getIconColor(color);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getModify_id() {
        return modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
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

    public long getServer_template_id() {
        return server_template_id;
    }

    public void setServer_template_id(long server_template_id) {
        this.server_template_id = server_template_id;
    }

    public long getServer_category_id() {
        return server_category_id;
    }

    public void setServer_category_id(long server_category_id) {
        this.server_category_id = server_category_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id so that a null id survives the round trip; the
        // primitive writes after it cannot carry null.
        dest.writeValue(this.id);
        dest.writeLong(this.category_id);
        dest.writeString(this.category_name);
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeInt(this.icon);
        dest.writeInt(this.color);
        dest.writeInt(this.sort);
        dest.writeLong(this.modify_id);
        dest.writeByte(this.is_modified ? (byte) 1 : (byte) 0);
        // A null date is encoded as -1 and the reader turns -1 back into null, so a real Date
        // exactly one millisecond before the epoch would come back as null.
        dest.writeLong(this.modified_on != null ? this.modified_on.getTime() : -1);
        dest.writeLong(this.created_on != null ? this.created_on.getTime() : -1);
        dest.writeLong(this.updated_on != null ? this.updated_on.getTime() : -1);
        dest.writeLong(this.deleted_on != null ? this.deleted_on.getTime() : -1);
        dest.writeByte(this.is_deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_dirty ? (byte) 1 : (byte) 0);
        dest.writeLong(this.server_template_id);
        dest.writeLong(this.server_category_id);
    }

    protected GoalTemplate(Parcel in) {
        // readValue returns the Long written above, or null if the template had no id; the class
        // loader argument lets the Parcel resolve the boxed type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.category_id = in.readLong();
        this.category_name = in.readString();
        this.name = in.readString();
        this.remark = in.readString();
        this.icon = in.readInt();
        this.color = in.readInt();
        this.sort = in.readInt();
        this.modify_id = in.readLong();
        // Booleans travel as one byte, where 1 is true and 0 is false, and any nonzero byte reads
        // back as true.
        this.is_modified = in.readByte() != 0;
        long tmpModified_on = in.readLong();
        this.modified_on = tmpModified_on == -1 ? null : new Date(tmpModified_on);
        long tmpCreated_on = in.readLong();
        this.created_on = tmpCreated_on == -1 ? null : new Date(tmpCreated_on);
        long tmpUpdated_on = in.readLong();
        this.updated_on = tmpUpdated_on == -1 ? null : new Date(tmpUpdated_on);
        long tmpDeleted_on = in.readLong();
        this.deleted_on = tmpDeleted_on == -1 ? null : new Date(tmpDeleted_on);
        this.is_deleted = in.readByte() != 0;
        this.is_dirty = in.readByte() != 0;
        this.server_template_id = in.readLong();
        this.server_category_id = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild templates and arrays of them
     * from a Parcel.
     */
    public static final Parcelable.Creator<GoalTemplate> CREATOR = new Parcelable.Creator<GoalTemplate>() {
        @Override
        public GoalTemplate createFromParcel(Parcel source) {
            return new GoalTemplate(source);
        }

        @Override
        public GoalTemplate[] newArray(int size) {
            return new GoalTemplate[size];
        }
    };
}
