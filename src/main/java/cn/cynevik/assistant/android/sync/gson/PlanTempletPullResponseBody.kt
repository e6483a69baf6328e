/*
 * Holds the plan template models from a pull response and converts them into entities in the same
 * order.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity

data class PlanTempletPullResponseBody(
    val data: List<PlanTempletModel>?
) : BaseResponseBody<List<PlanTempletEntity>>() {
    /**
     * A null list and an empty list both count as empty.
     */
    override fun isEmpty(): Boolean {
        return data.isNullOrEmpty()
    }

    override fun toEntity(): List<PlanTempletEntity> {
        val dataList = ArrayList<PlanTempletEntity>()
        data?.let {
            it.forEach {
                dataList.add(it.toEntity())
            }
        }
        return dataList
    }
}
