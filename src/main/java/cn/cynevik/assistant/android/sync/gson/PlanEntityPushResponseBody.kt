/*
 * Maps a plan push reply's failed and accepted plan models into entity lists; isEmpty is true only
 * when both lists are null or empty.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity

data class PlanEntityPushResponseBody(
        val error: List<PlanModel>?,
        val success: List<PlanModel>?
) : BaseResponseBody<Pair<List<PlanEntity>, List<PlanEntity>>>() {

    override fun isEmpty(): Boolean {
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    override fun toEntity(): Pair<List<PlanEntity>, List<PlanEntity>> {
        val exList = ArrayList<PlanEntity>()
        error?.forEach {
            exList.add(it.toEntity())
        }
        val rList = ArrayList<PlanEntity>()
        success?.forEach {
            rList.add(it.toEntity())
        }
        // Accepted entities come first in the pair, failed ones second.
        return Pair(rList, exList)
    }
}
