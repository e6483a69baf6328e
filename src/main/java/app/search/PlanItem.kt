/*
 * Wraps a PlanEntity as a DayItem. Its id is notifyTime, so ItemMerger orders plans by that value,
 * and its start time is always 0.
 */
package app.search

import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import app.ext.getColorCompat
import app.model8.DayItem

class PlanItem internal constructor(internal val plan: PlanEntity) : DayItem {
    /**
     * Level 0 takes the primary colour; any other level resolves levelColorRes to a colour.
     */
    override fun getType(): Int = if (plan.level == 0) {
        getColorCompat(R.color.colorPrimary)
    } else {
        getColorCompat(plan.levelColorRes)
    }

    override fun getId(): Long = plan.notifyTime

    override fun getColor(): Int = getColorCompat(R.color.colorPrimary)

    override fun getTitle(): String = plan.content

    override fun getStartTime(): Long = 0L

    /**
     * The plan counts as all-day when isSetTime is 0.
     */
    override fun isAllDay(): Boolean = plan.isSetTime == 0

    override fun getSubtitle(): String =  ""

    override fun getSource(): PlanEntity = plan

    override fun getIconRes(): Int = R.drawable.ic_plan_16_default
}
