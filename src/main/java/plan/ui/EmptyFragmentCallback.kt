/*
 * Activity callback whose invoke does nothing with its argument.
 */
package plan.ui

import androidx.fragment.app.FragmentActivity

object EmptyFragmentCallback : (FragmentActivity) -> Unit {

    override fun invoke(it: FragmentActivity) {
    }
}
