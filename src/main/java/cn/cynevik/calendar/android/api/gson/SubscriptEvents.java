/*
 * Holds event entries from a response in compact JSON form and can sort them in place by
 * timestamp. data_type is carried as received.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SubscriptEvents extends ApiResult {

    private int data_type;
    private List<DataBean> data;

    /**
     * A list that is null or holds one entry needs no sorting. Otherwise entries go into ascending
     * timestamp order, so 300, 100, 200 becomes 100, 200, 300. Collections.sort is stable, so
     * equal timestamps keep their received order.
     */
    public void sort() {
        if (data == null || data.size() <= 1) {
            return;
        }
        Collections.sort(data, new Comparator<DataBean>() {
            @Override
            public int compare(DataBean o1, DataBean o2) {
                return Long.compare(o1.getTimestamp(), o2.getTimestamp());
            }
        });
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    /**
     * The short JSON keys id, t, c, i, m and p map onto the readable fields through
     * SerializedName. Renaming a Java field is harmless, but changing an annotation value breaks
     * parsing.
     */
    public static class DataBean {

        @SerializedName("id")
        private int id;
        @SerializedName("t")
        private long timestamp;
        @SerializedName("c")
        private String text;
        @SerializedName("i")
        private String match_id;
        @SerializedName("m")
        private String comment;

        @SerializedName("p")
        private int match_peroid;

        public String getComment() {
            return comment;
        }

        public int getId() {
            return id;
        }

        public String getMatch_id() {
            return match_id;
        }

        public int getMatch_peroid() {
            return match_peroid;
        }

        public String getText() {
            return text;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * True only when the p value is exactly 3.
         */
        public boolean isDelay() {
            return match_peroid == 3;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public void setMatch_peroid(int match_peroid) {
            this.match_peroid = match_peroid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
