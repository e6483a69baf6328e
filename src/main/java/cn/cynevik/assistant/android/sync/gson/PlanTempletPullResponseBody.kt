package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity as h_2

data class PlanTempletPullResponseBody(
    val data: List<PlanTempletModel>?
) : BaseResponseBody<List<h_2>>() {
    override fun isEmpty(): Boolean {
        return data.isNullOrEmpty()
    }

    /**
     * Null or empty data gives an empty list, never null. Items keep their order.
     */
    override fun toEntity(): List<h_2> {
        val dataList = ArrayList<h_2>()
        data?.let {
            it.forEach {
                dataList.add(it.toEntity())
            }
        }
        return dataList
    }
}
