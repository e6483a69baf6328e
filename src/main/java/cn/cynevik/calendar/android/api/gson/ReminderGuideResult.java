/*
 * Holds named groups of reminder records from a response and turns each record into a
 * RemindEntity, sorted by target time. Each DataBeanX is one group. mapEntity walks every group,
 * calls toEntity on each DataBean to build and cache its entity, then sorts that group's list by
 * the entity's target milliseconds. The cached entity is transient, so Gson neither reads nor
 * writes it, and getReminder returns null until mapEntity or toEntity has run for that record.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.prefs2.AppPreferences;
import app.reminder3.RepeatOption;
import app.base.util.UserSession;
import app.util.DateUtils;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReminderGuideResult extends ApiResult {

    private List<DataBeanX> data;
    private long last_modified;

    /**
     * Returns at once on a null or empty group list. Groups whose record list is null or empty are
     * skipped, and the outer list is never reordered; only each inner list is sorted.
     */
    public void mapEntity() {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The comparator reads reminder, so it works only after toEntity has filled every record
        // of the list being sorted; sorting before the loop would dereference null. Long.compare
        // avoids the overflow that subtracting two millisecond values could cause.
        Comparator<DataBeanX.DataBean> comparator = (o1, o2) -> Long.compare(o1.reminder.getTargetMs(), o2.reminder.getTargetMs());
        for (DataBeanX dataBeanX : data) {
            if (dataBeanX.data == null || dataBeanX.data.isEmpty()) {
                continue;
            }
            for (DataBeanX.DataBean dataBean : dataBeanX.data) {
                dataBean.toEntity();
            }
            // Collections.sort is stable, so two records with the same target time, say both 1000
            // ms, keep their received order.
            Collections.sort(dataBeanX.data, comparator);
        }
    }

    public List<DataBeanX> getData() {
        return data;
    }

    public long getLast_modified() {
        return last_modified;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    public void setLast_modified(long last_modified) {
        this.last_modified = last_modified;
    }

    public static class DataBeanX {
        private String name;
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class DataBean {

            private int id;
            private int compute_type;
            private int type;
            private String content;
            private String remark;
            private int is_lunar;
            private long remind_date;
            private int repeat_type;
            private int remind_mode;
            private int is_allday;
            private String background;
            private String background_large;
            /**
             * Transient, so Gson skips it; only toEntity assigns it.
             */
            private transient RemindEntity reminder;

            /**
             * Builds a fresh RemindEntity from this record plus the session token and user id from
             * UserSession, then stores it in reminder. Calling it again replaces the earlier
             * entity and recomputes against the new current time.
             */
            public void toEntity() {
                RemindEntity entity = new RemindEntity();
                entity.setSid(UserSession.getAppToken());
                entity.setUser_id(UserSession.getUserIdInt());
                entity.setContent(content);
                entity.setRemark(remark);
                entity.setCalcType(compute_type);
                // Only the record with id 1 gets a fallback when its date is 0. The stored usage
                // time from AppPreferences is written back into remind_date itself, so
                // getRemind_date reports it afterwards and a later call will not consult the
                // preference again. Any other record with remind_date 0 yields new Date(0).
                if (id == 1) {
                    if (remind_date == 0) {
                        remind_date = AppPreferences.INSTANCE.getUsageTime();
                    }
                }
                entity.setContentDate(new Date(remind_date));
                entity.setRemindType(String.valueOf(remind_mode));
                entity.setRepeatType(repeat_type);
                // is_lunar and is_allday count as true only when exactly 1; 0, 2 or any other
                // value maps to false.
                entity.setLunar(is_lunar == 1);
                entity.setCate(type);
                entity.setIs_allday(is_allday == 1);
                // The entity's background comes from background_large; the plain background field
                // is not copied.
                entity.setBackground(background_large);
                // A single currentTime reading feeds both steps below, so the target date and the
                // day difference agree. setTargetDate must run before getTargetMs is read for
                // dayDiff, and the sort in mapEntity also depends on this target.
                long currentTime = System.currentTimeMillis();
                entity.setTargetDate(RepeatOption.nearestRepeatTime(entity, currentTime));
                entity.setDay(DateUtils.dayDiff(entity.getTargetMs(), currentTime));
                // Fixed at 9 * 60 * 60 = 32400 for every record, whatever the server sent.
                entity.setRemindTime(9 * 60 * 60);

                reminder = entity;
            }

            public String getBackground() {
                return background;
            }

            public String getBackground_large() {
                return background_large;
            }

            public int getCompute_type() {
                return compute_type;
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public int getIs_allday() {
                return is_allday;
            }

            public int getIs_lunar() {
                return is_lunar;
            }

            public String getRemark() {
                return remark;
            }

            public long getRemind_date() {
                return remind_date;
            }

            public int getRemind_mode() {
                return remind_mode;
            }

            public RemindEntity getReminder() {
                return reminder;
            }

            public int getRepeat_type() {
                return repeat_type;
            }

            public int getType() {
                return type;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public void setBackground_large(String background_large) {
                this.background_large = background_large;
            }

            public void setCompute_type(int compute_type) {
                this.compute_type = compute_type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_allday(int is_allday) {
                this.is_allday = is_allday;
            }

            public void setIs_lunar(int is_lunar) {
                this.is_lunar = is_lunar;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setRemind_date(long remind_date) {
                this.remind_date = remind_date;
            }

            public void setRemind_mode(int remind_mode) {
                this.remind_mode = remind_mode;
            }

            public void setRepeat_type(int repeat_type) {
                this.repeat_type = repeat_type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
