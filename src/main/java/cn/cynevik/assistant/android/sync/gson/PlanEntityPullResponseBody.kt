package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity as f_2

data class PlanEntityPullResponseBody(
        val data: List<PlanModel>?
) : BaseResponseBody<List<f_2>>() {

    /**
     * A null list and an empty list both count as empty.
     */
    override fun isEmpty(): Boolean {
        return data == null || data.isEmpty()
    }

    override fun toEntity(): List<f_2> {
        val list = ArrayList<f_2>()
        data?.forEach { list.add(it.toEntity()) }
        return list
    }
}
