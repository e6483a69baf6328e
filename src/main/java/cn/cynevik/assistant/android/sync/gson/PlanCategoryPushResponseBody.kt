package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory as c_2

data class PlanCategoryPushResponseBody(
        val error: List<PlanCateModel>?,
        val success: List<PlanCateModel>?
) : BaseResponseBody<Pair<List<c_2>,
        List<c_2>>>() {

    override fun isEmpty(): Boolean {
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    override fun toEntity(): Pair<List<c_2>, List<c_2>> {
        val exList = ArrayList<c_2>()
        error?.forEach {
            exList.add(it.toEntity())
        }
        val rList = ArrayList<c_2>()
        success?.forEach {
            rList.add(it.toEntity())
        }
        // The pair holds (success, error), the reverse of the constructor's field order; a null
        // list becomes an empty one.
        return Pair(rList, exList)
    }
}
