package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity as f_2

data class PlanEntityPushResponseBody(
        val error: List<PlanModel>?,
        val success: List<PlanModel>?
) : BaseResponseBody<Pair<List<f_2>, List<f_2>>>() {

    override fun isEmpty(): Boolean {
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    override fun toEntity(): Pair<List<f_2>, List<f_2>> {
        val exList = ArrayList<f_2>()
        error?.forEach {
            exList.add(it.toEntity())
        }
        val rList = ArrayList<f_2>()
        success?.forEach {
            rList.add(it.toEntity())
        }
        // The pair holds (success, error), the reverse of the constructor's field order; a null
        // list becomes an empty one.
        return Pair(rList, exList)
    }
}
