/*
 * Models a subscription catalogue: categories (DataBean) that each hold item nodes (TypeNodeBean),
 * parsed from and written to JSON with Gson. Each node can be passed between Android components as
 * a Parcelable and turned into a SubscriptItemEntity for a given user. getHuangLiItem builds one
 * such entity from a JSON string embedded in the code instead of from a response.
 */
package cn.cynevik.calendar.android.api.gson;

import android.os.Parcel;
import android.os.Parcelable;

import app.base2.ApiResult;
import app.base.util.UserSession;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import java.util.List;

import com.google.gson.Gson;

public class SubscriptionMore extends ApiResult {
    private List<DataBean> data;

    /**
     * Each call creates a default Gson. Following Gson's rules, null or empty input gives null and
     * malformed JSON throws.
     */
    public static SubscriptionMore fromJson(String json) {
        Gson jsonParser = new Gson();
        return jsonParser.fromJson(json, SubscriptionMore.class);
    }

    /**
     * 中华黄历
     */
    public static SubscriptItemEntity getHuangLiItem(int userId) {
        // The embedded JSON carries keys such as is_recommend, item_sort and type_sort, which
        // TypeNodeBean has no field for, and Gson skips them. is_selected is absent, so the node
        // stays unselected.
        String json = "{\"created_at\":1540535345,\"is_parent\":0,\"is_recommend\":null,\"item_comment\":null,\"item_icon\":\"1153\",\"item_id\":1153,\"item_name\":\"\\u4e2d\\u534e\\u9ec4\\u5386\",\"item_sort\":null,\"parent_id\":300,\"parent_name\":\"\\u589e\\u5f3a\\u65e5\\u5386\",\"type_id\":3,\"type_name\":\"\\u589e\\u5f3a\\u65e5\\u5386\",\"type_sort\":null,\"updated_at\":1540535345}";
        Gson jsonParser = new Gson();
        SubscriptionMore.DataBean.TypeNodeBean nodeBean = jsonParser.fromJson(json, SubscriptionMore.DataBean.TypeNodeBean.class);
        // The entity takes the caller's userId and the session token from UserSession; nothing is
        // fetched from the network.
        return nodeBean.toEntity(userId);
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * False for both a null list and an empty one, so callers need not check for null first.
     */
    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String toJson() {
        Gson jsonParser = new Gson();
        return jsonParser.toJson(this);
    }

    public static class DataBean {

        private int type_id;
        private String type_name;
        private List<TypeNodeBean> type_node;

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public List<TypeNodeBean> getType_node() {
            return type_node;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setType_node(List<TypeNodeBean> type_node) {
            this.type_node = type_node;
        }


        public static class TypeNodeBean implements Parcelable {
            /**
             * Android needs this static CREATOR to rebuild nodes from a Parcel. newArray only
             * allocates, leaving every slot null.
             */
            public static final Creator<TypeNodeBean> CREATOR = new Creator<TypeNodeBean>() {
                @Override
                public TypeNodeBean createFromParcel(Parcel source) {
                    return new TypeNodeBean(source);
                }

                @Override
                public TypeNodeBean[] newArray(int size) {
                    return new TypeNodeBean[size];
                }
            };

            /**
             * Copies the parent, type, item, icon and update-time fields into a new entity.
             * created_at, is_parent, item_comment and is_selected are left out, and sid comes from
             * UserSession instead of from this node.
             */
            public SubscriptItemEntity toEntity(int userId) {
                SubscriptItemEntity entity = new SubscriptItemEntity();
                entity.setSid(UserSession.getAppToken());
                entity.setUser_id(userId);
                entity.setPid(getParent_id());
                entity.setPName(getParent_name());
                entity.setTypeId(getType_id());
                entity.setTypeName(getType_name());
                entity.setName(getItem_name());
                entity.setItemId(getItem_id());
                entity.setIcon(getItem_icon());
                entity.setUpdateTime(getUpdated_at());
                return entity;
            }

            /**
             * created_at and updated_at are ints here, while SubscriptionUpdated keeps updated_at
             * as a long.
             */
            private int created_at;

            private int is_parent;

            private String item_comment;

            private String item_icon;
            private int item_id;
            private String item_name;

            private int parent_id;

            private String parent_name;

            private int type_id;

            private String type_name;

            private int updated_at;

            private int is_selected;

            /**
             * Kept public and empty so Gson and callers can create nodes; declaring the Parcel
             * constructor would otherwise remove the implicit default.
             */
            public TypeNodeBean() {

            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes twelve values whose order and types must match the Parcel constructor
             * exactly: int, int, string, string, int, string, int, string, int, string, int, int.
             * A new field must go at the same position in both methods, or every later value is
             * read into the wrong field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.created_at);
                dest.writeInt(this.is_parent);
                dest.writeString(this.item_comment);
                dest.writeString(this.item_icon);
                dest.writeInt(this.item_id);
                dest.writeString(this.item_name);
                dest.writeInt(this.parent_id);
                dest.writeString(this.parent_name);
                dest.writeInt(this.type_id);
                dest.writeString(this.type_name);
                dest.writeInt(this.updated_at);
                dest.writeInt(this.is_selected);
            }

            /**
             * Reads in the same order writeToParcel wrote. Being protected, it is reachable only
             * from the package and subclasses, so other code rebuilds nodes through CREATOR.
             */
            protected TypeNodeBean(Parcel in) {
                this.created_at = in.readInt();
                this.is_parent = in.readInt();
                this.item_comment = in.readString();
                this.item_icon = in.readString();
                this.item_id = in.readInt();
                this.item_name = in.readString();
                this.parent_id = in.readInt();
                this.parent_name = in.readString();
                this.type_id = in.readInt();
                this.type_name = in.readString();
                this.updated_at = in.readInt();
                this.is_selected = in.readInt();
            }

            public int getCreated_at() {
                return created_at;
            }

            public int getIs_parent() {
                return is_parent;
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

            /**
             * True only when is_selected equals 1; any other value, including the default 0, means
             * not selected.
             */
            public boolean isSelected() {
                return is_selected == 1;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public void setIs_parent(int is_parent) {
                this.is_parent = is_parent;
            }

            public void setIs_selected(int is_selected) {
                this.is_selected = is_selected;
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
}
