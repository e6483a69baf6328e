package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity as h_2

data class PlanTempletFetchResponseBody(
    val data: List<PlanTempletModel>?
) : BaseResponseBody<List<h_2>>() {
    override fun isEmpty(): Boolean {
        return data == null || data.isEmpty()
    }

    override fun toEntity(): List<h_2> {
        val plans = mutableListOf<h_2>()
        // Null data yields an empty list; otherwise the response order is kept.
        data?.forEach { model ->
            plans.add(model.toEntity())
        }
        return plans
    }
}
