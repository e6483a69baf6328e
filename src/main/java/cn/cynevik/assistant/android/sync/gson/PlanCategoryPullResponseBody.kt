package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory as PlanCategoryEntity

data class PlanCategoryPullResponseBody(
    val data: List<PlanCateModel>?,
) : BaseResponseBody<List<PlanCategoryEntity>>() {

    override fun isEmpty(): Boolean = data.isNullOrEmpty()

    /**
     * Null or empty data yields an empty list, never null; entries keep the order of data.
     */
    override fun toEntity(): List<PlanCategoryEntity> {
        val entities = mutableListOf<PlanCategoryEntity>()
        data?.forEach {
            entities.add(it.toEntity())
        }
        return entities
    }
}
