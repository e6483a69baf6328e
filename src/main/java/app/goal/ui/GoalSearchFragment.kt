/*
 * Searches goals as the user types: each text change or search-key press runs submitSearch, which
 * clears the results for blank input or asks the presenter to search. The presenter answers
 * through onGoalsLoaded, which fills the adapter and the count tip. The lateinit views are
 * assigned in onViewCreated, and initContent and every callback read them. Row actions go back to
 * the presenter. After a goal moves, onGoalMoved stores its row so that onInfoLoaded can redraw
 * it.
 */
package app.goal.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.goal.GoalDayOffset
import app.goal.GoalUpdateEvent
import app.goal.presenter.GoalDataSourceWrapper
import app.goal.presenter.GoalRepository
import app.goal.theme.BaseToolbarFragment
import app.goal2.GoalRecord
import app.goals.DayChangeCallback
import app.goals.GoalListCallback
import app.goals.GoalMoveCallback
import app.goals.GoalPresenter
import app.goals.InfoCallback
import app.goals.adapter.GoalAdapter
import app.language.ThemeAttrs
import app.view.util.bindTextWatcher
import app.view.util.getFormattedString
import app.view.util.postEvent
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay

class GoalSearchFragment : BaseToolbarFragment(),
    GoalListCallback,
    GoalMoveCallback,
    InfoCallback,
    DayChangeCallback {

    private lateinit var et_input: EditText
    private lateinit var recycler: RecyclerView
    private lateinit var tv_cancel: TextView
    private lateinit var tv_tip: TextView

    /**
     * -1 means no row is remembered. onGoalMoved sets it and onInfoLoaded reads it.
     */
    private var selectedPosition: Int = -1

    private val adapter by lazy {
        GoalAdapter(requireActivity(), mutableListOf())
    }
    private val presenter = GoalPresenter(this, GoalDataSourceWrapper(GoalRepository()))


    override fun getLayoutId(): Int =
        R.layout.fragment_goal_search_layout

    /**
     * Returns true only for the search action, which marks it handled. Other actions return false
     * and keep their default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.submitSearch()
            return true
        }
        return false
    }

    private fun onCancelClick(v: View) {
        // Cancel closes the host activity, not just this fragment.
        activity?.finish()
    }

    override fun initContent(savedInstanceState: Bundle?) {

        // Searching on each change keeps the results in step with the text. Emptying the field
        // clears them.
        et_input.bindTextWatcher {
            submitSearch()
        }
        et_input.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            this.onEditorAction(
                v,
                actionId,
                event
            )
        })
        recycler.adapter = adapter
        (recycler.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        tv_cancel.setOnClickListener { v: View -> this.onCancelClick(v) }

        adapter.setGoalClickListener { goal, position -> presenter.moveGoalToCategory(goal, position) }
        // Checking sets punchState to 1 and goalTime to the current time. Unchecking sets both to
        // 0. The changed day is then saved.
        adapter.setStateChangeListener { goalDay, checked, _ ->
            goalDay.punchState = if (checked) 1 else 0
            goalDay.goalTime = if (checked) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        // Both listeners pass the day to updateGoalDay without changing it here.
        adapter.setPunchCancelListener { goalDay, _ ->
            presenter.updateGoalDay(goalDay)
        }
        adapter.setDayClickListener { goalDay, _ ->
            presenter.updateGoalDay(goalDay)
        }
        et_input.requestFocus()
    }


    fun submitSearch() {
        val keyword = et_input.text.toString()
        // Example: "  " is blank and only clears the list, while "run" calls searchGoals("run").
        if (keyword.isBlank()) {
            updateEmptyState(true)
        } else {
            presenter.searchGoals(keyword)
        }
    }


    /**
     * The week record is not read; the callback only redraws the row stored by onGoalMoved.
     */
    override fun onInfoLoaded(week: GoalRecord) {
        if (selectedPosition > -1) {
            adapter.notifyItemChanged(selectedPosition)
        }
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        selectedPosition = position
        // Other screens subscribed to GoalUpdateEvent can reload after the move.
        postEvent(GoalUpdateEvent(true, goal))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        et_input = findViewByIdNoNull(R.id.et_input) as EditText
        recycler = findViewByIdNoNull(R.id.recycler) as RecyclerView
        tv_cancel = findViewByIdNoNull(R.id.tv_cancel) as TextView
        tv_tip = findViewByIdNoNull(R.id.tv_tip) as TextView
    }

    override fun onDayChanged(goalDay: GoalDay, position: Int) {
        // The position is unused, and the offset posted is always -6.
        postEvent(GoalDayOffset(goalDay, -6L))
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        updateEmptyState(goals.isEmpty())
        // Formats the tip from the current input and the result count, for example "run" and "3".
        tv_tip.text = getFormattedString(
            R.string.goal_search_tip,
            et_input.text.toString(),
            goals.size.toString()
        )
        adapter.setKeyword(et_input.text.toString())
        adapter.setItems(goals)
    }

    /**
     * Only clears the list. With false it does nothing, and the tip text is left as it was.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            adapter.setItems(emptyList())
        }
    }

    override fun handleFragmentResult(ta: ThemeAttrs?, style: String?): Boolean {
        // Always reports the result as handled.
        return true
    }
}
