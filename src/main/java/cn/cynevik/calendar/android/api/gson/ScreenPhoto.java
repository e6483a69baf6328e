/*
 * Holds a list of photo entries from a response and converts itself to and from JSON with Gson.
 * getUrl exposes only the first entry's file URL.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

import com.google.gson.Gson;

public class ScreenPhoto extends ApiResult {

    private List<DataBean> data;

    /**
     * Each call builds a new default Gson, so the JSON keys are the field names exactly as
     * written.
     */
    public static ScreenPhoto fromJson(String json) {
        Gson jsonParser = new Gson();
        return jsonParser.fromJson(json, ScreenPhoto.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Returns the first entry's file_url, or null when the list is null or empty. Later entries
     * are ignored, and a null file_url also comes back as null.
     */
    public String getUrl() {
        if (data != null && data.size() > 0) {
            return data.get(0).getFile_url();
        }
        return null;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String toJson() {
        Gson jsonParser = new Gson();
        return jsonParser.toJson(this);
    }

    public static class DataBean {

        private int id;
        private String file_url;
        /**
         * start_time and end_time are stored as received; nothing here compares them.
         */
        private int start_time;
        private int end_time;

        public int getEnd_time() {
            return end_time;
        }

        public String getFile_url() {
            return file_url;
        }

        public int getId() {
            return id;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }
    }
}
