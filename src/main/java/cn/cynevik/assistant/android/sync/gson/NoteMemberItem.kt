/*
 * Maps one member-history record from JSON to a NoteMemberEntity. Gson fills the fields by their
 * serialized names, and toEntity copies them across. While copying, it turns 0/1 integer flags
 * into booleans and epoch-millisecond longs into Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NoteMemberItem(
    @SerializedName("history_id")
    val historyId: Long = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("member_id")
    val memberId: Int = 0,
    @SerializedName("member_username")
    val memberUsername: String = "",
    @SerializedName("member_avatar")
    val memberAvatar: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("value")
    val value: String = "",
    @SerializedName("modify_id")
    val modifyId: Long = 0,
    @SerializedName("_is_modified")
    val IsModified: Int = 0,
    @SerializedName("modified_on")
    val modifyOn: Long = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0,
    @SerializedName("updated_on")
    val updatedOn: Long = 0,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0,
    @SerializedName("is_dirty")
    val isDirty: Int = 0
) {

    fun toEntity(): NoteMemberEntity {
        return NoteMemberEntity().apply {
            history_id = historyId
            user_id = userId
            member_id = memberId
            member_username = memberUsername
            member_avatar = memberAvatar
            // Qualified with this@NoteMemberItem because inside apply the bare name would resolve
            // to the entity's own property of the same name.
            type = this@NoteMemberItem.type
            value = this@NoteMemberItem.value
            modify_id = modifyId
            // Only exactly 1 counts as true; any other integer, such as 2 or -1, becomes false.
            is_modified = this@NoteMemberItem.IsModified == 1
            // A zero timestamp becomes Date(0), the epoch, rather than null; for example, 1000
            // becomes one second past the epoch.
            modified_on = Date(modifyOn)
            created_on = Date(createdOn)
            updated_on = Date(updatedOn)
            is_deleted = isDeleted == 1
            deleted_on = Date(deletedOn)
            is_dirty = isDirty == 1
        }
    }

}
