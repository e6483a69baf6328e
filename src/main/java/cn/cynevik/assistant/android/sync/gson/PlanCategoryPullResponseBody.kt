/*
 * Gson fills the data list of a plan-category pull response. isEmpty treats a null list and an
 * empty list the same way.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory

data class PlanCategoryPullResponseBody(
    val data: List<PlanCateModel>?,
) : BaseResponseBody<List<PlanCategory>>() {

    override fun isEmpty(): Boolean = data.isNullOrEmpty()

    /**
     * Converts each record in order. A null list gives an empty result, never null.
     */
    override fun toEntity(): List<PlanCategory> {
        val entities = mutableListOf<PlanCategory>()
        data?.forEach {
            entities.add(it.toEntity())
        }
        return entities
    }
}
