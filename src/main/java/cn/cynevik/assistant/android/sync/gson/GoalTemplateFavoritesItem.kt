/*
 * Converts one template favorite from a sync payload into a GoalTemplateFavorites entity. It turns
 * epoch-millisecond longs into Date and the integer deleted flag into a boolean. The local id and
 * the modified flag are copied only when a local id is present.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites
import com.google.gson.annotations.SerializedName
import java.util.Date

data class GoalTemplateFavoritesItem(
    @SerializedName("_favorite_id") val localId: Long = 0,
    @SerializedName("favorite_id") val serverId: Long = 0,
    @SerializedName("template_id") val templateId: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("modified_on") val modifyOn: Long = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
) {
    fun toEntity(): GoalTemplateFavorites {
        return GoalTemplateFavorites().apply {
            server_favorite_id = serverId
            template_id = templateId
            user_id = userId
            created_on = Date(createdOn)
            modify_id = modifyId
            modified_on = Date(modifyOn)
            updated_on = Date(updatedOn)
            deleted_on = Date(deletedOn)
            is_deleted = isDeleted == 1
            // A localId of 0, the default when _favorite_id is absent, leaves id and is_modified
            // as the new entity sets them. For example, localId 5 sets id to 5 and sets
            // is_modified from _is_modified.
            if (localId > 0) {
                id = localId
                is_modified = IsModified == 1
            }
        }
    }
}
