/*
 * Shows one tab's list of plans, loading through PlanPresenter and taking its results back through
 * the callback interfaces the fragment implements. planType, read from the arguments or from saved
 * state, decides which plans onPlansChanged keeps, how they are ordered and which empty text is
 * shown. Adapter listeners turn single-item and batch actions into presenter calls or activity
 * launches, and the presenter callbacks then either patch the adapter in place or reload.
 * onActivityCreated must run before loading, because it sets planType and cateId and binds the
 * adapter to the RecyclerView.
 */
package plan.ui

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.base.util.UserSession
import app.dialog3.CustomAlertDialog
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.plan.callback.PlanBatchCallback
import app.plan.callback.PlanDeleteCallback
import app.plan.callback.PlanListUpdateCallback
import app.plan.callback.PlanPositionCallback
import app.plan.callback.PlanPresenter
import app.plan.callback.PlanPresenterView
import event.CategoryMoveEvent
import event.PlanUpdateEvent
import app.util.EventBusHelper
import app.util.ToastUtils
import app.view.util.TextViewExtKt.hide
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.TextViewExtKt.show
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.calendar.android.base.BaseFragment
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.activity.PlanEditActivity
import cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import plan.adapter.PlanListAdapter

/**
 * 各tab页面的通用单页面
 */
class SingleTypePlanFragment : BaseFragment(), PlanBatchCallback, PlanDeleteCallback, PlanPositionCallback, PlanListUpdateCallback {

    /**
     * Type codes: 1, 4 and 5 list unfinished then finished plans, 2 lists only unfinished ones and
     * 3 only finished ones.
     */
    private var planType: Int = 0
    private var cateId: Long = 0
    /**
     * Mirrors the last setUserVisibleHint value, so only the visible tab reloads on events and in
     * onActivityCreated.
     */
    private var visible: Boolean = false
    private val logTag = "SingleTypePlanFragment"

    private val planRecycler: RecyclerView by lazy {
        // view!! throws if this is first read before the view exists.
        view!!.findViewById<RecyclerView>(R.id.arrangement_recycler)
    }

    private val emptyView: TextView by lazy {
        // The text is picked from planType on first access, so planType must already be set by
        // then; other type values leave the layout's text in place.
        val tv = view?.findViewById<TextView>(R.id.tv_empty) as TextView
        when (planType) {
            1 -> tv.setText(R.string.plan_all_empty)
            2 -> tv.setText(R.string.plan_all_finish)
            3 -> tv.setText(R.string.plan_none_finished)
            4 -> tv.setText(R.string.plan_out_date_empty)
            5 -> tv.setText(R.string.plan_collect_empty)
        }
        tv
    }

    /**
     * Built with the fragment itself as the callback target, so results arrive in the overrides
     * below.
     */
    val presenter: PlanPresenterView = PlanPresenter(this, PlanRepositoryWrapper(PlanRepositoryImpl()))

    /**
     * Lazy, so the first access needs an attached activity for requireActivity().
     */
    val adapter: PlanListAdapter by lazy {
        val planAdapter = PlanListAdapter(requireActivity(), ArrayList<PlanEntity>())
        //单条事件
        planAdapter.setItemActionListener { plan, pos, action ->
            //延时300毫秒后处理
            view?.postDelayed({
                when (action) {
                    PlanOperation.DELETE -> {
                        val plans = listOf(plan)
                        val positions = listOf(pos)
                        presenter.deletePlans(plans, positions)
                    }
                    // START results come back to onPlansBatchUpdated, which treats START as a
                    // collect toggle and shows a toast.
                    PlanOperation.START, PlanOperation.UPDATE -> {
                        val plans = listOf(plan)
                        val positions = listOf(pos)
                        presenter.updatePlans2(plans, positions, action)
                    }
                    PlanOperation.EDIT -> {
                        PlanEditActivity.companion.start(requireActivity(), plan.getId())
                    }
                    PlanOperation.STICK -> {
                        // The presenter reports the new top state through onPlanPositionChanged,
                        // which moves the row.
                        presenter.onPlanMoved(plan, pos)
                    }
                    PlanOperation.MOVE -> {
                        val plans = arrayListOf<PlanEntity>(plan)
                        PlanMoveCategoryActivity.launcher.start(requireActivity(), plans, plan.getCategoryId(), false, false, EventBusHelper.genTag(planAdapter))
                    }
                }
            }, 300)

        }

        planAdapter.setItemClickListener { plan, _ ->
            PlanDetailActivity2.start(requireActivity(), plan.getId())
        }
        //批量事件
        planAdapter.setBatchDoneListener { plans, positions, exitFun  ->
            exitFun()
            // Only a MyPlansFragment in R.id.container is reset; any other parent is ignored.
            val container: Fragment? = fragmentManager?.findFragmentById(R.id.container)
            (container as? MyPlansFragment)?.resetToNormalMode()
            // A batch done always uses action UPDATE, the same code the single-item path sends to
            // updatePlans2.
            presenter.updatePlans2(plans, positions, PlanOperation.UPDATE)
        }
        planAdapter.setBatchDeleteListener { plans, positions, exitFun  ->
            exitFun()
            val container: Fragment? = fragmentManager?.findFragmentById(R.id.container)
            (container as? MyPlansFragment)?.resetToNormalMode()
            // Batch delete asks for confirmation first; cancelling toggles the adapter's edit mode
            // instead of deleting.
            val alertDialog = CustomAlertDialog.newBuilder(requireActivity())
                    .setMessageRes(R.string.plan_list_all_delete_confirm)
                    .setPositiveButton(null) { dialog, _ ->
                        presenter.deletePlans(plans, positions)
                        dialog.dismiss()
                    }
                    .setNegativeButton(null) { dialog, _ ->
                        exitEditMode()
                        dialog.dismiss()
                    }
            alertDialog.show()
        }
        planAdapter.setBatchActionListener { plans, _, action ->
            action()
            val container: Fragment? = fragmentManager?.findFragmentById(R.id.container)
            (container as? MyPlansFragment)?.resetToNormalMode()
            exitEditMode()
            // Needs at least one selected plan, because the category of plans[0] is passed as the
            // current category.
            PlanMoveCategoryActivity.launcher.start(requireActivity(), ArrayList(plans), plans[0].getCategoryId(), false, false, EventBusHelper.genTag(planAdapter))
        }
        planAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("plan_type", planType)
        outState.putLong("cate_id", cateId)
    }

    /**
     * On the finished-only tab (3) this only toggles edit mode and resets the parent; otherwise it
     * applies adapter filter 1.
     */
    fun showUnfinishedTab() {
        if (planType == 3) {
            adapter.toggleEditMode()
            val container: Fragment? = fragmentManager?.findFragmentById(R.id.container)
            (container as? MyPlansFragment)?.resetToNormalMode()
            return
        }
        adapter.onBatchAction(1)
    }

    /**
     * Same as above for the unfinished-only tab (2), with filter 2.
     */
    fun showFinishedTab() {
        if (planType == 2) {
            adapter.toggleEditMode()
            val container: Fragment? = fragmentManager?.findFragmentById(R.id.container)
            (container as? MyPlansFragment)?.resetToNormalMode()
            return
        }
        adapter.onBatchAction(2)
    }

    override fun onPlanPositionChanged(plan: PlanEntity, position: Int) {
        postEvent(PlanUpdateEvent(logTag, false))
        // The row is put back inside removeItem's callback, using the list order that
        // onPlansChanged builds: unfinished first, topped before normal.
        adapter.removeItem(position) {
            //不是置顶时插入到未完成的普通任务中
            if (plan.getTopLevel() <= 0) {
                //未完成的列表
                val unFinishList = adapter.items.filter { !it.getDone() }
                //未完成的列表中的普通任务
                val unFinishNormalList = unFinishList.filter { it.getTopLevel() == 0 }
                //创建时间早于当前任务的最后一个普通任务
                val index = unFinishNormalList.indexOfLast { it.getCreateTime() < plan.getCreateTime() }
                // With no older normal plan it goes first among the normal plans. Example: 5
                // unfinished with 3 normal gives position 2.
                if (index == -1) {
                    adapter.addItem(plan, position = unFinishList.size - unFinishNormalList.size)
                } else {
                    // Slot just after the matching normal plan. Example: 5 unfinished, 3 normal,
                    // index 1 gives 5 - (3 - 1) + 1 = 4, after the plan at position 3.
                    val addPos = unFinishList.size - (unFinishNormalList.size - index) + 1
                    Log.d("TopTest", "pos:${position} normal:${unFinishNormalList.size} index:$index  addPos:$addPos")
                    adapter.addItem(plan, position = addPos)
                }
            } else {
                //置顶任务插入到最前面
                adapter.addItem(plan, position = 0)
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visible = isVisibleToUser
        // Becoming visible leaves edit mode and reloads; isAdded guards calls that come before
        // attachment.
        if (isAdded && visible) {
            adapter.isEditMode = false
            adapter.notifyDataSetChanged()
            loadPlans()
        }
    }

    override fun onPlansBatchUpdated(plans: List<PlanEntity>, positions: List<Int>?, action: Int) {
        postEvent(PlanUpdateEvent(logTag, false))
        // For START the rows are refreshed, and the first plan's collect flag picks the toast.
        if (action == PlanOperation.START) {
            positions?.forEach {
                adapter.notifyItemChanged(it)
            }
            if (plans[0].getIsCollect()) {
                ToastUtils.showSuccessToastRes(context, R.string.plan_has_collect)
            } else {
                ToastUtils.showSuccessToastRes(context, R.string.plan_not_collect)
            }
            postEvent(CategoryMoveEvent())
        }
        // Batch changes in edit mode reload the whole list rather than patching single rows.
        if (adapter.isEditMode) {
            adapter.isEditMode = false
            loadPlans()
            return
        }
        when (planType) {
            1, 4, 5 -> {
                // Only the first position is used: the plan stays but moves ahead of the finished
                // section.
                positions?.run { insertBeforeDone(adapter, this[0]) }
            }
            2 -> {
                // Unfinished-only and finished-only tabs drop changed rows, since a done toggle
                // moves them out of this list.
                positions?.forEach {
                    adapter.removeItem(it)
                }
            }
            3 -> {
                positions?.forEach {
                    adapter.removeItem(it)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanCateMoveEvent(event: CategoryMoveEvent) {
        // Hidden tabs skip the reload and pick up changes in setUserVisibleHint when shown.
        if (visible) {
            loadPlans()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanUpadateEvent(event: PlanUpdateEvent) {
        if (visible) {
            loadPlans()
        }
    }


    /**
     * Presenter callback after deletion; it notifies other tabs, then reloads in edit mode or
     * removes the rows one at a time.
     */
    override fun deletePlans(plans: List<PlanEntity>, positions: List<Int>?) {
        postEvent(PlanUpdateEvent(logTag, false))
        if (adapter.isEditMode) {
            adapter.isEditMode = false
            loadPlans()
            return
        }
        positions?.forEach {
            adapter.removeItem(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerEventBus(this)
        // Saved state takes priority over arguments; missing values default to 0.
        if (savedInstanceState != null) {
            planType = savedInstanceState.getInt("plan_type")
            cateId = savedInstanceState.getLong("cate_id")
        } else {
            planType = arguments?.getInt("plan_type") ?: 0
            cateId = arguments?.getLong("cate_id") ?: 0L
        }

        planRecycler.adapter = adapter

        if (visible) {
            loadPlans()
        }
    }

    override fun onPlansChanged(plans: List<PlanEntity>) {

        // Visibility is switched before filtering, so for types 2 and 3 a non-empty result can
        // still leave the list showing no rows.
        if (plans.isEmpty()) {
            show(emptyView)
            hide(planRecycler)
        } else {
            hide(emptyView)
            show(planRecycler)
        }
        when (planType) {
            1, 4, 5 -> {
                adapter.items.clear()
                // sortedByDescending is stable, so plans with the same top level keep ascending
                // creation order. Example: levels/times (0,t1),(1,t3),(0,t2) become
                // (1,t3),(0,t1),(0,t2).
                adapter.addAll(
                        plans.filter { !it.getDone() }
                                .sortedBy { it.getCreateTime().time }
                                .sortedByDescending { it.getTopLevel() }
                )
                // Finished plans follow, newest finish time first.
                adapter.addAll(
                        plans.filter { it.getDone() }
                                .sortedByDescending { it.getFinishTime().time }
                )
            }
            2 -> {
                adapter.items.clear()
                adapter.addAll(
                        plans.filter { !it.getDone() }
                                .sortedBy { it.getCreateTime().time }
                                .sortedByDescending { it.getTopLevel() }
                )
            }
            3 -> {
                adapter.items.clear()
                adapter.addAll(
                        plans.filter { it.getDone() }
                                .sortedByDescending { it.getFinishTime().time }
                )
            }
        }
    }

    fun clearSelection() {
        // Delegates to the adapter's select-all toggle.
        adapter.toggleSelectAll()
    }

    /**
     * 取消筛选
     */
    fun resetFilter() {
        // Filter codes passed to onBatchAction: -1 here, 0 for all plans, 1 and 2 from the tab
        // methods.
        adapter.onBatchAction(-1)
    }


    fun loadPlans() {
        // Results arrive asynchronously or not through onPlansChanged.
        presenter.onPlanTypeSelected(planType, UserSession.getSid(), cateId)
    }

    fun showAllPlans() {
        adapter.onBatchAction(0)
    }

    fun exitEditMode() {
        adapter.toggleEditMode()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_type_plan_layout
    }

    companion object {
        /**
         * The bundle keys match the ones read in onActivityCreated and written in
         * onSaveInstanceState.
         */
        fun newInstance(planType: Int, cateId: Long): SingleTypePlanFragment {
            val fragment = SingleTypePlanFragment()
            val bundle = Bundle()
            bundle.putInt("plan_type", planType)
            bundle.putLong("cate_id", cateId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 把指定索引的数据移动到【未完成】列表后 【已完成】列表前
         * i: 移动数据的索引
         */
        private fun insertBeforeDone(adapter: PlanListAdapter, i: Int){
            // Removes the entry from the backing list directly and then tells the adapter about
            // the removal with the false flag.
            val removeItem = adapter.items.removeAt(i)
            //刷新原位置的条目样式
            adapter.removeItem(i, false)

            // The first finished entry marks the boundary; with no finished entries the item goes
            // to the end. Example: [u0,u1,d0] with i=0 gives [u1,u0,d0].
            var insertPos = adapter.items.indexOfFirst { it.getDone() }

            if (insertPos == -1) {
                insertPos = adapter.items.size
            }
            adapter.items.add(insertPos, removeItem)
            adapter.addItem(removeItem, false, insertPos)
        }
    }
}
