/*
 * Holds a parsed API reply whose data is one object of nine text values and one long timestamp, on
 * top of the envelope that ApiResult supplies. Fields are matched to JSON keys by their exact
 * snake_case names, so renaming one without adding a SerializedName annotation leaves it at null
 * or 0 after parsing.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class NoteOTComposeResult extends ApiResult {

    /**
     * Stays null when the reply has no data key, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * base, client and server are kept as raw strings; nothing in this class parses or
         * compares them.
         */
        private String base;
        private String client;
        private String content_text;
        private String markdown_text;
        private String preview;
        private String server;
        private String share_id;
        private String summary;
        private String title;
        /**
         * Primitive long, so a missing updated_on key reads as 0 rather than null.
         */
        private long updated_on;

        public String getBase() {
            return base;
        }

        public String getClient() {
            return client;
        }

        public String getContent_text() {
            return content_text;
        }

        public String getMarkdown_text() {
            return markdown_text;
        }

        public String getPreview() {
            return preview;
        }

        public String getServer() {
            return server;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        /**
         * Setters are plain assignments. Gson fills fields directly by reflection, so these only
         * matter to code that builds or edits a bean by hand.
         */
        public void setBase(String base) {
            this.base = base;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setContent_text(String content_text) {
            this.content_text = content_text;
        }

        public void setMarkdown_text(String markdown_text) {
            this.markdown_text = markdown_text;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }
    }
}
