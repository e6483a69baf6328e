/*
 * Holds a sync check response whose data is a list of per-module records, each with user, module,
 * check and modify ids and two timestamps. toMap indexes that list by module_id so a caller can
 * look up one module's record directly; the rest is getters and setters filled by the JSON
 * binding.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机端同步功能接口
 */

public class SyncCheckForUpdatesResult extends ApiResult {

    private List<DataBean> data;

    /**
     * Builds a LinkedHashMap, so iteration follows list order even though the declared type is
     * HashMap. A null or empty list gives an empty map. When a module_id repeats, the later record
     * replaces the value but the key keeps its first position, so [3→A, 5→B, 3→C] becomes {3=C,
     * 5=B}.
     */
    public HashMap<Integer, DataBean> toMap() {
        HashMap<Integer, DataBean> map = new LinkedHashMap<>();
        if (data != null && !data.isEmpty())
            for (DataBean itemBean : data) {
                map.put(itemBean.module_id, itemBean);
            }
        return map;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int user_id;
        private int module_id;
        private long check_id;
        private long modify_id;
        private long updated_on;
        private long created_on;

        public long getCheck_id() {
            return check_id;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getModify_id() {
            return modify_id;
        }

        public int getModule_id() {
            return module_id;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCheck_id(long check_id) {
            this.check_id = check_id;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setModule_id(int module_id) {
            this.module_id = module_id;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
