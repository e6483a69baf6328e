/*
 * Holds a list of system-message records from a reply and moves each record between three forms:
 * the parsed bean, a RecordEntity and an Android Parcel. fromEntity reads a RecordEntity into the
 * bean, and toEntity builds a new one from it field by field. writeToParcel and the Parcel
 * constructor, reached through CREATOR, flatten and restore all twenty fields. The two parcel
 * methods share a fixed field order and the two entity methods share a field pairing, so each pair
 * must be edited together.
 */
package cn.cynevik.calendar.android.api.gson;

import android.os.Parcel;
import android.os.Parcelable;

import app.base2.ApiResult;

import app.model2.RecordEntity;

import java.util.Date;
import java.util.List;

public class MsgSystemListResult extends ApiResult {

    /**
     * Null until set, so getData may return null as well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Implements Parcelable so a record can be passed through an Intent or Bundle and rebuilt on
     * the other side with every field intact.
     */
    public static class DataBean implements Parcelable {

        /**
         * The times below are epoch milliseconds: toEntity feeds them to new Date(long), and
         * fromEntity fills them from Date.getTime().
         */
        private long modify_id;

        private long modify_on;
        private int is_deleted;
        private long created_on;
        private long updated_on;
        private long deleted_on;
        /**
         * 消息id
         */
        private long msg_id;
        /**
         * user_id, sender_id and the type codes are ints here while msg_id is a long. All of them
         * are copied to and from the entity without range checks.
         */
        private int user_id;
        /**
         * 消息标题
         */
        private String title;
        /**
         * 消息内容
         */
        private String content;
        /**
         * 消息类型
         */
        private int type;
        private String avatar;
        private int action;
        private String target_id;
        private int target_type;
        /**
         * 该消息是否已被阅读
         */
        private int is_read;
        private String sender_name;
        private int sender_id;
        private int sender_type;

        /**
         * expired_on is declared apart from the other times and is written last in the parcel. Its
         * position in writeToParcel and in the Parcel constructor must stay the same.
         */
        private long expired_on;

        /**
         * Needed alongside the protected Parcel constructor so a bean can be created empty, for
         * example before calling fromEntity.
         */
        public DataBean() {
        }
        /**
         * Overwrites every field from the entity. The five Date getters are dereferenced with
         * getTime(), so all five dates must be non-null or this throws NullPointerException.
         * Booleans become 1 for true and 0 for false.
         */
        public void fromEntity(RecordEntity entity) {
            setMsg_id(entity.getRank());
            setUser_id(entity.getType());
            setTitle(entity.getKey());
            setContent(entity.getTitle());
            setType(entity.getCount());
            setAvatar(entity.getRemark());
            setAction(entity.getPriority());
            setTarget_id(entity.getSummary());
            setTarget_type(entity.getLevel());
            setIs_read(entity.isStarred() ? 1 : 0);
            setSender_name(entity.getAlias());
            setSender_id(entity.getSortOrder());
            setSender_type(entity.getDepth());
            setModify_id(entity.getTimestamp());
            // Dates pair as follows: created date to modify_on, expire date to created_on, last
            // used to updated_on, modified date to deleted_on, and deleted date to expired_on.
            // toEntity applies the same five pairs in reverse.
            setModify_on(entity.getCreatedDate().getTime());
            setCreated_on(entity.getExpireDate().getTime());
            setUpdated_on(entity.getLastUsed().getTime());
            setDeleted_on(entity.getModifiedDate().getTime());
            setExpired_on(entity.getDeletedDate().getTime());
            setIs_deleted(entity.isVisible() ? 1 : 0);
        }

        /**
         * Builds a new RecordEntity on every call. Unlike the dialog mapping, there is no zero
         * guard, so a time of 0 becomes new Date(0), the epoch, not null. Flags become true only
         * for exactly 1: is_read = 2 gives false, while a 1 written by fromEntity comes back true.
         */
        public RecordEntity toEntity() {
            RecordEntity entity = new RecordEntity();
            entity.setRank(msg_id);
            entity.setType(user_id);
            entity.setKey(title);
            entity.setTitle(content);
            entity.setCount(type);
            entity.setRemark(avatar);
            entity.setPriorityValue(action);
            entity.setSummary(target_id);
            entity.setLevel(target_type);
            entity.setStarred(is_read == 1);
            entity.setAlias(sender_name);
            entity.setSortOrder(sender_id);
            entity.setDepth(sender_type);
            entity.setTimestamp(modify_id);
            entity.setCreatedDate(new Date(modify_on));
            entity.setExpireDate(new Date(created_on));
            entity.setLastUsed(new Date(updated_on));
            entity.setModifiedDate(new Date(deleted_on));
            entity.setDeletedDate(new Date(expired_on));
            entity.setVisible(is_deleted == 1);
            return entity;
        }

        /**
         * Writes the twenty fields in a fixed order, using writeLong, writeInt or writeString to
         * match each field's type. The Parcel constructor reads them back in exactly this order.
         * Adding, removing or reordering a field here without the same change there shifts every
         * later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.modify_id);
            dest.writeLong(this.modify_on);
            dest.writeInt(this.is_deleted);
            dest.writeLong(this.created_on);
            dest.writeLong(this.updated_on);
            dest.writeLong(this.deleted_on);
            dest.writeLong(this.msg_id);
            dest.writeInt(this.user_id);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeInt(this.type);
            dest.writeString(this.avatar);
            dest.writeInt(this.action);
            dest.writeString(this.target_id);
            dest.writeInt(this.target_type);
            dest.writeInt(this.is_read);
            dest.writeString(this.sender_name);
            dest.writeInt(this.sender_id);
            dest.writeInt(this.sender_type);
            dest.writeLong(this.expired_on);
        }

        /**
         * Restores the fields in the order writeToParcel wrote them. For example, the third value
         * read is the int is_deleted, taken between the longs modify_on and created_on just as it
         * was written. A string written as null is read back as null.
         */
        protected DataBean(Parcel in) {
            this.modify_id = in.readLong();
            this.modify_on = in.readLong();
            this.is_deleted = in.readInt();
            this.created_on = in.readLong();
            this.updated_on = in.readLong();
            this.deleted_on = in.readLong();
            this.msg_id = in.readLong();
            this.user_id = in.readInt();
            this.title = in.readString();
            this.content = in.readString();
            this.type = in.readInt();
            this.avatar = in.readString();
            this.action = in.readInt();
            this.target_id = in.readString();
            this.target_type = in.readInt();
            this.is_read = in.readInt();
            this.sender_name = in.readString();
            this.sender_id = in.readInt();
            this.sender_type = in.readInt();
            this.expired_on = in.readLong();
        }

        /**
         * Android uses this static field to rebuild beans from a Parcel; newArray returns an array
         * of the requested size with every slot null.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override public int describeContents() {
            return 0;
        }

        /**
         * These accessors read and store raw values with no conversion.
         */
        public int getAction() {
            return action;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public long getExpired_on() {
            return expired_on;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public int getIs_read() {
            return is_read;
        }

        public long getModify_id() {
            return modify_id;
        }

        public long getModify_on() {
            return modify_on;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public int getSender_id() {
            return sender_id;
        }

        public String getSender_name() {
            return sender_name;
        }

        public int getSender_type() {
            return sender_type;
        }

        public String getTarget_id() {
            return target_id;
        }

        public int getTarget_type() {
            return target_type;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setExpired_on(long expired_on) {
            this.expired_on = expired_on;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setModify_on(long modify_on) {
            this.modify_on = modify_on;
        }

        public void setMsg_id(long msg_id) {
            this.msg_id = msg_id;
        }

        public void setSender_id(int sender_id) {
            this.sender_id = sender_id;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setSender_type(int sender_type) {
            this.sender_type = sender_type;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
