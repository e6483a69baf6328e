/*
 * hasUrl() applies TextUtils.isEmpty to getUrl(), so it is false for a missing data block, a null
 * url and an empty url alike.
 */
package cn.cynevik.calendar.android.api.gson;

import android.text.TextUtils;

import app.base2.ApiResult;

/**
 * 扫码后查询到的登录信息；url 是确认登录时要请求的地址
 */
public class ScanInfoResult extends ApiResult {

    private DataBean data;

    /**
     * Null when the reply carries no data.
     */
    public String getUrl() {
        return data != null ? data.url : null;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(getUrl());
    }

    public static class DataBean {

        private String url;
    }
}
