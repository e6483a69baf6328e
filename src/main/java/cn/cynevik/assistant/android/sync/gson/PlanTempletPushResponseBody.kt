/*
 * Holds a push response split into failed and accepted plan template models, and converts both
 * lists into entities.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity
import kotlin.Pair

data class PlanTempletPushResponseBody(
    val error: List<PlanTempletModel>?,
    val success: List<PlanTempletModel>?
) : BaseResponseBody<Pair<List<PlanTempletEntity>, List<PlanTempletEntity>>>() {
    override fun isEmpty(): Boolean {
        // Reports empty only when both lists are null or empty, so one non-empty side is enough to
        // count as content.
        return error.isNullOrEmpty() && success.isNullOrEmpty()
    }

    // Pair of (success entities, error entities)
    override fun toEntity(): Pair<List<PlanTempletEntity>, List<PlanTempletEntity>> {
        val errorList = ArrayList<PlanTempletEntity>()
        error?.let {
            it.forEach {
                errorList.add(it.toEntity())
            }
        }
        val successList = ArrayList<PlanTempletEntity>()
        success?.let {
            it.forEach {
                successList.add(it.toEntity())
            }
        }
        // Errors are converted first but placed second in the pair, and a null list gives an empty
        // list on its side.
        return Pair(successList, errorList)
    }
}
