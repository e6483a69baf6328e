/*
 * Wraps the inherited ApiResult fields with a single MessageDataBean payload, which is null until
 * set.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class MsgSendMessageResult extends ApiResult {

    private MessageDataBean data;

    public MessageDataBean getData() {
        return data;
    }

    public void setData(MessageDataBean data) {
        this.data = data;
    }
}
