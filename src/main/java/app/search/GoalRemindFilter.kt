/*
 * Predicate that keeps only GoalDays whose goal has a reminder set.
 */
package app.search

import cn.cynevik.assistant.android.goals.entity.GoalDay

internal object GoalRemindFilter : (GoalDay) -> Boolean {
    override fun invoke(it: GoalDay): Boolean {
        return it.goal.isHasRemind
    }
}
