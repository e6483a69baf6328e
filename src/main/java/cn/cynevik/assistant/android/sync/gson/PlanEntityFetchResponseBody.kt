package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity as f_2

data class PlanEntityFetchResponseBody(
        val data: List<PlanModel>?
) : BaseResponseBody<List<f_2>>() {

    override fun isEmpty(): Boolean {
        return data?.isNotEmpty() != true
    }

    /**
     * Each PlanModel is converted in order; null data yields an empty list.
     */
    override fun toEntity(): List<f_2> {
        val list = ArrayList<f_2>()
        data?.forEach { list.add(it.toEntity()) }
        return list
    }
}
