/*
 * Lets the user choose a destination category, either to move a batch of plans or, when no plans
 * are given, just to report the chosen category. newInstance packs the plans, an excluded category
 * id, two flags and a tag into a bundle, and restoreArgs reads the same keys back from the bundle
 * it receives before asking the presenter for categories. loadPlanCategorysComplete builds a
 * MoveCateAdapter whose click handler either posts CategoryMovedEvent and closes the activity, or
 * rewrites each plan's category and sends the batch to the presenter. onPlansBatchUpdated then
 * closes the activity, shows a success toast and posts CategoryMoveEvent.
 */
package plan.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PlanHelper
import app.language.ThemeAttrs
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.plan.callback.PlanBatchCallback
import app.plan.callback.PlanCategoryCallback
import app.plan.callback.PlanCategoryLoadCallback
import app.plan.callback.PlanPresenter
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.getFormattedString
import app.view.util.show
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.activity.PlanEditCategoryActivity
import cn.cynevik.calendar.android.plan.entity.PlanCateIds
import cn.cynevik.calendar.android.plan.entity.PlanCategory
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import event.CategoryMoveEvent
import plan.event.CategoryMovedEvent
import event.CategoryUpdatedEvent
import plan.adapter.MoveCateAdapter
import app.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanMoveCateFragment : BaseToolbarFragment(), PlanCategoryCallback, PlanCategoryLoadCallback, PlanBatchCallback {

    companion object {

        /**
         * The keys written here are the ones restoreArgs reads; tag is later copied into
         * CategoryMovedEvent so the event carries it back.
         */
        fun newInstance(
            planEntities: ArrayList<PlanEntity>, excludeCateId: Long,
            updateFinishTime: Boolean, ext: Boolean, tag: String
        ): PlanMoveCateFragment {
            PlanMoveCateFragment().also {
                it.arguments = Bundle().apply {
                    putParcelableArrayList("plan_entity", planEntities)
                    putLong("exclude_cate_id", excludeCateId)
                    putBoolean("update_finish_time", updateFinishTime)
                    putBoolean("ext", ext)
                    putString("tag", tag)
                }
            }.also {
                return it
            }
        }
    }

    /**
     * Null or empty selects event-only mode in the adapter's click handler; otherwise these plans
     * are moved.
     */
    private var planEntities: ArrayList<PlanEntity>? = null
    private var targetCategory: PlanCategory? = null
    /**
     * Stays 0 until handleFragmentResult stores the top bar color; it is read whenever the adapter
     * is rebuilt.
     */
    private var themeColor: Int = 0
    /**
     * Only passed to the adapter's setSelectedId once the list is built.
     */
    private var excludeCateId: Long = 0L
    private var updateFinishTime: Boolean = false
    private var ext: Boolean = false
    private val presenter = PlanPresenter(
        this,
        PlanRepositoryWrapper(PlanRepositoryImpl())
    )

    override fun getLayoutId(): Int =
        R.layout.fragment_plan_move_cate_layout

    private var tag = ""

    override fun restoreArgs(savedInstanceState: Bundle?) {
        registerEventBus(this)
        setTitleTextRes(R.string.plan_daily_move_future_title)
        // With a null bundle the defaults stand: no plans, exclude id 0, both flags false, empty
        // tag.
        savedInstanceState?.also {
            planEntities = it.getParcelableArrayList("plan_entity")
            excludeCateId = it.getLong("exclude_cate_id")
            updateFinishTime = it.getBoolean("update_finish_time")
            ext = it.getBoolean("ext")
            tag = it.getString("tag", "")
        }

        // The standard back button is hidden; tv_left is shown instead and finishes the activity.
        hideBackButton()
        hideRightText()

        view?.findViewById<View>(R.id.ll_add)?.setOnClickListener { onAddClick(it) }
        view?.findViewById<TextView>(R.id.tv_left)?.also { leftView ->
            leftView.show()
            leftView.setOnClickListener { onBackButtonClick(it) }
        }
        presenter.getAllCategorysAndCollected(false)
    }

    /**
     * Called once the presenter has saved the batch. The toast names targetCategory, set by the
     * click handler, and CategoryMoveEvent makes subscribers such as PlanCateManageFragment
     * reload.
     */
    override fun onPlansBatchUpdated(plans: List<PlanEntity>, newIds: List<Int>?, newTime: Int) {
        activity?.finish()
        targetCategory?.also {
            ToastUtils.showSuccessToast(activity, getFormattedString(R.string.plan_daily_move_tip, it.name))
        }
        postEvent(CategoryMoveEvent())
    }

    override fun handleFragmentResult(themeStyles: ThemeAttrs, callbackSource: String?): Boolean {
        themeColor = themeStyles.pageTopBarColor
        return super.handleFragmentResult(themeStyles, callbackSource)
    }

    override fun loadPlanCategorysComplete(cates: List<PlanCategory>) {
        // A new adapter is built on each load, including the reload that follows
        // CategoryUpdatedEvent.
        view?.findViewById<RecyclerView>(R.id.recycler)?.apply {
            // The start box and filed box ids are filtered out, so they never appear as
            // destinations.
            adapter = MoveCateAdapter(requireActivity(), themeColor,
                cates.filter { it.id != PlanCateIds.ID_START_BOX && it.id != PlanCateIds.ID_FILED_BOX }
                    .toMutableList()) { cate ->
                if (planEntities.isNullOrEmpty()) {
                    // With ext true the repeat picker's result becomes the event's second value;
                    // without it the event carries 0.
                    if (ext) {
                        PlanHelper.showRepeatPicker(this@PlanMoveCateFragment.fragmentManager) {
                            // The tag is qualified because inside apply the bare name would
                            // resolve to the RecyclerView's own tag.
                            postEvent(CategoryMovedEvent(cate, it, this@PlanMoveCateFragment.tag))
                            activity?.finish()
                        }
                    } else {
                        postEvent(CategoryMovedEvent(cate, 0, this@PlanMoveCateFragment.tag))
                        activity?.finish()
                    }
                } else {
                    planEntities?.forEach { entity ->
                        targetCategory = cate
                        // filed must be computed before categoryId is overwritten: a plan sitting
                        // in ID_FILED_BOX gets filed = true, a plan in any other category gets
                        // false.
                        entity.filed = entity.categoryId == PlanCateIds.ID_FILED_BOX
                        entity.planCategory = cate
                        entity.categoryId = cate.id
                        entity.serverCateId = cate.serverId
                    }
                    planEntities?.also {
                        // The presenter reports completion through onPlansBatchUpdated.
                        presenter.updatePlans(it, null, PlanOperation.UPDATE)
                    }
                }
            }
            (adapter as MoveCateAdapter).setSelectedId(excludeCateId)
        }
    }

    private fun onAddClick(view: View) {
        PlanEditCategoryActivity.companion.start(requireActivity(), null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCategoryUpdate(planCategoryUpdateEvent: CategoryUpdatedEvent) {
        presenter.getAllCategorysAndCollected(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    private fun onBackButtonClick(view: View) {
        activity?.finish()
    }

    /**
     * Appends the new category at index size, redraws the whole list and asks content_root for a
     * new layout pass.
     */
    override fun onCategoryAdded(category: PlanCategory) {
        view?.also {
            val adapter = it.findViewById<RecyclerView>(R.id.recycler).adapter as MoveCateAdapter
            adapter.categories.add(adapter.categories.size, category)
            adapter.notifyDataSetChanged()
            val contentRoot = it.findViewById<View>(R.id.content_root)
            contentRoot.requestLayout()
        }
    }
}
