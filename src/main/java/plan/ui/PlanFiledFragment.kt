/*
 * Shows plans in a list, filtered by an entry picked in a horizontal bottom bar whose position 0
 * is an "all" entry and whose other entries come from onNamesLoaded. Work goes from the fragment
 * to the presenter, and results come back through the callback overrides (onPlansQueried,
 * onPlansBatchUpdated, deletePlans, onPlanPositionChanged, onNamesLoaded), which change the shared
 * adapter's items. Item menu actions and batch listeners are wired once, inside the lazy adapter.
 * Title bar clicks switch the list between normal and edit mode. The lateinit views are bound in
 * onViewCreated and must be bound before restoreArgs or any callback touches them. EventBus
 * registration in restoreArgs pairs with unregistration in onDestroyView.
 */
package plan.ui

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.language.ThemeAttrs
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.plan.callback.PlanBatchCallback
import app.plan.callback.PlanDeleteCallback
import app.plan.callback.PlanListCallback
import app.plan.callback.PlanPositionCallback
import app.plan.callback.PlanPresenter
import app.plan.callback.TagNameCallback
import app.ext.dpToPx
import app.view.util.getColor
import app.view.util.getStringArray2
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.show
import app.view.util.startActivity
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.activity.PlanEditActivity
import cn.cynevik.calendar.android.plan.activity.PlanFiledSettingActivity
import cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import dialog.TodoPopupMenu
import app.dialog3.CustomAlertDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import plan.adapter.PlanListAdapter
import plan.adapter.FiledTimeAdapter as PlanlBottomCategoryAdapter
import event.CategoryMoveEvent
import event.PlanUpdateEvent
import app.util.EventBusHelper as TagUtils
import app.util.ToastUtils

class PlanFiledFragment : BaseToolbarFragment(), PlanListCallback, PlanBatchCallback, PlanDeleteCallback,
    PlanPositionCallback, TagNameCallback {

    /**
     * Used as the source tag of every PlanUpdateEvent this fragment posts.
     */
    private val logTag = "PlanFiledFragment"
    /**
     * Built when the fragment is constructed, with this fragment as the callback target, so
     * presenter results arrive through the overrides below.
     */
    private val presenter = PlanPresenter(this, PlanRepositoryWrapper(PlanRepositoryImpl()))
    private lateinit var recycler: RecyclerView
    private lateinit var bottom_bar: RecyclerView
    private lateinit var tv_delete: TextView
    private lateinit var tv_move: TextView
    private lateinit var operate_bar: View

    /**
     * The adapter is lazy because its constructor and listeners call requireActivity(), which
     * needs an attached fragment, so it is created on first use.
     */
    private val adapterLazy = lazy {
        PlanListAdapter(requireActivity(), ArrayList(), false).apply {
            // Each action is posted 300 ms later on the fragment's view. If the view is already
            // gone, view is null and the action is dropped.
            setItemActionListener { plan, position, action ->
                view?.postDelayed({
                    // Action codes delivered by the list item menu
                    when (action) {
                        // A single plan is wrapped in one-element lists so it takes the same
                        // presenter path as a batch, and callbacks can read pos[0].
                        PlanOperation.DELETE -> presenter.deletePlans(listOf(plan), listOf(position))
                        // START and UPDATE both go through updatePlans; onPlansBatchUpdated treats
                        // START as the collect toggle.
                        PlanOperation.START, PlanOperation.UPDATE -> presenter.updatePlans(listOf(plan), listOf(position), action)
                        PlanOperation.EDIT -> PlanEditActivity.companion.start(requireActivity(), plan.id)
                        // Only asks the presenter. The row is reordered later, in
                        // onPlanPositionChanged.
                        PlanOperation.STICK -> presenter.onPlanMoved(plan, position)
                        // Passes the plan's current category and a tag made from this fragment.
                        // The first flag is false here, while the batch move below passes true.
                        PlanOperation.MOVE -> PlanMoveCategoryActivity.launcher.start(
                            requireActivity(),
                            arrayListOf(plan),
                            plan.categoryId,
                            false, false, TagUtils.genTag(this@PlanFiledFragment)
                        )

                        else -> {}
                    }
                }, 300)
            }
            setItemClickListener { plan, _ ->
                PlanDetailActivity2.start(requireActivity(), plan.id)
            }
            // method() supplied by the adapter runs first. Then the parent MyPlansFragment is
            // reset if it sits in R.id.container. UPDATE makes onPlansBatchUpdated take its
            // non-START path.
            setBatchDoneListener { plans, pos, method ->
                method()
                (fragmentManager?.findFragmentById(R.id.container) as? MyPlansFragment)?.resetToNormalMode()
                presenter.updatePlans(plans, pos, PlanOperation.UPDATE)
            }
            setBatchDeleteListener { plans, pos, method ->
                method()
                (fragmentManager?.findFragmentById(R.id.container) as? MyPlansFragment)?.resetToNormalMode()
                // Deletion waits for confirmation. Cancelling calls clearSelection, which toggles
                // the adapter's edit mode.
                CustomAlertDialog.newBuilder(requireActivity())
                    .setMessageRes(R.string.plan_list_all_delete_confirm)
                    .setPositiveButton(null) { dialog, which ->
                        presenter.deletePlans(plans, pos)
                        dialog.dismiss()
                    }
                    .setNegativeButton(null) { dialog, _ ->
                        clearSelection()
                        dialog.dismiss()
                    }
                    .show()
            }
            // plans[0].categoryId is sent as the source category, so plans must be non-empty here.
            setBatchActionListener { plans, pos, method ->
                method()
                exitEditMode()
                PlanMoveCategoryActivity.launcher.start(
                    requireActivity(),
                    ArrayList(plans),
                    plans[0].categoryId,
                    true,
                    false, TagUtils.genTag(this@PlanFiledFragment)
                )
            }
        }
    }

    fun getAdapter() = adapterLazy.value
    /**
     * Background colour of the more-menu popup. It defaults to colorPrimary until
     * handleFragmentResult supplies a theme.
     */
    private var themeColor = getColor(R.color.colorPrimary)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerEventBus in restoreArgs, so CategoryMoveEvent is only received while
        // the view exists.
        unregisterEventBus(this)
    }

    override fun restoreArgs(savedInstanceState: Bundle?) {
        registerEventBus(this)

        setTitleTextRes(R.string.plan_belong_type_time)
        titleBarRightIv?.setImageResource(R.drawable.nav_more_ondark)
        titleBarRightIv?.show()
        titleBarRightTv?.text = getStringRes(R.string.edit)
        titleBarRightTv?.hide()
        titleBarLeftTv?.text = getStringRes(R.string.plan_list_choose_all)

        // The bottom bar gets its layout manager here, but its adapter is only set later, in
        // onNamesLoaded.
        recycler.adapter = getAdapter()
        bottom_bar.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        tv_delete.setOnClickListener {
            deleteSelected()
        }
        tv_move.setOnClickListener {
            moveSelected()
        }
        // The list is loaded once when the view is set up, starting with position 0, which is the
        // "all" entry. The years then fill the bottom bar.
        presenter.onSyncEnd()
        filterByCategory()
        presenter.loadPlansTimeList()
    }

    /**
     * Unfinished plans come first, ordered by createTime and then by topLevel descending. Kotlin's
     * sort is stable, so rows with equal topLevel keep createTime order. For example, A(top 0, t
     * 5), B(top 1, t 9), C(top 0, t 2) give B, C, A. Finished plans follow, newest finishTime
     * first.
     */
    override fun onPlansQueried(plans: List<PlanEntity>) {
        with(getAdapter()) {
            items.clear()
            addAll(plans.filter { plan -> !plan.done }
                .sortedBy { it.createTime }.sortedByDescending { it.topLevel })
            addAll(plans.filter { plan -> plan.done }.sortedByDescending { it.finishTime })
        }
    }

    /**
     * Same steps as the fallback branch of onRightClick. It ends by toggling the adapter's edit
     * mode through clearSelection.
     */
    fun exitEditMode() {
        titleBarRightTv?.hide()
        titleBarBack?.show()
        titleBarLeftTv?.hide()
        titleBarRightIv?.show()
        operate_bar.hide()
        bottom_bar.show()
        clearSelection()
    }

    /**
     * Re-places a pinned or unpinned plan inside removeItem's callback, using items as they stand
     * when the callback runs. Plans with topLevel above 0 go to index 0. Others go after the last
     * unpinned, unfinished row created earlier. With five unfinished rows, two of them pinned, and
     * normal times 1, 4 and 8, a plan with time 6 gets index 1, so addPos = 5 - (3 - 1) + 1 = 4,
     * just after the time-4 row.
     */
    override fun onPlanPositionChanged(plan: PlanEntity, position: Int) {
        postEvent(PlanUpdateEvent(logTag, false))
        with(getAdapter()) {
            removeItem(position) {
                if (plan.topLevel <= 0) {
                    val normal = items.filter { !it.done }.filter { it.topLevel == 0 }
                    val index = normal.indexOfLast {
                        it.createTime < plan.createTime
                    }
                    if (index == -1) {
                        // No earlier normal row exists, so the plan goes right after the pinned
                        // rows, which lead the list in onPlansQueried order.
                        addItem(plan, position = items.filter { !it.done }.size - normal.size)
                    } else {
                        val addPos = items.filter { !it.done }.size - (normal.size - index) + 1
                        Log.d(
                            "TopTest",
                            "pos:$position normal:${normal.size} index:$index  addPos:$addPos"
                        )
                        addItem(plan, position = addPos)
                    }
                } else {
                    addItem(plan, position = 0)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the lateinit views. Touching any of them before this throws
        // UninitializedPropertyAccessException.
        recycler = findViewByIdNoNull(R.id.recycler)
        bottom_bar = findViewByIdNoNull(R.id.bottom_bar)
        tv_delete = findViewByIdNoNull(R.id.tv_delete)
        tv_move = findViewByIdNoNull(R.id.tv_move)
        operate_bar = findViewByIdNoNull(R.id.operate_bar)
    }

    override fun onPlansBatchUpdated(plans: List<PlanEntity>, pos: List<Int>?, action: Int) {
        postEvent(PlanUpdateEvent(logTag, false))
        // Only action START refreshes the rows in place, shows a toast and posts CategoryMoveEvent.
        // The toast reflects plans[0] only.
        if (action == PlanOperation.START) {
            pos?.forEach { getAdapter().notifyItemChanged(it) }
            if (plans[0].isCollect) {
                ToastUtils.show(context, R.string.plan_has_collect)
            } else {
                ToastUtils.show(context, R.string.plan_not_collect)
            }
            postEvent(CategoryMoveEvent())
        }
        // A batch update reloads the whole filtered list. A single update other than the collect
        // toggle only moves the first affected row.
        if (getAdapter().isEditMode) {
            // Edit mode is switched off before the reload. filterByCategory() with no argument
            // reloads with position 0, the "all" entry, whatever the bottom bar shows.
            getAdapter().isEditMode = false
            filterByCategory()
        } else if (action != PlanOperation.START) {
            // reinsertPlan moves that row to just before the first finished plan.
            pos?.get(0)?.let {
                reinsertPlan(getAdapter(), it)
            }
        }
    }

    override fun handleFragmentResult(theme: ThemeAttrs?, msg: String?): Boolean {
        // A null theme, or one without a top bar colour, falls back to colorPrimary.
        themeColor = theme?.pageTopBarColor ?: getColor(R.color.colorPrimary)
        return super.handleFragmentResult(theme, msg)
    }

    override fun onNamesLoaded(years: List<String>) {
        // The "all" label is put at index 0, so bar positions are the years' indices plus one. A
        // click sends that bar position to filterByCategory.
        bottom_bar.adapter = PlanlBottomCategoryAdapter(requireActivity(), years.toMutableList().apply {
            add(0, getStringRes(R.string.plan_cate_all))
        }) { pos, _ ->
            filterByCategory(pos = pos.toInt())
        }
    }

    override fun onLeftClick(view: View) {
        when (view.id) {
            R.id.tv_left -> {
                // tv_left carries the "choose all" text set in restoreArgs, and its click toggles
                // select-all in the adapter.
                cancelSelection()
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanCateMoveEvent(event: CategoryMoveEvent) {
        // The cast requires that onNamesLoaded has already set the bottom bar adapter.
        val adapter = bottom_bar.adapter as PlanlBottomCategoryAdapter
        filterByCategory(adapter.selectedPosition.let {
            // Here the argument is 0 for the "all" label. Any other label is parsed with toInt,
            // which throws NumberFormatException on non-numeric text.
            if (getStringRes(R.string.plan_cate_all) == adapter.items[it]) 0 else adapter.items[it].toInt()
        })
        presenter.onSyncEnd()
    }

    override fun onRightClick(view: View) {
        when (view.id) {
            R.id.iv_right -> {
                // Menu text comes from plan_filed_more_menu. Position 0 enters edit mode and
                // position 1 opens the settings screen.
                TodoPopupMenu(requireActivity()).apply {
                    setBackgroundColor(themeColor)
                    setItems(getStringArray2(R.array.plan_filed_more_menu).toList())
                    setItemClickListener { position, _ ->
                        when (position) {
                            // The exact reverse of exitEditMode. It shows the cancel text and the
                            // operate bar, hides back, the icon and the bottom bar, and toggles
                            // edit mode through clearSelection.
                            0 -> {
                                titleBarRightTv?.text = getStringRes(R.string.cancel)
                                titleBarRightTv?.show()
                                titleBarBack?.hide()
                                titleBarLeftTv?.show()
                                titleBarRightIv?.hide()
                                operate_bar.show()
                                bottom_bar.hide()
                                clearSelection()
                            }

                            1 -> {
                                startActivity(this@PlanFiledFragment, PlanFiledSettingActivity::class.java)
                            }
                        }
                    }
                    // The popup is shifted 75 dp left and 4 dp down from the right icon.
                    showAsDropDown(
                        titleBarRightIv,
                        (-75.dpToPx).toInt(),
                        4.dpToPx.toInt(),
                        Gravity.START or Gravity.END
                    )
                }
            }

            else -> {
                // Any other right click, such as the cancel text shown in edit mode, restores the
                // normal title bar with the same steps as exitEditMode.
                titleBarRightTv?.hide()
                titleBarBack?.show()
                titleBarLeftTv?.hide()
                titleBarRightIv?.show()
                operate_bar.hide()
                bottom_bar.show()
                clearSelection()
            }
        }
    }

    /**
     * In edit mode the whole list is reloaded from the "all" entry. Otherwise each given position
     * is removed one at a time, in the order listed.
     */
    override fun deletePlans(plans: List<PlanEntity>, pos: List<Int>?) {
        postEvent(PlanUpdateEvent(logTag, false))
        if (getAdapter().isEditMode) {
            getAdapter().isEditMode = false
            filterByCategory()
        } else {
            pos?.forEach { getAdapter().removeItem(it) }
        }
    }

    fun cancelSelection() {
        getAdapter().toggleSelectAll()
    }

    fun deleteSelected() {
        getAdapter().onBatchAction(-1)
    }

    fun moveSelected() {
        getAdapter().onBatchAction(0)
    }

    fun clearSelection() {
        // Despite its name, this toggles edit mode, and callers depend on that toggle.
        getAdapter().toggleEditMode()
    }

    /**
     * The default 0 selects the "all" entry.
     */
    fun filterByCategory(pos: Int = 0) {
        presenter.onPlanCountChanged(pos)
    }

    // Moves the item at index to just before the first finished plan, or to the end
    private fun reinsertPlan(adapter: PlanListAdapter, index: Int) {
        // Both the items list and the adapter's notifications are updated by hand. For example,
        // [u0, u1, f0, f1] with index 0 becomes [u1, f0, f1]. The first finished row is then at 1,
        // giving [u1, u0, f0, f1].
        val item = adapter.items.removeAt(index)
        adapter.removeItem(index, false)
        for (i in 0 until adapter.items.size) {
            if (adapter.items[i].done) {
                adapter.items.add(i, item)
                adapter.addItem(item, false, i)
                return
            }
        }
        // No finished row exists, so the plan is appended as the last row.
        adapter.items.add(item)
        adapter.addItem(item, false, adapter.items.size - 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_filed_layout
    }
}
