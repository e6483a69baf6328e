/*
 * Maps each GoalDay to a DayItem through the presenter's buildGoalItemFor, always passing the
 * fixed timeMs.
 */
package app.search

import cn.cynevik.assistant.android.goals.entity.GoalDay
import app.model8.DayItem

internal class GoalDayItemMapper(private val presenter: SearchPresenter, private val timeMs: Long) : (GoalDay) -> DayItem {
    override fun invoke(it: GoalDay): DayItem {
        return presenter.buildGoalItemFor(timeMs, it)
    }
}
