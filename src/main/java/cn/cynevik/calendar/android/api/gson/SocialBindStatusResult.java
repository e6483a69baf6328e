/*
 * Holds per-account binding flags and nicknames for three social sign-in accounts, with boolean
 * helpers that read the flags.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 第三方登录绑定状态
 */

public class SocialBindStatusResult extends ApiResult {

    /**
     * When data is null, every is…Bind helper returns false instead of throwing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 是否绑定 支付宝
     */
    public boolean isAlipayBind() {
        // Only a status of exactly 1 counts as bound; 0, 2 or any other number yields false.
        return data != null && data.status_alipay == 1;
    }

    /**
     * 是否绑定 QQ
     */
    public boolean isQQBind() {
        return data != null && data.status_qq == 1;
    }

    /**
     * 是否绑定 微信
     */
    public boolean isWechatBind() {
        return data != null && data.status_wechat == 1;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * The nicknames are plain strings kept beside the flags. No helper consults them, so a
     * nickname can be present while the matching status is 0.
     */
    public static class DataBean {

        private int status_wechat;
        private int status_qq;
        private int status_alipay;

        private String nickname_alipay;
        private String nickname_qq;
        private String nickname_wechat;

        public String getNickname_alipay() {
            return nickname_alipay;
        }

        public String getNickname_qq() {
            return nickname_qq;
        }

        public String getNickname_wechat() {
            return nickname_wechat;
        }

        public int getStatus_alipay() {
            return status_alipay;
        }

        public int getStatus_qq() {
            return status_qq;
        }

        public int getStatus_wechat() {
            return status_wechat;
        }

        public void setNickname_alipay(String nickname_alipay) {
            this.nickname_alipay = nickname_alipay;
        }

        public void setNickname_qq(String nickname_qq) {
            this.nickname_qq = nickname_qq;
        }

        public void setNickname_wechat(String nickname_wechat) {
            this.nickname_wechat = nickname_wechat;
        }

        public void setStatus_alipay(int status_alipay) {
            this.status_alipay = status_alipay;
        }

        public void setStatus_qq(int status_qq) {
            this.status_qq = status_qq;
        }

        public void setStatus_wechat(int status_wechat) {
            this.status_wechat = status_wechat;
        }
    }
}
