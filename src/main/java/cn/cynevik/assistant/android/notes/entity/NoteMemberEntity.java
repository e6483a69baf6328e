/*
 * Holds one member record of a note as a plain mutable object: the member's id, name and avatar, a
 * typed value, and the fields that track modification, creation, update and deletion. It is built
 * either empty or through the full constructor, then read and changed only through its accessors,
 * with no logic beyond storing values. The isChecked flag sits apart from the other fields and is
 * left out of the full constructor.
 */
package cn.cynevik.assistant.android.notes.entity;

import annotation.TransientField;

import java.util.Date;

public class NoteMemberEntity {

    /**
     * Boxed so it can be null, which the full constructor accepts; the primitive ids beside it
     * default to 0 when the empty constructor is used.
     */
    private Long id;
    private long history_id;
    /**
     * 用户id
     */
    private int user_id;
    private int member_id;
    /**
     * 用户名称
     */
    private String member_username;
    /**
     * 用户头像
     */
    private String member_avatar;
    /**
     * 记录类型
     */
    private int type;
    /**
     * 记录值
     */
    private String value;
    /**
     * 修改id
     */
    private long modify_id;
    /**
     * 是否修改过
     */
    private boolean is_modified;
    /**
     * 修改时间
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
     * 是否被删除
     */
    private boolean is_deleted;
    /**
     * Annotated TransientField and absent from the full constructor, so every instance starts
     * unchecked (false) until setChecked is called. It is the only field that constructor does not
     * take.
     */
    @TransientField
    private boolean isChecked;
    private boolean is_dirty;
    /**
     * Takes every field except isChecked, in declaration order, and assigns each argument
     * unchanged. No value is checked, so null dates, null strings and a null id all pass straight
     * through.
     */
    public NoteMemberEntity(Long id, long history_id, int user_id, int member_id, String member_username, String member_avatar, int type, String value, long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on, Date deleted_on, boolean is_deleted, boolean is_dirty) {
        this.id = id;
        this.history_id = history_id;
        this.user_id = user_id;
        this.member_id = member_id;
        this.member_username = member_username;
        this.member_avatar = member_avatar;
        this.type = type;
        this.value = value;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
    }

    /**
     * Leaves every field at its Java default: null for id, strings and dates, 0 for numbers and
     * false for flags.
     */
    public NoteMemberEntity() {
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public long getHistory_id() {
        return this.history_id;
    }

    public void setHistory_id(long history_id) {
        this.history_id = history_id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Pairs with isIs_deleted further down; both read is_deleted.
     */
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

    public String getMember_avatar() {
        return this.member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public int getMember_id() {
        return this.member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_username() {
        return this.member_username;
    }

    public void setMember_username(String member_username) {
        this.member_username = member_username;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each of the three boolean flags has two readers, getIs_x and isIs_x, returning the same
     * field. A caller sees identical state whichever form it uses, and a single setter changes
     * what both report.
     */
    public boolean isIs_deleted() {
        return is_deleted;
    }

    public boolean isIs_dirty() {
        return is_dirty;
    }

    public boolean isIs_modified() {
        return is_modified;
    }
}
