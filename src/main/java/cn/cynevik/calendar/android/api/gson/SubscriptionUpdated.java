/*
 * Lists item ids with their last update value; hasData is false for a null or empty list.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

public class SubscriptionUpdated extends ApiResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int item_id;
        /**
         * Held as a long here, while the catalogue and search beans store updated_at as an int, so
         * comparing them widens the int.
         */
        private long updated_at;

        public int getItem_id() {
            return item_id;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }
    }
}
