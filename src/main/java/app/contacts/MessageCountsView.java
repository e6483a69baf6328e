package app.contacts;

import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;

/**
 * Receives the unread counts (messages, secret messages, contact requests) that
 * SystemMessagePresenter loads.
 */
public interface MessageCountsView extends MessageBaseView {
    void onCountsLoaded(MsgGetCountsResult result);
}
