/*
 * Gson model of an ApiResult reply whose data object holds a single quota_balance integer.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class AIGCQuota extends ApiResult {

    @SerializedName(value = "data")
    private Data data;

    public AIGCQuota() {
    }

    public AIGCQuota(int errcode, String errmsg, Data data) {
        super(errcode, errmsg);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * A plain int that stays 0 when the key is missing, so an absent balance reads the same as
         * a zero balance.
         */
        @SerializedName(value = "quota_balance")
        private int quotaBalance;

        public Data() {
        }

        public Data(int quotaBalance) {
            this.quotaBalance = quotaBalance;
        }

        public int getQuotaBalance() {
            return quotaBalance;
        }

        public void setQuotaBalance(int quotaBalance) {
            this.quotaBalance = quotaBalance;
        }
    }
}
