/*
 * Gson model of one preference row in sync traffic, which toEntity turns into a PreferenceEntity
 * for local storage.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and a key missing from the
 * JSON keeps its 0 or empty-string default.
 */
data class PreferenceItem(
    @SerializedName("_preference_id") val localId: Long = 0,
    @SerializedName("preference_id") val serverId: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("value") val value: String = "",
    @SerializedName("is_json") val isJson: Int = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("modified_on") val modifyOn: Long = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0
) {
    fun toEntity(): PreferenceEntity {
        val e = PreferenceEntity()
        e.preference_id = serverId
        e.user_id = userId
        e.name = name
        e.value = value
        // Only the exact value 1 maps to true, so 0, 2 or -1 all become false.
        e.is_json = isJson == 1
        e.modify_id = modifyId
        // Timestamps are read as epoch milliseconds, so a missing value of 0 becomes a Date at the
        // epoch, not null.
        e.modified_on = Date(modifyOn)
        e.created_on = Date(createdOn)
        e.updated_on = Date(updatedOn)
        e.deleted_on = Date(deletedOn)
        e.is_deleted = isDeleted == 1
        e.is_dirty = isDirty == 1
        e.is_modified = IsModified == 1
        // localId goes to id while serverId goes to preference_id, which keeps the local and
        // server keys apart.
        e.id = localId
        return e
    }
}
