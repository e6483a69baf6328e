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
    /**
     * The form the Java callers use: each set bit of mask takes that argument's default instead,
     * bit 0 for tag up to bit 4 for planId; marker is always null.
     */
    constructor(tag: String?, isDelete: Boolean, refreshCategory: Boolean, needReload: Boolean, planId: Long,
                mask: Int, @Suppress("UNUSED_PARAMETER") marker: Any?) : this(
        if (mask and 1 != 0) null else tag,
        if (mask and 2 != 0) false else isDelete,
        if (mask and 4 != 0) false else refreshCategory,
        if (mask and 8 != 0) false else needReload,
        if (mask and 16 != 0) 0L else planId
    )

    companion object {
        @JvmOverloads
        fun post(tag: String? = null, isDelete: Boolean = false, refreshCategory: Boolean = false, planId: Long = 0L) {
            EventBusHelper.postEvent(PlanUpdateEvent(tag, isDelete, refreshCategory, planId = planId))
        }
    }
}
