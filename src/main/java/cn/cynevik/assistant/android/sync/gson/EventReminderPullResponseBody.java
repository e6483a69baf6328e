/*
 * Gson-mapped pull response whose "data" JSON field holds the list of event reminders pulled from
 * the server. count reports how many there are, and 0 when the field is absent.
 */
package cn.cynevik.assistant.android.sync.gson;

import app.base2.ApiResult;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class EventReminderPullResponseBody extends ApiResult {

    @SerializedName("data")
    private final List<EventReminder> data;


    public EventReminderPullResponseBody(List<? extends EventReminder> list) {
        super();
        // Unchecked cast that narrows the wildcard list; the list is stored as given.
        this.data = (List<EventReminder>) list;
    }

    public final int count() {
        List<EventReminder> list = this.data;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public final List<EventReminder> getData() {
        return this.data;
    }
}
