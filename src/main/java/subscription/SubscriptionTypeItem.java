/*
 * One entry in the subscription type browser, used as a list row with a view type. Full entries
 * carry a node from the API type tree, and toSubscriptItem copies that node into a
 * SubscriptItemEntity for saving. Rows built with only a view type have no node; the getters that
 * check for null degrade to fallback values, while isItemType and isGroupType need a node.
 * Selection is plain mutable state kept on the row.
 */
package subscription;

import android.text.TextUtils;

import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import app.base.util.UserSession;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubscriptionTypeItem implements MultiItemEntity {
    private final int viewType;
    private String name;
    private String description;
    private String icon;
    private SubscriptionMore.DataBean.TypeNodeBean node;
    private boolean selected;

    public SubscriptionTypeItem(String name, String description, String icon, int viewType, SubscriptionMore.DataBean.TypeNodeBean node) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.viewType = viewType;
        this.node = node;
    }


    /**
     * Returns null when there is no node; otherwise it copies the node's parent, type and item
     * fields, plus the current app token and the given user id.
     */
    public SubscriptItemEntity toSubscriptItem(int userId) {
        if (node == null) {
            return null;
        }
        SubscriptItemEntity entity = new SubscriptItemEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(userId);
        entity.setPid(node.getParent_id());
        entity.setPName(node.getParent_name());
        entity.setTypeId(node.getType_id());
        entity.setTypeName(node.getType_name());
        entity.setName(node.getItem_name());
        entity.setItemId(node.getItem_id());
        entity.setIcon(node.getItem_icon());
        entity.setUpdateTime(node.getUpdated_at());
        return entity;
    }

    public String getDescription() {
        // Null or empty gives "无描述" ("no description").
        return TextUtils.isEmpty(description) ? "无描述" : description;
    }

    /**
     * Leaves name, description, icon and node null.
     */
    public SubscriptionTypeItem(int viewType) {
        this.viewType = viewType;
    }

    public boolean isItemType() {
        // Requires a node. Type id 3 counts as an item, and isGroupType is exactly its negation.
        return node.getType_id() == 3;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGroupType() {
        return node.getType_id() != 3;
    }

    public String getIcon() {
        // An empty icon falls back to the node's item id, or to "0" when there is no node.
        return TextUtils.isEmpty(icon) ? String.valueOf(getNodeItemId()) : icon;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    public SubscriptionMore.DataBean.TypeNodeBean getNode() {
        return this.node;
    }

    public int getNodeItemId() {
        return node != null ? node.getItem_id() : 0;
    }


    public String getName() {
        return name;
    }

    public boolean isExpandable() {
        // True only for rows of view type 1 whose node is flagged as a parent with is_parent == 1.
        return node != null && node.getIs_parent() == 1 && viewType == 1;
    }

}
