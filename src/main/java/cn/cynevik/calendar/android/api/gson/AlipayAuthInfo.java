package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * Reply to the Alipay sign request: data is the signed auth string handed to the Alipay SDK.
 */
public class AlipayAuthInfo extends ApiResult {

    private String data;

    public String getData() {
        return data;
    }
}
