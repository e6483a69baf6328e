/*
 * Turns a fetch reply's plan models into plan entities, one per model, in list order.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity

data class PlanEntityFetchResponseBody(
        val data: List<PlanModel>?
) : BaseResponseBody<List<PlanEntity>>() {

    override fun isEmpty(): Boolean {
        // A null data list gives null here, which is not true, so it counts as empty.
        return data?.isNotEmpty() != true
    }

    override fun toEntity(): List<PlanEntity> {
        val list = ArrayList<PlanEntity>()
        data?.forEach { list.add(it.toEntity()) }
        return list
    }
}
