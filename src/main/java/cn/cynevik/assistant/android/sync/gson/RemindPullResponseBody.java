/*
 * Holds the server's reply to a reminder pull: a status code, an error code and message, and a
 * list of reminder items. Callers check isOK, use getCount to size a loop, then call toEntity on
 * each DataBean to get a RemindEntity. The container keeps no state beyond these fields. Each
 * conversion reads only the item's own fields plus the current session token.
 */
package cn.cynevik.assistant.android.sync.gson;

import app.base.util.UserSession;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Date;
import java.util.List;

public class RemindPullResponseBody {

    /**
     * Success is exactly 1 (see isOK); any other value, including the int default 0, counts as
     * failure.
     */
    private int status;
    private String errmsg;
    private int errcode;
    private List<DataBean> data;

    /**
     * Returns 0 when data is null, so callers can use the count without a null check: null gives
     * 0, a list of three items gives 3. getData itself can still return null.
     */
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Only status is compared, so errcode and errmsg are ignored: status 1 with a non-zero errcode
     * still reports OK.
     */
    public boolean isOK() {
        return status == 1;
    }

    /**
     * One reminder item from the pull reply. Every time value is a long that toEntity wraps in a
     * Date.
     */
    public static class DataBean {

        /**
         * Kept as a String but parsed to int in toEntity, so a null, non-numeric or
         * out-of-int-range value makes toEntity throw NumberFormatException.
         */
        private String user_id;

        /**
         * Passed straight to new Date(long), so it is read as milliseconds since the epoch; 0
         * becomes the epoch Date, not null.
         */
        private long modify_on;
        private long modify_id;
        private String remind_mode;
        private int remind_type;
        private int repeat_type;

        private int compute_type;
        private int is_deleted;
        private int is_lunar;
        private int is_topped;

        private long remind_id;
        private long created_on;
        private long updated_on;
        private long deleted_on;
        private long remind_date;

        private String content;
        private String remark;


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
         * Builds a new RemindEntity from this item on each call. A flag becomes true only when it
         * is exactly 1, so 0, 2 or -1 all give false.
         */
        public RemindEntity toEntity() {
            RemindEntity remind = new RemindEntity();
            remind.setServer_id(getRemind_id());
            remind.setServer_modify_id(getModify_id());
            // If parsing throws, the partly filled entity is dropped and no entity is returned.
            remind.setUser_id(Integer.parseInt(getUser_id()));
            // The sid comes from the current session, not from the response item.
            remind.setSid(UserSession.getAppToken());

            remind.setContent(getContent());
            remind.setRemark(getRemark());
            // A remind_date of 0 becomes 1970-01-01 00:00 UTC rather than a missing date.
            remind.setContentDate(new Date(getRemind_date()));

            // The names cross here: remind_type goes to setCate, and the String remind_mode goes
            // to setRemindType. Matching fields by name alone would map them wrongly.
            remind.setCate(getRemind_type());
            remind.setRemindType(getRemind_mode());
            remind.setRepeatType(getRepeat_type());
            remind.setLunar(getIs_lunar() == 1);
            remind.setSticky(getIs_topped() == 1);
            remind.setIs_deleted(getIs_deleted() == 1);

            remind.setCreated_on(new Date(getCreated_on()));
            remind.setUpdated_on(new Date(getUpdated_on()));
            // Converted even when is_deleted is 0, so an item that was never deleted still gets a
            // Date, the epoch when the value is 0.
            remind.setDeleted_on(new Date(getDeleted_on()));
            remind.setModify_on(new Date(getModify_on()));
            // compute_type is stored as the entity's calc type.
            remind.setCalcType(getCompute_type());
            return remind;
        }
    }
}
