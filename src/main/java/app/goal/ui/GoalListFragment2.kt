/*
 * Shows goals in a vertical list above a horizontal bar of categories, and routes every load
 * through the presenter, which answers through onCategoriesLoaded, onGoalsLoaded and
 * onGoalStatusChanged. The selected category is kept only in categoryAdapter.selectedPosition;
 * loadGoals and the event handlers read it to choose between all active goals and one category's
 * goals. The first goal load waits until the fragment is both resumed and visible, tracked by
 * isVisibleToUser and hasLoaded. After that, reloads come from event-bus events, whose
 * registration lives from initContent to onDestroyView.
 */
package app.goal.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ext.applyCardBackground
import app.goal.CategoryHolder
import app.goal.CategoryState
import app.goal.GoalAddEvent
import app.goal.GoalSelection
import app.goal.GoalUpdateEvent
import app.goal.theme.BaseToolbarFragment
import app.goals.CategoryListCallback
import app.goals.GoalListCallback
import app.goals.GoalPresenter
import app.goals.GoalStatusCallback
import app.goals.adapter.GoalCategoryAdapter
import app.goals.adapter.GoalListAdapter
import app.goal.presenter.GoalRepository
import app.view.util.getColor
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalCategory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoalListFragment2 :
    BaseToolbarFragment(),
    GoalListCallback,
    GoalStatusCallback,
    CategoryListCallback {

    // Looked up in initContent each time the view is made, as a pager page's view is made anew
    // when it scrolls off and back. A load that ends after the view is gone sets the old lists.
    private lateinit var pageList: RecyclerView
    private lateinit var bottomBarList: RecyclerView
    /**
     * Lazy because requireActivity needs an attached fragment. The row callback moves the goal to
     * a category when status is true and pins it when false.
     */
    private val goalAdapter by lazy {
        GoalListAdapter(requireActivity(), mutableListOf()) { goal, position, status ->
            if (status) {
                presenter.moveGoalToCategory(goal, position)
            } else {
                presenter.pinGoal(goal, position)
            }
        }
    }
    /**
     * A tap on the category whose id is -5 loads all active goals. Any other id loads only that
     * category's goals.
     */
    private val categoryAdapter by lazy {
        GoalCategoryAdapter(requireActivity(), mutableListOf()) { cate, position ->
            presenter.run {
                if (cate.id == -5L) {
                    loadAllActiveGoals()
                } else {
                    loadCategoryGoals(cate.id)
                }
            }
        }
    }

    /**
     * Holds the last value given to setUserVisibleHint. onResume and the delete handler read it.
     */
    private var isVisibleToUser = false
    /**
     * Only ever set to true, so the deferred first load runs once per fragment instance.
     */
    private var hasLoaded = false

    /**
     * Built with this fragment as the callback, so results come back through the overridden
     * callback methods.
     */
    private val presenter = GoalPresenter(this, GoalRepository())

    /**
     * Pairs with registerEventBus in initContent, so events stop reaching a fragment whose views
     * are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus(this)
    }

    /**
     * If the old selection falls past the new list's end, it resets to the first entry and reloads
     * all goals. Example: selectedPosition 3 with 2 categories gives 3 > 1, so the position
     * becomes 0.
     */
    override fun onCategoriesLoaded(categories: List<GoalCategory>) {
        categoryAdapter.categories = categories
        if (categoryAdapter.selectedPosition > categories.size - 1) {
            categoryAdapter.selectedPosition = 0
            presenter.loadAllActiveGoals()
        }
        // The adapter is assigned after the list is replaced, so the bar binds the new categories.
        bottomBarList.adapter = categoryAdapter
    }

    /**
     * The views are looked up before anything uses them. Categories are requested last, so
     * onCategoriesLoaded finds bottomBarList assigned.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        pageList = requireView().findViewById(R.id.page_recycler)
        bottomBarList = requireView().findViewById(R.id.bottom_bar_recycler)
        registerEventBus(this)
        pageList.applyCardBackground(
            getColor(R.color.white),
            getColor(R.color.goal_white_card_shadow_color),
            true
        )
        // Change animations are turned off below, so notifyItemChanged in onGoalStatusChanged
        // redraws a row in place without a crossfade.
        pageList.adapter = goalAdapter
        (pageList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        bottomBarList.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // Goals are not loaded here; that waits for the visibility checks in onResume and
        // setUserVisibleHint.
        presenter.loadCategories(true)
    }

    /**
     * This fragment also subscribes to GoalUpdateEvent, so while registered, posting it also
     * reloads the current list through onGoalActivateStateChangeEvent.
     */
    override fun onGoalStatusChanged(goal: Goal, position: Int) {
        postEvent(GoalUpdateEvent(true, goal))
        goalAdapter.notifyItemChanged(position)
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_goal_list_all_page_layout

    /**
     * Covers the case where the visible hint came before the fragment was resumed.
     */
    override fun onResume() {
        super.onResume()
        if (!hasLoaded && isVisibleToUser) {
            hasLoaded = true
            loadGoals()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Loads only once: on the first time the fragment is visible and isResumed() holds. Later reloads
        // come from events.
        if (!hasLoaded && isVisibleToUser && isResumed()) {
            hasLoaded = true
            loadGoals()
        }
    }

    /**
     * A negative position or no categories falls back to all active goals. Example: position 2
     * holding a category with id 7 calls loadCategoryGoals(7).
     */
    private fun loadGoals() {
        if (categoryAdapter.selectedPosition < 0 || categoryAdapter.categories.isEmpty()) {
            presenter.loadAllActiveGoals()
        } else {
            if (categoryAdapter.categories[categoryAdapter.selectedPosition].id == -5L) {
                presenter.loadAllActiveGoals()
            } else {
                presenter.loadCategoryGoals(categoryAdapter.categories[categoryAdapter.selectedPosition].id)
            }
        }
    }

    /**
     * Uses the same choice as loadGoals but runs on every GoalUpdateEvent, visible or not,
     * including events this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        if (categoryAdapter.selectedPosition < 0 || categoryAdapter.categories.isEmpty()) {
            presenter.loadAllActiveGoals()
            return
        }
        val id = categoryAdapter.categories[categoryAdapter.selectedPosition].id
        if (id == -5L) {
            presenter.loadAllActiveGoals()
        } else {
            presenter.loadCategoryGoals(id!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalAddEvent(event: GoalAddEvent) {
        // 重置分类选择状态
        categoryAdapter.selectedPosition = 0
        // Rebinds the whole bar so it shows the reset selection.
        categoryAdapter.notifyDataSetChanged()
        // 加载所有目标
        presenter.loadAllActiveGoals()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCateAddEvent(event: CategoryHolder) {
        // Refetching lets onCategoriesLoaded reset a selection that now points past the list.
        presenter.loadCategories(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCateRemoveEvent(event: CategoryState) {
        // A removal can shorten the list, and the range check in onCategoriesLoaded handles that
        // case.
        presenter.loadCategories(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        // Deletions reload only while visible; isVisibleToUser is set in setUserVisibleHint.
        if (isVisibleToUser) {
            loadGoals()
        }
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        // Replaces the whole list with the presenter's result.
        goalAdapter.setGoals(goals)
    }
}
