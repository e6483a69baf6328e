/*
 * Holds a response with a wm_id, a mobile number, mobile_md5, an editable flag and a last-updated
 * value; hasMobile is the one helper, and it answers whether a non-blank mobile is present.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class UserWmIDInfoResult extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Trims before measuring, so null, empty or whitespace-only values such as " " all give false,
     * and a missing data object gives false too.
     */
    public boolean hasMobile() {
        return data != null && data.mobile != null && data.mobile.trim().length() > 0;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String wm_id;
        private String mobile;
        private int editable;
        /**
         * Held as an int rather than a long, so it holds only values within int range.
         */
        private int last_updated;
        private String mobile_md5;

        public int getEditable() {
            return editable;
        }

        public int getLast_updated() {
            return last_updated;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMobile_md5() {
            return mobile_md5;
        }

        public String getWm_id() {
            return wm_id;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public void setLast_updated(int last_updated) {
            this.last_updated = last_updated;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobile_md5(String mobile_md5) {
            this.mobile_md5 = mobile_md5;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
