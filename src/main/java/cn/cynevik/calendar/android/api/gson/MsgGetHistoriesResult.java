/*
 * Read-only reply whose data list of MessageDataBean items has no setter.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 一页频道消息，按服务端顺序
 */
public class MsgGetHistoriesResult extends ApiResult {

    private List<MessageDataBean> data;

    public List<MessageDataBean> getData() {
        return data;
    }
}
