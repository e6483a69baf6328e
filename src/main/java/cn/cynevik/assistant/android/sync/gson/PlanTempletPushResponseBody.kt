package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity as h_2
import kotlin.Pair as g_2

data class PlanTempletPushResponseBody(
    val error: List<PlanTempletModel>?,
    val success: List<PlanTempletModel>?
) : BaseResponseBody<g_2<List<h_2>, List<h_2>>>() {
    override fun isEmpty(): Boolean {
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    // Pair of (success entities, error entities)
    override fun toEntity(): g_2<List<h_2>, List<h_2>> {
        // Both lists are built even when the other side is null, so a missing field gives an empty
        // list.
        val errorList = ArrayList<h_2>()
        error?.let {
            it.forEach {
                errorList.add(it.toEntity())
            }
        }
        val successList = ArrayList<h_2>()
        success?.let {
            it.forEach {
                successList.add(it.toEntity())
            }
        }
        // Success comes first although the error list is built first. Swapping these would mix up
        // the two outcomes for callers.
        return g_2(successList, errorList)
    }
}
