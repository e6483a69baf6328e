/*
 * ApiResult carrying the ids as a string list; data stays null when the reply omits it.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 消息存储 id，数量为请求里的 len
 */
public class MsgStorageIdsResult extends ApiResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
