/*
 * Wraps each PlanEntity in a PlanItem and keeps the input order; an empty list gives an empty
 * list.
 */
package app.search

import cn.cynevik.calendar.android.plan.entity.PlanEntity
import app.model8.DayItem

internal object PlanItemMapper : (List<PlanEntity>) -> List<DayItem> {
    override fun invoke(it: List<PlanEntity>): List<DayItem> {
        return it.map { plan -> PlanItem(plan) as DayItem }
    }
}
