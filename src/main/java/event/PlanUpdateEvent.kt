package event

import app.util.EventBusHelper

/**
 * Posted after plans changed. tag names the sender so it can skip its own events; isDelete marks
 * a deletion, refreshCategory asks for the category list, needReload for the open list, and
 * planId names the plan when only one changed.
 */
data class PlanUpdateEvent @JvmOverloads constructor(
    val tag: String? = null,
    val isDelete: Boolean = false,
    val refreshCategory: Boolean = false,
    val needReload: Boolean = false,
    val planId: Long = 0L
) {
    companion object {
        @JvmOverloads
        fun post(tag: String? = null, isDelete: Boolean = false, refreshCategory: Boolean = false, planId: Long = 0L) {
            EventBusHelper.postEvent(PlanUpdateEvent(tag, isDelete, refreshCategory, planId = planId))
        }
    }
}
