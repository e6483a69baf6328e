/*
 * Holds a parsed API reply whose data object describes one note in full: its text forms,
 * timestamps, integer flags, sizes, ids and sharing values. ApiResult provides the shared
 * envelope, and DataBean is a flat set of fields matched to JSON keys by their snake_case names,
 * each with a plain getter and setter. Nothing here derives, checks or alters a value, so each one
 * is what was parsed or set, or the Java default (null or 0) when a key is absent.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class NoteOpenShareResult extends ApiResult {

    /**
     * Null if the reply has no data object; nothing here substitutes an empty bean.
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
         * content, content_text and markdown_text are three separate strings. None is derived from
         * another here, so code that changes one must set the others itself.
         */
        private String content;
        private String content_text;
        /**
         * Timestamps are longs with no unit conversion in this class. An absent key reads as 0,
         * which cannot be told apart from a real zero.
         */
        private long created_on;
        private long deleted_on;
        /**
         * The is_ fields are ints rather than booleans, so the JSON must carry numbers; a JSON
         * true or false fails to parse into them. No method here turns them into booleans.
         */
        private int is_conflict;
        private int is_default;
        private int is_deleted;
        private int is_locked;
        private int is_markdown;
        private int is_shared;
        private int is_starred;
        private int is_topped;
        private int is_trash;
        private String markdown_text;
        private long modified_on;
        /**
         * modify_id is a long like note_id and notebook_id, while user_id and share_owner_id are
         * ints. A JSON number beyond int range in those two fails to parse instead of wrapping.
         */
        private long modify_id;
        /**
         * The size fields are ints set independently. note_size is not computed from
         * note_text_size and note_attachment_size here, so the three may disagree.
         */
        private int note_attachment_size;
        private long note_id;
        private int note_size;
        private int note_text_size;
        private long notebook_id;
        private String preview;
        /**
         * property is kept as an unparsed string; this class does not look inside it.
         */
        private String property;
        /**
         * share_id is a string while the other ids are numbers, so it can hold non-numeric text.
         */
        private String share_id;
        private int share_owner_id;
        private int share_permission;
        private int share_updated;
        private String summary;
        private String title;
        private long topped_on;
        /**
         * type is an int code; this class attaches no meaning to its values.
         */
        private int type;
        private long updated_on;
        private int user_id;

        /**
         * Getters keep the snake_case of the fields, such as getIs_conflict, instead of bean-style
         * names, and return the stored value unchanged.
         */
        public String getContent() {
            return content;
        }

        public String getContent_text() {
            return content_text;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public int getIs_conflict() {
            return is_conflict;
        }

        public int getIs_default() {
            return is_default;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public int getIs_locked() {
            return is_locked;
        }

        public int getIs_markdown() {
            return is_markdown;
        }

        public int getIs_shared() {
            return is_shared;
        }

        public int getIs_starred() {
            return is_starred;
        }

        public int getIs_topped() {
            return is_topped;
        }

        public int getIs_trash() {
            return is_trash;
        }

        public String getMarkdown_text() {
            return markdown_text;
        }

        public long getModified_on() {
            return modified_on;
        }

        public long getModify_id() {
            return modify_id;
        }

        public int getNote_attachment_size() {
            return note_attachment_size;
        }

        public long getNote_id() {
            return note_id;
        }

        public int getNote_size() {
            return note_size;
        }

        public int getNote_text_size() {
            return note_text_size;
        }

        public long getNotebook_id() {
            return notebook_id;
        }

        public String getPreview() {
            return preview;
        }

        public String getProperty() {
            return property;
        }

        public String getShare_id() {
            return share_id;
        }

        public int getShare_owner_id() {
            return share_owner_id;
        }

        public int getShare_permission() {
            return share_permission;
        }

        public int getShare_updated() {
            return share_updated;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public long getTopped_on() {
            return topped_on;
        }

        public int getType() {
            return type;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        /**
         * Setters assign without checks. Gson fills the fields directly, so the setters serve only
         * code that builds or edits a bean by hand.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public void setContent_text(String content_text) {
            this.content_text = content_text;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setIs_conflict(int is_conflict) {
            this.is_conflict = is_conflict;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setIs_locked(int is_locked) {
            this.is_locked = is_locked;
        }

        public void setIs_markdown(int is_markdown) {
            this.is_markdown = is_markdown;
        }

        public void setIs_shared(int is_shared) {
            this.is_shared = is_shared;
        }

        public void setIs_starred(int is_starred) {
            this.is_starred = is_starred;
        }

        public void setIs_topped(int is_topped) {
            this.is_topped = is_topped;
        }

        public void setIs_trash(int is_trash) {
            this.is_trash = is_trash;
        }

        public void setMarkdown_text(String markdown_text) {
            this.markdown_text = markdown_text;
        }

        public void setModified_on(long modified_on) {
            this.modified_on = modified_on;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setNote_attachment_size(int note_attachment_size) {
            this.note_attachment_size = note_attachment_size;
        }

        public void setNote_id(long note_id) {
            this.note_id = note_id;
        }

        public void setNote_size(int note_size) {
            this.note_size = note_size;
        }

        public void setNote_text_size(int note_text_size) {
            this.note_text_size = note_text_size;
        }

        public void setNotebook_id(long notebook_id) {
            this.notebook_id = notebook_id;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public void setShare_owner_id(int share_owner_id) {
            this.share_owner_id = share_owner_id;
        }

        public void setShare_permission(int share_permission) {
            this.share_permission = share_permission;
        }

        public void setShare_updated(int share_updated) {
            this.share_updated = share_updated;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopped_on(long topped_on) {
            this.topped_on = topped_on;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
