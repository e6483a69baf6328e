/*
 * Turns a pull reply's plan models into plan entities in list order.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity

data class PlanEntityPullResponseBody(
        val data: List<PlanModel>?
) : BaseResponseBody<List<PlanEntity>>() {

    override fun isEmpty(): Boolean {
        return data == null || data.isEmpty()
    }

    override fun toEntity(): List<PlanEntity> {
        val list = ArrayList<PlanEntity>()
        // A null data list yields an empty list, not null.
        data?.forEach { list.add(it.toEntity()) }
        return list
    }
}
