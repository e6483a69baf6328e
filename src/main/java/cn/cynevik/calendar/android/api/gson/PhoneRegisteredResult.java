/*
 * Holds a parsed API reply whose data object carries a single is_registered integer. Data exposes
 * both the raw int and isRegistered(), which is true only when the value equals 1, so 0, 2 or a
 * missing key (read as 0) all give false. The outer toString embeds Data.toString, or the text
 * null when data is absent.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class PhoneRegisteredResult extends ApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PhoneRegistered{" +
                "date=" + data +
                '}';
    }

    public static class Data {
        @SerializedName("is_registered")
        private int isRegistered;

        public Data() {
        }

        public Data(int isRegistered) {
            this.isRegistered = isRegistered;
        }

        public int getIsRegistered() {
            return isRegistered;
        }

        public boolean isRegistered() {
            return isRegistered == 1;
        }

        public void setIsRegistered(int isRegistered) {
            this.isRegistered = isRegistered;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "isRegistered=" + isRegistered +
                    '}';
        }
    }
}
