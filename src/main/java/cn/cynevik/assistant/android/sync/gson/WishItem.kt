/*
 * Holds one wish record as Gson reads it from the sync JSON, with each key bound by SerializedName
 * and every property defaulting to zero or empty. toEntity turns it into a local AimEntity.
 * Timestamps are longs passed to Date, so they are taken as epoch milliseconds, and flags arrive
 * as ints.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class WishItem(
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("reward") val reward: String = "",
    @SerializedName("emoji") val emoji: String = "",
    @SerializedName("completed_on") val completedOn: Long = 0,
    @SerializedName("color_type") val colorType: Int = 0,
    @SerializedName("wishlist_id") val wishlistId: Long = 0, // server id
    @SerializedName("remark") val remark: String = "",
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("punishment") val punishment: String = "",
    @SerializedName("modified_on") val modifyOn: Long = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("expired_on") val expiredOn: Long = 0,
    @SerializedName("_wishlist_id") val localId: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
) {

    /**
     * Builds a new AimEntity field by field; wishlistId becomes server_id.
     */
    fun toEntity(): AimEntity {
        val entity = AimEntity()
        entity.server_id = wishlistId
        entity.user_id = userId
        entity.createTime = Date(createdOn)
        entity.emojiIcon = emoji
        entity.content = content
        entity.remark = remark
        // Completion and expiry are set only for positive values, so a 0 leaves the entity's own
        // value instead of the epoch.
        if (completedOn > 0) entity.accomplishTime = Date(completedOn)
        if (expiredOn > 0) entity.endDate = Date(expiredOn)
        entity.colorType = colorType
        entity.reward = reward
        entity.punishment = punishment
        entity.sortIndex = sort
        entity.modify_id = modifyId
        // These three always get a Date, so a 0 here yields the epoch instant.
        entity.modified_on = Date(modifyOn)
        entity.updated_on = Date(updatedOn)
        entity.deleted_on = Date(deletedOn)
        // Only exactly 1 counts as true; 0, 2 or any other value gives false.
        entity.is_deleted = isDeleted == 1
        entity.is_dirty = isDirty == 1
        // A positive local id sets both id and is_modified; otherwise both keep AimEntity's own
        // values.
        if (localId > 0) {
            entity.id = localId
            entity.is_modified = IsModified == 1
        }
        return entity
    }
}
