/*
 * Holds the server's reply to a reminder push: an untyped error list and a list of accepted items.
 * hasData tells whether any item was accepted. Each SuccessBean's toEntity rebuilds a RemindEntity
 * that carries both the local id and the server-assigned id, along with the change flags the
 * server returned. The container itself does no processing beyond the emptiness check.
 */
package cn.cynevik.assistant.android.sync.gson;

import app.base.util.UserSession;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Date;
import java.util.List;

public class RemindPushResponseBody {

    /**
     * The element type is unchecked (List<?>) and nothing in this class reads it. hasData ignores
     * it, so a reply holding only errors reports no data.
     */
    private List<?> error;
    private List<SuccessBean> success;

    public List<?> getError() {
        return error;
    }

    public void setError(List<?> error) {
        this.error = error;
    }

    public List<SuccessBean> getSuccess() {
        return success;
    }

    public void setSuccess(List<SuccessBean> success) {
        this.success = success;
    }

    /**
     * null gives false, an empty list gives false, and a list with one item gives true.
     */
    public boolean hasData() {
        return success != null && !success.isEmpty();
    }

    /**
     * One accepted reminder as the server echoes it back after a push.
     */
    public static class SuccessBean {

        /**
         * Parsed with Integer.parseInt in toEntity, so null or non-numeric text throws
         * NumberFormatException there.
         */
        private String user_id;
        private long remind_id;
        private String remind_mode;
        private long remind_date;
        private long modify_on;
        private long modify_id;
        private int remind_type;
        private int repeat_type;
        private int compute_type;
        private int is_deleted;
        /**
         * The underscore fields are kept apart from remind_id. toEntity sends _remind_id to the
         * local id and remind_id to the server id, so swapping them swaps the two ids on the entity.
         */
        private int _is_modified;
        private long _remind_id;
        private String content;
        private String remark;
        private int is_lunar;
        private int is_topped;
        /**
         * Only the push item carries this flag. toEntity turns it into a boolean that is true only
         * for 1.
         */
        private int is_dirty;
        private long created_on;
        private long updated_on;
        /**
         * Like the other times, it goes through new Date(long) as milliseconds; 0 gives the epoch,
         * not null.
         */
        private long deleted_on;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public long getRemind_id() {
            return remind_id;
        }

        public void setRemind_id(long remind_id) {
            this.remind_id = remind_id;
        }

        public String getRemind_mode() {
            return remind_mode;
        }

        public void setRemind_mode(String remind_mode) {
            this.remind_mode = remind_mode;
        }

        public long getRemind_date() {
            return remind_date;
        }

        public void setRemind_date(long remind_date) {
            this.remind_date = remind_date;
        }

        public long getModify_on() {
            return modify_on;
        }

        public void setModify_on(long modify_on) {
            this.modify_on = modify_on;
        }

        public long getModify_id() {
            return modify_id;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public int getRemind_type() {
            return remind_type;
        }

        public void setRemind_type(int remind_type) {
            this.remind_type = remind_type;
        }

        public int getRepeat_type() {
            return repeat_type;
        }

        public void setRepeat_type(int repeat_type) {
            this.repeat_type = repeat_type;
        }

        public int getCompute_type() {
            return compute_type;
        }

        public void setCompute_type(int compute_type) {
            this.compute_type = compute_type;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public int get_is_modified() {
            return _is_modified;
        }

        public void set_is_modified(int _is_modified) {
            this._is_modified = _is_modified;
        }

        public long get_remind_id() {
            return _remind_id;
        }

        public void set_remind_id(long _remind_id) {
            this._remind_id = _remind_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getIs_lunar() {
            return is_lunar;
        }

        public void setIs_lunar(int is_lunar) {
            this.is_lunar = is_lunar;
        }

        public int getIs_topped() {
            return is_topped;
        }

        public void setIs_topped(int is_topped) {
            this.is_topped = is_topped;
        }

        public int getIs_dirty() {
            return is_dirty;
        }

        public void setIs_dirty(int is_dirty) {
            this.is_dirty = is_dirty;
        }

        public long getCreated_on() {
            return created_on;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        /**
         * Builds a new RemindEntity from an accepted item. Unlike the pull path, it also copies
         * _remind_id, _is_modified and is_dirty, and it does not set the session's sid as that one
         * does. A flag is true only when it is exactly 1.
         */
        public RemindEntity toEntity() {
            RemindEntity remind = new RemindEntity();
            // A _remind_id that is never set stays at the long default 0, so the entity's local id
            // becomes 0.
            remind.setId(get_remind_id());
            // Exactly 1 gives true; 0, 2 or -1 give false.
            remind.setIs_modified(get_is_modified() == 1);
            remind.setServer_id(getRemind_id());
            remind.setServer_modify_id(getModify_id());
            // A parse failure throws before any further field is copied, and no entity is
            // returned.
            remind.setUser_id(Integer.parseInt(getUser_id()));

            remind.setContent(getContent());
            remind.setRemark(getRemark());
            remind.setContentDate(new Date(getRemind_date()));

            // remind_type becomes the category and remind_mode becomes the remind type. This is
            // the same cross-over as in the pull path, so changing one side without the other
            // breaks the agreement.
            remind.setCate(getRemind_type());
            remind.setRemindType(getRemind_mode());
            remind.setRepeatType(getRepeat_type());
            remind.setLunar(getIs_lunar() == 1);
            remind.setSticky(getIs_topped() == 1);
            remind.setIs_deleted(getIs_deleted() == 1);

            remind.setCreated_on(new Date(getCreated_on()));
            remind.setUpdated_on(new Date(getUpdated_on()));
            // Set even when is_deleted is 0, so a live item still gets a Date, the epoch when the
            // value is 0.
            remind.setDeleted_on(new Date(getDeleted_on()));
            remind.setModify_on(new Date(getModify_on()));
            remind.setIs_dirty(getIs_dirty() == 1);
            remind.setCalcType(getCompute_type());

            return remind;
        }
    }
}
