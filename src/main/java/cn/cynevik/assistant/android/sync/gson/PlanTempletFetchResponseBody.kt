/*
 * Wraps a fetched list of plan templet models and turns each one into a PlanTempletEntity for
 * BaseResponseBody.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity

data class PlanTempletFetchResponseBody(
    val data: List<PlanTempletModel>?
) : BaseResponseBody<List<PlanTempletEntity>>() {
    /**
     * Treats a missing list and an empty list alike.
     */
    override fun isEmpty(): Boolean {
        return data == null || data.isEmpty()
    }

    override fun toEntity(): List<PlanTempletEntity> {
        val plans = mutableListOf<PlanTempletEntity>()
        // A null list gives an empty result, and the original order is kept.
        data?.forEach { model ->
            plans.add(model.toEntity())
        }
        return plans
    }
}
