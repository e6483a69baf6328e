/*
 * Same shape as MsgStorageIdsResult: a string list of ids in data, null when the reply omits it.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 同步文件的 OSS 存储 id，数量为请求里的 len
 */
public class SyncStorageIdsResult extends ApiResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
