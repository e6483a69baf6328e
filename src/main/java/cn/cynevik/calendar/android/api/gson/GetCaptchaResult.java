/*
 * Read-only reply: data and its two strings have getters but no setters, so only reflection-based
 * parsing can fill them.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 图形验证码：图片地址和提交验证码时要带上的 captcha_id
 */
public class GetCaptchaResult extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String captcha_id;
        private String captcha_url;

        public String getCaptcha_id() {
            return captcha_id;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }
    }
}
