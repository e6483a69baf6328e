/*
 * The reply holds a single DataBean, not a list, so at most one user comes back. Callers must
 * check getData() for null before reading the id, name or avatar url.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 按关键字搜索到的可加入共享笔记的用户；没有找到时 data 为空
 */
public class NoteSearchShareNoteMemberResult extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int user_id;
        private String user_name;
        private String avatar_url;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}
