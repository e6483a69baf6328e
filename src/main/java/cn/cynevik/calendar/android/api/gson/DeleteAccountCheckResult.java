/*
 * Holds a Gson-parsed response whose data member carries four integer status codes, each stored
 * under its JSON field name. Two getters are named differently from the fields they read, so
 * readers and writers of the same value use different names.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class DeleteAccountCheckResult extends ApiResult {

    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status_apple;
        private int status_qq;
        private int status_wx;
        private int status_zfb;

        /**
         * getStatus_alipay returns the status_zfb field, which the setter setStatus_zfb writes.
         */
        public int getStatus_alipay() {
            return status_zfb;
        }

        public int getStatus_apple() {
            return status_apple;
        }

        public int getStatus_qq() {
            return status_qq;
        }

        /**
         * getStatus_wechat returns status_wx, which setStatus_wx writes. The values are raw
         * integers that this class never interprets.
         */
        public int getStatus_wechat() {
            return status_wx;
        }

        public void setStatus_apple(int status_apple) {
            this.status_apple = status_apple;
        }

        public void setStatus_qq(int status_qq) {
            this.status_qq = status_qq;
        }

        public void setStatus_wx(int status_wx) {
            this.status_wx = status_wx;
        }

        public void setStatus_zfb(int status_zfb) {
            this.status_zfb = status_zfb;
        }
    }
}
