/*
 * Lists plan categories and lets the user delete a category, delete it with its plans, or move its
 * plans to the future. restoreArgs wires the views, creates an empty adapter and asks the
 * presenter for categories. The presenter answers through the callback interfaces:
 * loadPlanCategorysComplete replaces the list, onCategoryDeleted refreshes widgets and broadcasts
 * the deletion, and onCategoryAdded appends a row. Category, move and plan events from the bus
 * each trigger a full reload, so the list follows changes made on other screens. Bus registration
 * in restoreArgs is paired with unregistration in onDestroy.
 */
package plan.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.plan.callback.PlanCategoryCallback
import app.plan.callback.PlanCategoryChangeCallback
import app.plan.callback.PlanCategoryLoadCallback
import app.plan.callback.PlanPresenter
import app.view.util.getColor
import app.view.util.hide
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider
import cn.cynevik.calendar.android.plan.activity.PlanEditCategoryActivity
import cn.cynevik.calendar.android.plan.activity.PlanSearchActivity
import cn.cynevik.calendar.android.plan.entity.PlanCategory
import dialog.DeleteCategoryDialog
import event.CategoryDeletedEvent
import event.CategoryMoveEvent
import event.CategoryUpdatedEvent
import event.PlanUpdateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import plan.adapter.PlanCategoryAdapter

class PlanCateManageFragment : BaseToolbarFragment(),
    PlanCategoryLoadCallback, PlanCategoryCallback, PlanCategoryChangeCallback {

    /**
     * lateinit, assigned in restoreArgs; any presenter callback that reaches it before then
     * throws.
     */
    private lateinit var adapter: PlanCategoryAdapter

    /**
     * Each lookup dereferences view!!, so first access must come after the fragment's view exists.
     */
    private val searchButton: ImageButton by lazy { view!!.findViewById<ImageButton>(R.id.iv_search) }
    private val recyclerView: RecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.recycler) }
    private val newCateButton: View by lazy { view!!.findViewById<View>(R.id.ct_new_cate) }
    private val contentRoot: View by lazy { view!!.findViewById<View>(R.id.content_root) }

    /**
     * The presenter reports results back to this fragment through the three callback interfaces it
     * implements.
     */
    private val presenter = PlanPresenter(
        this,
        PlanRepositoryWrapper(PlanRepositoryImpl())
    )

    override fun getLayoutId(): Int =
        R.layout.fragment_plan_belong_type_layout

    private var primaryColor: Int = getColor(R.color.colorPrimary)

    override fun restoreArgs(savedInstanceState: Bundle?) {
        registerEventBus(this)
        setTitleTextRes(R.string.plan_cate_manage_title)
        hideRightText()
        searchButton.hide()
        searchButton.setOnClickListener { onSearchClick(it) }
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter starts with an empty list and is filled when loadPlanCategorysComplete
        // arrives.
        adapter = PlanCategoryAdapter(requireActivity(), mutableListOf())
        recyclerView.adapter = adapter
        presenter.getAllCategorysAndCollected(false)
        newCateButton.setOnClickListener { onNewCateClick(it) }

        // Tapping a category opens a dialog whose choice code picks the action; codes other than
        // 1, 2 or 3 fall through the when and do nothing.
        adapter.setOnCategoryClickListener { category ->
            val deleteCategoryDialog = DeleteCategoryDialog()
            deleteCategoryDialog.setOnChoiceListener {
                when (it) {

                    /**
                     * delete category and plans in this category
                     */
                    1 -> {
                        presenter.deleteCategoryAndPlans(category)
                    }

                    /**
                     * delete category
                     */
                    2 -> {
                        presenter.deleteCategory(category)
                    }

                    /**
                     * move plans to future
                     */
                    3 -> {
                        presenter.moveCategoryPlansToFuture(category)
                    }
                }
            }
            deleteCategoryDialog.show(childFragmentManager, "")
        }
    }

    fun onSearchClick(view: View) {
        PlanSearchActivity.launcher.start(requireActivity())
    }

    fun onNewCateClick(view: View) {
        PlanEditCategoryActivity.companion.start(requireActivity(), null)
    }

    /**
     * Refreshes the three home-screen widgets, broadcasts the deleted id widened to Long, then
     * removes the row. Because this fragment also subscribes to CategoryDeletedEvent, its own post
     * triggers a full reload as well.
     */
    override fun onCategoryDeleted(category: PlanCategory) {
        WMTodoAppWidgetProvider.refreshWidget()
        WMTodoGrade4AppWidgetProvider.refreshAll()
        WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance())

        postEvent(CategoryDeletedEvent(category.id.toLong()))
        adapter.removeCategory(category)
    }

    /**
     * Swaps the adapter's whole category list for the loaded one.
     */
    override fun loadPlanCategorysComplete(cates: List<PlanCategory>) {
        adapter.replaceCategories(cates)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCategoryDelete(planCategoryDeleteEvent: CategoryDeletedEvent) {
        // Runs for every CategoryDeletedEvent, including the one onCategoryDeleted posts here.
        presenter.getAllCategorysAndCollected(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCategoryUpdate(planCategoryUpdateEvent: CategoryUpdatedEvent) {
        presenter.getAllCategorysAndCollected(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanCateMoveEvent(iCategoryMoveEvent: CategoryMoveEvent) {
        presenter.getAllCategorysAndCollected(false)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanUpdateEvent(planEventEvent: PlanUpdateEvent) {
        presenter.getAllCategorysAndCollected(false)
    }

    /**
     * Inside run the name adapter resolves to the RecyclerView's own adapter, cast back to the
     * PlanCategoryAdapter set in restoreArgs. Inserting at index size appends the category, the
     * whole list is redrawn, and content_root is asked for a new layout pass.
     */
    override fun onCategoryAdded(category: PlanCategory) {
        recyclerView.run {
            val adapter = adapter as PlanCategoryAdapter
            adapter.run {
                categories.add(categories.size, category)
                notifyDataSetChanged()
            }
            contentRoot.requestLayout()
        }
    }
}
