/*
 * Maps a category push reply, holding failed and accepted category models, into entity lists;
 * isEmpty is true when both lists are null or empty.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanCategory

data class PlanCategoryPushResponseBody(
        val error: List<PlanCateModel>?,
        val success: List<PlanCateModel>?
) : BaseResponseBody<Pair<List<PlanCategory>,
        List<PlanCategory>>>() {

    override fun isEmpty(): Boolean {
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    override fun toEntity(): Pair<List<PlanCategory>, List<PlanCategory>> {
        val exList = ArrayList<PlanCategory>()
        error?.forEach {
            exList.add(it.toEntity())
        }
        val rList = ArrayList<PlanCategory>()
        success?.forEach {
            rList.add(it.toEntity())
        }
        // The pair holds accepted entities first and failed ones second, the reverse of build
        // order.
        return Pair(rList, exList)
    }
}
