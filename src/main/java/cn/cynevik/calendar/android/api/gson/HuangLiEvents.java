/*
 * Gson model for almanac data: one type code plus a list of entries, each holding a time and two
 * text values. The entries arrive under single-letter JSON keys that @SerializedName maps onto
 * readable field names. Unlike its sibling results, this class does not extend ApiResult, so only
 * the fields declared here are read.
 */
package cn.cynevik.calendar.android.api.gson;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 黄历信息
 */
public class HuangLiEvents {

    /**
     * Kept as the raw int from the JSON; nothing here interprets it.
     */
    private int data_type;

    private List<DataBean> data;

    public int getData_type() {
        return data_type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The JSON key stays "t" even if the Java field is renamed, because the annotation fixes
         * it.
         */
        @SerializedName("t")
        private long time;
        @SerializedName("s")
        private String suit;
        @SerializedName("a")
        private String avoid;

        public String getAvoid() {
            return avoid;
        }

        public String getSuit() {
            return suit;
        }

        public long getTime() {
            return time;
        }

        public void setAvoid(String avoid) {
            this.avoid = avoid;
        }

        public void setSuit(String suit) {
            this.suit = suit;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
