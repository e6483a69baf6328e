/*
 * None of these fields has @SerializedName, so Gson matches JSON keys to the property names
 * exactly. toEntity turns one plan-category record into a PlanCategory.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory

import java.util.Date

data class PlanCateModel(
    val _category_id: Long,
    val category_id: Long,
    val modify_id: Long,
    val user_id: Long,
    val category_name: String,
    val category_remark: String,
    val category_icon: Int,
    val is_deleted: Int,
    val created_on: Long,
    val updated_on: Long,
    val deleted_on: Long,
    val modify_on: Long,
    val _is_modified: Int,
    val is_dirty: Int,
) {

    fun toEntity(): PlanCategory {
        val entity = PlanCategory()
        entity.setServerId(category_id)
        // Only a positive local id is copied, so a 0 leaves the new entity's own id untouched.
        if (_category_id > 0) {
            entity.setId(_category_id)
        }
        entity.setModifyId(modify_id)
        // user_id is stored as the sid string, so 42 becomes "42".
        entity.setSid(user_id.toString())
        entity.setName(category_name)
        entity.setRemark(category_remark)
        entity.setIcon_type(category_icon)
        entity.setIsDelete(is_deleted == 1)
        entity.setCreateTime(created_on)
        entity.setUpdatedOn(Date(updated_on))
        // created_on is passed as a raw Long, but these three always become Dates, so a 0 gives
        // the epoch rather than null.
        entity.setDeletedOn(Date(deleted_on))
        entity.setModifyOn(Date(modify_on))
        entity.setIsModified(_is_modified == 1)
        entity.setIsDirty(is_dirty == 1)
        return entity
    }
}
