/*
 * Opens PlanAddActivity from the given activity, passing the category currently selected in the
 * fragment's category adapter.
 */
package plan.ui

import androidx.fragment.app.FragmentActivity
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity

class OpenAddPlanCallback(private val fragment: PlanFragment) : (FragmentActivity) -> Unit {
    override fun invoke(it: FragmentActivity) {
        val adapter = PlanFragment.getCateAdapter(fragment)
        PlanAddActivity.companion.start(it, adapter.selectedCategory)
    }
}
