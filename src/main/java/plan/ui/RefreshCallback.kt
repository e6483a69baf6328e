/*
 * Ignores its activity argument; only triggers PlanFragment's delayed voice-input start.
 */
package plan.ui

import androidx.fragment.app.FragmentActivity

class RefreshCallback(private val fragment: PlanFragment) : (FragmentActivity) -> Unit {
    override fun invoke(it: FragmentActivity) {
        PlanFragment.startVoiceInputAfterDelay(fragment)
    }
}
