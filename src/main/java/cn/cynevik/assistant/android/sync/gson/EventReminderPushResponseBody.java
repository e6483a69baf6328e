/*
 * Gson-mapped push response whose "data" field is an EventReminderData object. count reports the
 * size of its success list, and 0 when the data or that list is missing.
 */
package cn.cynevik.assistant.android.sync.gson;

import app.base2.ApiResult;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class EventReminderPushResponseBody extends ApiResult {

    @SerializedName("data")
    private final EventReminderData data;

    public EventReminderPushResponseBody(EventReminderData eventReminderData) {
        super();
        this.data = eventReminderData;
    }

    public final int count() {
        List<EventReminder> success;
        EventReminderData eventReminderData = this.data;
        // Both checks are needed: either the body or its success list may be null after parsing.
        if (eventReminderData != null && (success = eventReminderData.getSuccess()) != null) {
            return success.size();
        }
        return 0;
    }

    public final EventReminderData getData() {
        return this.data;
    }
}
