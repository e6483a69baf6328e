/*
 * Converts one goal-category record from a sync payload into a GoalCategory entity. Gson fills the
 * properties from the JSON keys named in SerializedName, and toEntity copies them across, turning
 * millisecond timestamps into Date objects and 0/1 integer flags into booleans.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.goals.entity.GoalCategory
import com.google.gson.annotations.SerializedName
import java.util.Date

data class GoalCategoryDataItem(
    @field:SerializedName("modified_on") val modifiedOn: Long = 0,
    @field:SerializedName("updated_on") val updatedOn: Long = 0,
    @field:SerializedName("deleted_on") val deletedOn: Long = 0,
    @field:SerializedName("_is_modified") val IsModified: Int = 0,
    @field:SerializedName("is_deleted") val isDeleted: Int = 0,
    @field:SerializedName("category_id") val categoryId: Long = 0,
    @field:SerializedName("created_on") val createdOn: Long = 0,
    @field:SerializedName("user_id") val userId: Int = 0,
    @field:SerializedName("modify_id") val modifyId: Long = 0,
    @field:SerializedName("name") val name: String = "",
    @field:SerializedName("is_dirty") val isDirty: Int = 0,
    @field:SerializedName("_category_id") val localCategoryId: Long = 0
) {

    fun toEntity(): GoalCategory {
        val category = GoalCategory()
        category.setCategory_id(categoryId)
        category.setUser_id(userId)
        category.setContent(name)
        category.setModifyId(modifyId)
        // Each Long is read as epoch milliseconds, so a timestamp of 0 becomes the epoch itself
        // rather than null.
        category.setModified_on(Date(modifiedOn))
        category.setUpdated_on(Date(updatedOn))
        category.setDeleted_on(Date(deletedOn))
        category.setCreated_on(Date(createdOn))
        // Only the exact value 1 maps to true; 0, 2 or -1 all give false.
        category.setIsModified(IsModified == 1)
        category.setIsDelete(isDeleted == 1)
        category.setIs_dirty(isDirty == 1)
        // Only items already stored locally carry a positive local id
        if (localCategoryId > 0) {
            category.setId(localCategoryId)
        }
        return category
    }
}
