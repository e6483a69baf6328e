/*
 * Gson fills SubsDataItem from a subscription item in the sync JSON, and toEntity copies it into a
 * new SubscriptItemEntity for local storage. On the way, epoch Long fields become Date objects and
 * 0/1 integer flags become booleans.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import java.util.Date
import com.google.gson.annotations.SerializedName

data class SubsDataItem(
    @SerializedName("parent_name") val parentName: String = "",
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("type_name") val typeName: String = "",
    @SerializedName("item_id") val itemId: Int = 0,
    @SerializedName("type_id") val typeId: Int = 0,
    @SerializedName("item_name") val itemName: String = "",
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("modified_on") val modifyOn: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("parent_id") val parentId: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("plan_id") val planId: Long = 0,
    @SerializedName("item_icon") val itemIcon: String = "",
    @SerializedName("_plan_id") val localId: Long = 0L,
    @SerializedName("_is_modified") val isModified: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
) {
    /**
     * Builds a fresh entity on each call. The sid comes from the current session's app token
     * rather than from the JSON, so the result depends on who is logged in.
     */
    fun toEntity(): SubscriptItemEntity {
        val entity = SubscriptItemEntity()
        entity.sid = UserSession.getAppToken()
        entity.itemId = itemId
        entity.pid = parentId
        entity.name = itemName
        entity.pName = parentName
        entity.typeId = typeId
        entity.typeName = typeName
        entity.icon = itemIcon
        entity.addTime = createdOn
        entity.server_id = planId
        entity.user_id = userId
        entity.modify_id = modifyId
        // Each Long is handed to Date as milliseconds, so an absent timestamp of 0 still gives a
        // Date at the epoch, not null.
        entity.modified_on = Date(modifyOn)
        entity.updated_on = Date(updatedOn)
        entity.deleted_on = Date(deletedOn)
        // Only the exact value 1 counts as true; 0, 2 or any other integer maps to false.
        entity.is_deleted = isDeleted == 1
        entity.is_dirty = isDirty == 1
        // Only items that already exist locally carry a local id
        if (localId > 0L) {
            entity.id = localId
            // is_modified is copied only together with the local id, so new items keep whatever
            // SubscriptItemEntity starts with.
            entity.is_modified = isModified == 1
        }
        return entity
    }
}
