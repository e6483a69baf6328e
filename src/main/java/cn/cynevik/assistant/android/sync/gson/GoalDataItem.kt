/*
 * Maps one goal record from sync JSON onto the app's Goal entity. Gson fills the fields by their
 * SerializedName keys. toEntity then copies every field into a new Goal, converting integer flags
 * to booleans and millisecond timestamps to Date objects. Server and local ids travel side by
 * side, and the category id is chosen from one of them.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.goals.entity.Goal

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every parameter has a default, so Kotlin also provides a no-argument constructor. Keys missing
 * from the JSON therefore come out as zero or an empty string.
 */
data class GoalDataItem(
    @SerializedName("updated_on")
    val updatedOn: Long = 0,
    @SerializedName("color")
    val color: Int = 0,
    @SerializedName("icon")
    val icon: Int = 0,
    @SerializedName("remark")
    val remark: String = "",
    @SerializedName("is_enabled")
    val isEnabled: Int = 0,
    @SerializedName("goal_id")
    val goalId: Long = 0,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("category_id")
    val categoryId: Long = 0,
    @SerializedName("enable_time")
    val enableTime: Long = 0,
    @SerializedName("modified_on")
    val modifiedOn: Long = 0,
    @SerializedName("sort")
    val sort: Int = 0,
    @SerializedName("is_default")
    val isDefault: Int = 0,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0,
    @SerializedName("repeat_mode")
    val repeatMode: Int = 0,
    @SerializedName("is_starred")
    val isStarred: Int = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("modify_id")
    val modifyId: Long = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("repeat_property")
    val repeatProperty: String = "",
    @SerializedName("is_dirty")
    val isDirty: Int = 0,
    @SerializedName("_category_id")
    val localCategoryId: Long = 0,
    @SerializedName("_goal_id")
    val localGoalId: Long = 0,
    @SerializedName("_is_modified")
    val IsModified: Int = 0,
    @SerializedName("template_id")
    val templateId: Int = 0
) {

    // Builds a fresh Goal on each call and never changes this item. Zero timestamps still become
    // Date objects, not nulls.
    fun toEntity(): Goal {
        return Goal().apply {
            this.setGoal_id(this@GoalDataItem.goalId)
            this.setServer_category_id(this@GoalDataItem.categoryId)
            // Server category ids below 100 are used as local ids directly; others map to the local category id
            this.setGoalCategoryId(if (this@GoalDataItem.categoryId < 100) {
                // For example, categoryId 5 yields 5, while categoryId 250 with localCategoryId 12
                // yields 12.
                this@GoalDataItem.categoryId
            } else {
                this@GoalDataItem.localCategoryId
            })
            this.setUser_id(this@GoalDataItem.userId)
            this.setIcon(this@GoalDataItem.icon)
            this.setName(this@GoalDataItem.name)
            this.setSortIndex(this@GoalDataItem.sort)
            this.setColorId(this@GoalDataItem.color)
            this.setRemark(this@GoalDataItem.remark)
            this.setRepeatMode(this@GoalDataItem.repeatMode)
            this.setRepeat_property(this@GoalDataItem.repeatProperty)
            this.setActivateTime(this@GoalDataItem.enableTime)
            // Only the value exactly 1 counts as true for each flag here; 0, 2 or -1 all give
            // false.
            this.setCollected(this@GoalDataItem.isStarred == 1)
            this.setIsActivated(this@GoalDataItem.isEnabled == 1)
            this.setIsDefault(this@GoalDataItem.isDefault == 1)
            this.setIsModified(this@GoalDataItem.IsModified == 1)
            this.setModifyId(this@GoalDataItem.modifyId)
            this.setIs_dirty(this@GoalDataItem.isDirty == 1)
            this.setIsDelete(this@GoalDataItem.isDeleted == 1)
            // Timestamps are read as epoch milliseconds, so the default 0 becomes the 1970 epoch
            // instant.
            this.setCreated_on(Date(this@GoalDataItem.createdOn))
            this.setUpdated_on(Date(this@GoalDataItem.updatedOn))
            this.setDeleted_on(Date(this@GoalDataItem.deletedOn))
            this.setModified_on(Date(this@GoalDataItem.modifiedOn))
            this.setTemplate_id(this@GoalDataItem.templateId)
            // The entity's own id comes from the local goal id, while the server id went to
            // setGoal_id above.
            this.setId(this@GoalDataItem.localGoalId)
        }
    }

}
