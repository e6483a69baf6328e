package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory
import com.google.gson.annotations.SerializedName
import java.util.Date

data class TodoCategoryItem(
    @SerializedName("modified_on")
    val modifiedOn: Long = 0L,
    @SerializedName("updated_on")
    val updatedOn: Long = 0L,
    @SerializedName("category_name")
    val categoryName: String = "",
    @SerializedName("_category_id")
    val localCategoryId: Long = 0L,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0L,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("_is_modified")
    val isModified: Int = 0,
    @SerializedName("category_id")
    val categoryId: Long = 0L,
    @SerializedName("created_on")
    val createdOn: Long = 0L,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("category_remark")
    val categoryRemark: String = "",
    @SerializedName("modify_id")
    val modifyId: Long = 0L,
    @SerializedName("category_icon")
    val categoryIcon: Int = 0,
    @SerializedName("is_dirty")
    val isDirty: Int = 0
) {

    /**
     * Builds a new PlanCategory on each call. categoryId becomes the server id, and a
     * localCategoryId of 0 leaves the entity's own id unset.
     */
    fun toEntity(): PlanCategory {
        val planCategory = PlanCategory()
        planCategory.setServerId(categoryId)
        // Only carry over the local id when one is known
        if (localCategoryId > 0) {
            planCategory.setId(localCategoryId)
        }
        planCategory.setModifyId(modifyId)
        planCategory.setUser_id(userId)
        planCategory.setName(categoryName)
        planCategory.setRemark(categoryRemark)
        planCategory.setIcon_type(categoryIcon)
        // A flag counts as true only when it is exactly 1, so 2 or -1 give false.
        planCategory.setIsDelete(isDeleted == 1)
        // createdOn is passed as a raw Long. The other timestamps are wrapped in Date even when 0,
        // which gives the epoch date rather than null.
        planCategory.setCreateTime(createdOn)
        planCategory.setUpdatedOn(Date(updatedOn))
        planCategory.setDeletedOn(Date(deletedOn))
        planCategory.setModifyOn(Date(modifiedOn))
        planCategory.setIsModified(isModified == 1)
        planCategory.setIsDirty(isDirty == 1)
        return planCategory
    }
}
