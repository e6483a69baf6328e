/*
 * Holds a reply with one DataBean describing a note page. The bean carries a page id, name, text,
 * preview and summary, a device id, a server string, an is_writable int, an int version and an
 * updated time. All of them are exposed through plain getters and setters with no derived values.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class NoteDeltaComposeResult extends ApiResult {

    /**
     * Null until set, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String content_text;
        private String device_id;
        /**
         * Kept as the raw int; this class never turns it into a boolean, so callers decide how to
         * read 0, 1 or any other value.
         */
        private int is_writable;
        private String name;
        private long page_id;
        private String preview;
        private String server;
        private String summary;
        /**
         * updated_on and page_id are longs, while version, declared at the bottom of the class, is
         * an int.
         */
        private long updated_on;

        public String getContent_text() {
            return content_text;
        }

        public String getDevice_id() {
            return device_id;
        }

        public int getIs_writable() {
            return is_writable;
        }

        public String getName() {
            return name;
        }

        public long getPage_id() {
            return page_id;
        }

        public String getPreview() {
            return preview;
        }

        public String getServer() {
            return server;
        }

        public String getSummary() {
            return summary;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getVersion() {
            return version;
        }

        public void setContent_text(String content_text) {
            this.content_text = content_text;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setIs_writable(int is_writable) {
            this.is_writable = is_writable;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPage_id(long page_id) {
            this.page_id = page_id;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Declared after the accessors but still an ordinary instance field; getVersion and
         * setVersion above read and write it.
         */
        private int version;
    }
}
