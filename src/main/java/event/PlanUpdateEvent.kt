package event

import app.util.EventBusHelper

/**
 * Posted after plans changed. tag names the sender so it can skip its own events; isDelete marks
 * a deletion, refreshCategory asks for the category list, needReload (unless a sender turns it
 * off) for the open list, and planId names the plan when only one changed.
 */
data class PlanUpdateEvent @JvmOverloads constructor(
    val tag: String? = null,
    val isDelete: Boolean = false,
    val refreshCategory: Boolean = false,
    val needReload: Boolean = true,
    val planId: Long = 0L
) {
    /**
     * Kotlin's default-arguments form, as the Java screens call it: each set bit of mask (1 tag,
     * 2 isDelete, 4 refreshCategory, 8 needReload, 16 planId) takes that parameter's default.
     */
    constructor(tag: String?, isDelete: Boolean, refreshCategory: Boolean, needReload: Boolean, planId: Long, mask: Int, marker: Any?) : this(
        if (mask and 1 != 0) null else tag,
        mask and 2 == 0 && isDelete,
        mask and 4 == 0 && refreshCategory,
        mask and 8 != 0 || needReload,
        if (mask and 16 != 0) 0L else planId
    )

    companion object {
        @JvmOverloads
        fun post(tag: String? = null, isDelete: Boolean = false, refreshCategory: Boolean = false, planId: Long = 0L) {
            EventBusHelper.postEvent(PlanUpdateEvent(tag, isDelete, refreshCategory, planId = planId))
        }
    }
}
