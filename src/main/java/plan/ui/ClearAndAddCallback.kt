/*
 * Clears the EditText, has the fragment's presenter add a plan built from the captured text under
 * getCurrCateId, then passes 1 to addFlag.
 */
package plan.ui

import android.widget.EditText
import androidx.fragment.app.FragmentActivity

class ClearAndAddCallback(private val editText: EditText, private val fragment: PlanFragment, private val text: String) : (FragmentActivity) -> Unit {
    override fun invoke(it: FragmentActivity) {
        editText.setText("")
        PlanFragment.getPresenter(fragment).addPlan(PlanFragment.createPlan(fragment, text), PlanFragment.getCurrCateId(fragment))
        PlanFragment.addFlag(fragment, 1)
    }
}
