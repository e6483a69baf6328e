/*
 * Holds subscription search hits and converts each hit into a SubscriptItemEntity for a given
 * user. hasData returns false for both a null and an empty list. Unlike SubscriptionMore's node
 * conversion, this one also marks each entity as not subscribed.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.base.util.UserSession;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import java.util.List;

/**
 * 搜索日历订阅
 */
public class SubscriptionSearchResult extends ApiResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int type_id;
        private String type_name;
        private int parent_id;
        private String parent_name;
        private int item_id;
        private String item_name;

        private String item_comment;

        private String item_icon;
        private int is_parent;
        /**
         * Kept as received and readable through getIs_subscribe, but toEntity does not use it.
         */
        private int is_subscribe;
        /**
         * Stored as an int, as in TypeNodeBean, unlike SubscriptionUpdated, whose updated_at is a
         * long.
         */
        private int created_at;
        private int updated_at;

        /**
         * Builds a new entity from the hit. sid comes from UserSession and the user id from the
         * argument, then type, parent, item, icon and update time are copied field for field.
         * item_comment, is_parent and created_at are not carried over.
         */
        public SubscriptItemEntity toEntity(int userId) {
            SubscriptItemEntity entity = new SubscriptItemEntity();
            entity.setSid(UserSession.getAppToken());
            entity.setUser_id(userId);
            entity.setTypeId(type_id);
            entity.setTypeName(type_name);
            entity.setPid(parent_id);
            entity.setPName(parent_name);
            entity.setItemId(item_id);
            entity.setName(item_name);
            entity.setIcon(item_icon);
            entity.setUpdateTime(updated_at);
            // The subscribed flag is set to false for every hit. The response's is_subscribe value
            // is not consulted, so a hit received with is_subscribe 1 still yields false.
            entity.setSubscript(false);
            return entity;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getIs_parent() {
            return is_parent;
        }

        public int getIs_subscribe() {
            return is_subscribe;
        }

        public String getItem_comment() {
            return item_comment;
        }

        public String getItem_icon() {
            return item_icon;
        }

        public int getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getParent_name() {
            return parent_name;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public int getUpdated_at() {
            return updated_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public void setIs_parent(int is_parent) {
            this.is_parent = is_parent;
        }

        public void setIs_subscribe(int is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public void setItem_comment(String item_comment) {
            this.item_comment = item_comment;
        }

        public void setItem_icon(String item_icon) {
            this.item_icon = item_icon;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }
    }
}
