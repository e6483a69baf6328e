/*
 * Holds unread-style message counts from the server in three categories. Their sum is exposed by
 * DataBean.getTotalCount and, with a fallback of 0 when data is missing, by the outer
 * getTotalCount. resetValues lets an existing DataBean take over another one's counts in place.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 消息统计
 */
public class MsgGetCountsResult extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Returns 0 when data is null, so callers need no null check.
     */
    public int getTotalCount() {
        return data != null ? data.getTotalCount() : 0;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int msg_count;
        private int secret_count;
        private int request_count;

        /**
         * Copies all three counts from other into this object; a null argument throws
         * NullPointerException.
         */
        public void resetValues(DataBean other) {
            msg_count = other.msg_count;
            secret_count = other.secret_count;
            request_count = other.request_count;
        }

        public int getMsg_count() {
            return msg_count;
        }

        public int getRequest_count() {
            return request_count;
        }

        public int getSecret_count() {
            return secret_count;
        }

        /**
         * Plain int sum, e.g. 3 + 1 + 2 = 6; very large counts would overflow int.
         */
        public int getTotalCount() {
            return msg_count + secret_count + request_count;
        }

        public void setMsg_count(int msg_count) {
            this.msg_count = msg_count;
        }

        public void setRequest_count(int request_count) {
            this.request_count = request_count;
        }

        public void setSecret_count(int secret_count) {
            this.secret_count = secret_count;
        }
    }
}
