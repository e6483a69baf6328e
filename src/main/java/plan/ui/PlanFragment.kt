/*
 * Drives a to-do list screen with a category drawer, a quick-input toolbar and a multi-select edit
 * mode. User actions go to planPresenter, which reports back through the callback interfaces this
 * class implements; those callbacks feed planAdapter and cateAdapter, post bus events and refresh
 * widgets. EventBus events and the debounced loading stream lead back to
 * loadCategory(currCateId!!), so currCateId is the shared key for every reload. The requestFlags
 * bitmask defers work such as refocusing input or reloading until a later resume or visibility
 * change. The quick toolbar fields hold the level and time that createPlanFromText stamps on each
 * new plan. Lifecycle order matters: onCreate builds the disposables and loading stream,
 * onViewCreated binds views, onActivityCreated builds adapters, loads data and wires listeners,
 * and onRelease tears the streams down.
 */
package plan.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.transition.AutoTransition
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.drawerlayout.widget.HackTouchEventDrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.MainActivity
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider
import cn.cynevik.assistant.android.widget.TabView
import cn.cynevik.assistant.android.widget.UserSpaceHeadView
import cn.cynevik.calendar.android.base.BaseFragment
import cn.cynevik.calendar.android.calendar.component.ResizeHeightFrameLayout
import cn.cynevik.calendar.android.notice.entity.EventReminder
import cn.cynevik.calendar.android.plan.activity.DailyPlanActivity
import cn.cynevik.calendar.android.plan.activity.PlanBelongTypeActivity
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.activity.PlanEditActivity
import cn.cynevik.calendar.android.plan.activity.PlanFiledSettingActivity
import cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity
import cn.cynevik.calendar.android.plan.activity.PlanSearchActivity
import cn.cynevik.calendar.android.plan.component.FocusableRecyclerView
import cn.cynevik.calendar.android.plan.component.MyLinearLayoutManager
import cn.cynevik.calendar.android.plan.component.ResizeableFrameLayout
import cn.cynevik.calendar.android.plan.entity.PlanCateIds
import cn.cynevik.calendar.android.plan.entity.PlanCategory
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import cn.cynevik.calendar.android.plan.view.SlideLayout

import app.base.util.UserSession
import plan.adapter.FiledTimeAdapter
import plan.adapter.PlanAdapter
import plan.adapter.PlanDrawerAdapter
import app.plan.callback.DateRangeCallback
import app.plan.callback.PlanAddCallback
import app.plan.callback.PlanBatchCallback
import app.plan.callback.PlanCategoryCallback
import app.plan.callback.PlanCategoryLoadCallback
import app.plan.callback.PlanDeleteCallback
import app.plan.callback.PlanIndexCallback
import app.plan.callback.PlanListCallback
import app.plan.callback.PlanListUpdateCallback
import app.plan.callback.PlanPresenter
import app.plan.callback.PlanPresenterView
import app.plan.callback.PlanSyncCallback
import app.plan.callback.PlanUpdateCallback
import app.plan.callback.TagNameCallback
import app.dialog3.CustomAlertDialog
import event.CategoryDeletedEvent
import event.CategoryMoveEvent
import event.CategoryUpdatedEvent
import plan.event.DailyItemSelectEvent
import plan.event.GenRepeatEvent
import plan.event.GenRepeatFinishEvent
import event.PlanUpdateEvent
import app.view.util.getColor as getColorRes
import app.view.util.getDrawable as getDrawableRes
import app.view.util.getStringArray2 as getStringArrayRes
import app.view.util.getStringRes
import app.view.util.TextViewExtKt.hide
import app.view.util.TextViewExtKt.invisible
import app.view.util.registerEventBus
import app.view.util.TextViewExtKt.show
import app.view.util.startActivity as startActivityOf
import app.view.util.ResourceExtKt.tintDrawable
import app.view.util.unregisterEventBus
import nav.tab.HomeCreateEvent
import app.home2.HomeTabBinder
import app.home2.HomeTabHost
import app.mindmap.keyboard.CategoryInputDialog
import app.menu.BottomMenuPopup
import app.menu.MenuPopup
import app.menu.PopMenuItem
import app.viewmodel2.CountViewModel
import dialog.QuickLevelDialog
import app.prefs.AppSettings
import app.permission.StorageQuotaChecker
import login.LogoutEvent as RefreshDataEvent
import app.time.IsoDuration
import app.time.ReminderUtils
import app.events2.ValueEvent
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import io.reactivex.rxkotlin.addTo
import app.progress.ProgressListener
import app.analytics.SoundPlayer
import app.state.MuteFlag
import app.state.PinFlag
import app.language.ThemeAttrs
import ui.timepicker.TimePickerDialog
import time.TimeHolder as TodayChangeEvent
import app.util.PermissionUtils
import app.util.AppUtils
import app.util.DateUtils
import app.util.KeyboardUtils
import app.util.NetworkUtils
import app.util.PermissionHelper
import app.util.EventBusHelper as TagUtils
import app.util.ToastUtils
import app.file.util.ViewHeightUtil
import todo.voice.VoiceTodoFragment

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 待办界面
 */
open class PlanFragment : BaseFragment(),
    PlanListCallback,
    PlanAddCallback,
    PlanBatchCallback,
    PlanDeleteCallback,
    PlanListUpdateCallback,
    PlanIndexCallback,
    PlanSyncCallback,
    PlanUpdateCallback,
    PlanCategoryLoadCallback,
    TagNameCallback,
    PlanCategoryCallback,
    DateRangeCallback,
    PermissionHelper.PermissionHost<Fragment>,
    HomeTabHost {

    /**
     * Creation and bridge functions. newInstance lets HomeTabBinder write the home-tab arguments
     * before the fragment is attached, and the accessors reach private members so outside
     * callbacks can drive this fragment's list.
     */
    companion object {
        fun newInstance(isHomeTab: Boolean): PlanFragment {
            val fragment = PlanFragment()
            HomeTabBinder.bindArgs(isHomeTab, fragment)
            return fragment
        }

        // Accessors for the callbacks of plan/ui, which run the list's steps from outside.
        fun getPresenter(fragment: PlanFragment): PlanPresenterView = fragment.planPresenter

        /**
         * Builds the plan from the current quick-toolbar level and time, just as typed input does.
         */
        fun createPlan(fragment: PlanFragment, text: String): PlanEntity = fragment.createPlanFromText(text)

        /**
         * Returns the selected category id, which starts as the collect box.
         */
        fun getCurrCateId(fragment: PlanFragment): Long? = fragment.currCateId

        /**
         * ORs the flag into requestFlags, so bits already set stay set.
         */
        fun addFlag(fragment: PlanFragment, flag: Int) = fragment.addRequestFlag(flag)

        /**
         * Valid only after initPlanViews has created the drawer adapter. Before that the lateinit
         * access throws.
         */
        fun getCateAdapter(fragment: PlanFragment): PlanDrawerAdapter = fragment.cateAdapter

        /**
         * Goes through startVoiceCreate directly and skips the permission helper's prompt.
         */
        fun startVoiceInputAfterDelay(fragment: PlanFragment) = fragment.startVoiceCreate()
    }

    /**
     * An activity that implements this hosts the bottom edit bar in the returned FrameLayout. If
     * the activity does not implement it, addEditBar and removeEditBar do nothing.
     */
    interface ContainerProvider {
        fun getRootContainer(): FrameLayout
    }

    // ── 基础 ──
    private val settingsModel: AppSettings
        get() = settingsModelHolder.value
    /**
     * Lazy, so AppSettings.getInstance is first called when a setting is read, not when the
     * fragment is constructed.
     */
    private val settingsModelHolder: Lazy<AppSettings> =
        lazy { AppSettings.getInstance() }
    /**
     * Created in onCreate and disposed in onRelease. It collects the StorageQuotaChecker guards so
     * their pending work is cancelled with the fragment. Per RxJava, anything added after disposal
     * is disposed at once.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    // 待处理请求的位标志
    private var requestFlags = 20
    /**
     * Set in onAttach only when the host context implements SlideListener. The drawer's slide
     * progress is forwarded to it, and a null value just skips forwarding.
     */
    private var callback: BaseFragment.SlideListener? = null

    // 标题栏点击流，用于检测双击回到顶部
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * The subscription that turns toolbar taps into scroll-to-top. It is created in setupListeners
     * and disposed and cleared in onDestroyView.
     */
    private var refreshTapDisposable: Disposable? = null

    // ── 分类 ──
    private var currCateId: Long? = PlanCateIds.ID_COLLECT_BOX
    /**
     * Starts with an empty list. loadPlanCategorysComplete fills it, and setupListeners attaches
     * its click handler.
     */
    private lateinit var cateAdapter: PlanDrawerAdapter
    /**
     * True while the create-category dialog is open, so the keyboard it raises does not bring up
     * the quick-input bar.
     */
    private var creatingCategory = false
    private var iconType: Int? = null

    // ── 列表 ──
    lateinit var planAdapter: PlanAdapter

    /**
     * Shared with the activity. Its second value is read as the navigation bar height, which sizes
     * the drawer's bottom spacer and the edit bar's spacer.
     */
    private lateinit var mNavigationBarViewModel: CountViewModel
    private lateinit var mTodoAIPermissionHelper: PermissionHelper<Fragment>
    /**
     * Uses the primary colour until handleFragmentResult overwrites it with the theme colour.
     */
    private var themeColor: Int = getColorRes(R.color.colorPrimary)
    /**
     * Captured when loadingDisposable subscribes. notifyLoadingDone pushes into it, and a null
     * value makes that push a no-op.
     */
    private var loadingEmitter: ObservableEmitter<Boolean>? = null
    private var loadingDisposable: Disposable? = null
    /**
     * Set when a drawer category is picked. onPlansChanged consumes it to jump to the top of the
     * newly loaded list.
     */
    private var scrollToTopPending = false
    /**
     * Set on a drawer category pick, so the list loads in onDrawerClosed instead of during the
     * drawer animation.
     */
    private var drawerOpenPending = false
    /**
     * Tracks whether the soft keyboard is up. The drawer-open listener uses it to hide the
     * keyboard.
     */
    private var isEditing = false
    /**
     * When true, the scroll listener leaves toolbarLine alone, so a theme that hides it keeps it
     * hidden.
     */
    private var toolbarLineHidden = false

    // ── 快速输入 ──
    private var canSlide = false
    /**
     * Quick priority for the next plan. Values 1 to 3 get their own toolbar icons, and 0 or any
     * other value gets the theme's rank-1 icon.
     */
    private var quickLevel = 0
    /**
     * Holds the picked time. It is reset to now only when a picker opens with no time chosen yet.
     */
    private val quickCalendar: Calendar = Calendar.getInstance()
    /**
     * True when the picked time is all-day. Plans then get isSetTime 0 and the time is shown
     * without its clock part.
     */
    private var quickIsAllDay = false
    /**
     * Whether a time is chosen for the next plan. createPlanFromText attaches a notify time and
     * reminder only when it is true.
     */
    private var quickHasTime = false

    /**
     * Built at construction with this fragment as its view, so the presenter can call back into
     * the list interfaces from the start.
     */
    private val planPresenter: PlanPresenterView =
        PlanPresenter(this, PlanRepositoryWrapper(PlanRepositoryImpl()))

    // ── 视图 ──
    private lateinit var llOpera: View
    private lateinit var llQuickToolbarUsual: View
    private lateinit var llQuickToolbarLevel: View
    private lateinit var llQuickToolbarTime: View
    private lateinit var tvQuickToolbarLevel: TextView
    private lateinit var tvQuickToolbarTime: TextView
    private lateinit var tvQuickToolbarTimeValue: TextView
    private lateinit var recyclerView1: FocusableRecyclerView
    private lateinit var planDrawerBottomSpace: View
    private lateinit var planDrawerLayout: HackTouchEventDrawerLayout
    private lateinit var planDrawer: ConstraintLayout
    private lateinit var todayToolbar: ConstraintLayout
    private lateinit var ivNavList: ImageView
    private lateinit var planResizeableLayout: ResizeableFrameLayout
    private lateinit var ibAdd: ImageButton
    private lateinit var ibVoice: ImageButton
    private lateinit var tvRight: TextView
    private lateinit var slideLayout: SlideLayout
    private lateinit var themeImg: ImageView
    private lateinit var themeImgCover: View
    private lateinit var themeBtnBackup: ImageView
    private lateinit var planRoot: View
    private lateinit var todayToolbarTitle: TextView
    private lateinit var ibSearch: ImageView
    private lateinit var tvCateManage: ImageView
    private lateinit var ivCateAdd: ImageView
    private lateinit var cateRecycler: RecyclerView
    private lateinit var tvLeft: TextView
    private lateinit var ivTitlebarClose: ImageView
    private lateinit var toolbarLine: View
    private lateinit var timeBar: RecyclerView
    private lateinit var tvDrawerCount: TextView
    private lateinit var userSpaceHead: UserSpaceHeadView
    private lateinit var planDrawerTopSpace: View
    private lateinit var tvPlanDrawerTitle: TextView

    // ═══════════════════════════════════════════
    //  生命周期
    // ═══════════════════════════════════════════

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before any view exists, so everything set up here must not touch view fields.
        super.onCreate(savedInstanceState)
        // Must exist before any guard or subscription adds itself to it.
        compositeDisposable = CompositeDisposable()
        mNavigationBarViewModel = CountViewModel.obtain(requireActivity())
        // Fires once per view lifecycle, and with null when the view is destroyed. The nav-bar
        // observer and the tab binding are tied to each new view and are skipped for null.
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner != null) {
                observeNavBar(owner)
                HomeTabBinder().bind(this, owner)
            }
        }
        // Subscribing here makes loadingEmitter exist before the presenter can report a finished
        // operation.
        subscribeRefresh()
    }

    /**
     * Binds every view field. This must happen before onActivityCreated, which builds adapters and
     * listeners on these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llOpera = findViewByIdNoNull(R.id.ll_opera)
        llQuickToolbarUsual = findViewByIdNoNull(R.id.ll_quick_toolbar_usual)
        llQuickToolbarLevel = findViewByIdNoNull(R.id.ll_quick_toolbar_level)
        llQuickToolbarTime = findViewByIdNoNull(R.id.ll_quick_toolbar_time)
        tvQuickToolbarLevel = findViewByIdNoNull(R.id.tv_quick_toolbar_level) as TextView
        tvQuickToolbarTime = findViewByIdNoNull(R.id.tv_quick_toolbar_time) as TextView
        tvQuickToolbarTimeValue = findViewByIdNoNull(R.id.tv_quick_toolbar_time_value) as TextView
        recyclerView1 = findViewByIdNoNull(R.id.recycler_view) as FocusableRecyclerView
        planDrawerBottomSpace = findViewByIdNoNull(R.id.plan_drawer_bottom_space)
        planDrawerLayout = findViewByIdNoNull(R.id.plan_drawer_layout) as HackTouchEventDrawerLayout
        planDrawer = findViewByIdNoNull(R.id.plan_drawer) as ConstraintLayout
        todayToolbar = findViewByIdNoNull(R.id.today_toolbar) as ConstraintLayout
        ivNavList = findViewByIdNoNull(R.id.iv_nav_list) as ImageView
        planResizeableLayout = findViewByIdNoNull(R.id.plan_resizeable_layout) as ResizeableFrameLayout
        ibAdd = findViewByIdNoNull(R.id.ib_add) as ImageButton
        ibVoice = findViewByIdNoNull(R.id.ib_voice) as ImageButton
        tvRight = findViewByIdNoNull(R.id.tv_right) as TextView
        slideLayout = findViewByIdNoNull(R.id.slide_layout) as SlideLayout
        themeImg = findViewByIdNoNull(R.id.theme_img) as ImageView
        themeImgCover = findViewByIdNoNull(R.id.theme_img_cover)
        themeBtnBackup = findViewByIdNoNull(R.id.theme_btn_backup) as ImageView
        planRoot = findViewByIdNoNull(R.id.plan_root)
        todayToolbarTitle = findViewByIdNoNull(R.id.today_toolbar_title) as TextView
        ibSearch = findViewByIdNoNull(R.id.ib_search) as ImageView
        tvCateManage = findViewByIdNoNull(R.id.tv_cate_manage) as ImageView
        ivCateAdd = findViewByIdNoNull(R.id.iv_cate_add) as ImageView
        cateRecycler = findViewByIdNoNull(R.id.cate_recycler) as RecyclerView
        tvLeft = findViewByIdNoNull(R.id.tv_left) as TextView
        ivTitlebarClose = findViewByIdNoNull(R.id.iv_titlebar_close) as ImageView
        toolbarLine = findViewByIdNoNull(R.id.toolbar_line)
        timeBar = findViewByIdNoNull(R.id.time_bar) as RecyclerView
        tvDrawerCount = findViewByIdNoNull(R.id.tv_drawer_count) as TextView
        userSpaceHead = findViewByIdNoNull(R.id.user_space_head) as UserSpaceHeadView
        planDrawerTopSpace = findViewByIdNoNull(R.id.plan_drawer_top_space)
        tvPlanDrawerTitle = findViewByIdNoNull(R.id.tv_plan_drawer_title) as TextView

        // Insets are dispatched from the root, so the listener goes on planDrawerTopSpace's root
        // view, not on the spacer itself.
        setupWindowInsets(planDrawerTopSpace.rootView)
        // Called again whenever the nav-bar height changes, through observeNavBar.
        updateListPadding()
    }

    /**
     * Order matters here. initPlanViews creates planAdapter and cateAdapter, which initData's
     * callbacks and setupListeners' handlers use. The bus is registered first so events during
     * loading are received.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerEventBus(this)
        initPlanViews()
        initData()
        // One theme colour drives both the drawer scrim and the tab bar mask, so the two darken
        // alike while the drawer is open.
        val scrimColor = AppUtils.getThemeColor(
            requireContext().theme, R.attr.drawerScrimColor,
        )
        planDrawerLayout.setScrimColor(scrimColor)
        setTabMaskColor(scrimColor)
        setupListeners()
        // Returns early without a resize root layout, so tab-area taps then do not close the
        // drawer.
        setupKeyboardListener()
        // Must run before the voice button can be tapped, because onVoiceClick uses the helper.
        initVoicePermission()
    }

    /**
     * The listener replaces any earlier one on that view and runs on each insets dispatch.
     */
    private fun setupWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> applyWindowInsets(v, insets) }
    }

    /**
     * Pushes the drawer's top spacer below the status bar by using the system-bar top inset as its
     * top margin. The insets are returned unconsumed, so other views still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val spaceParams = planDrawerTopSpace.layoutParams as? ViewGroup.MarginLayoutParams
        spaceParams?.topMargin = barInsets.top
        planDrawerTopSpace.layoutParams = spaceParams
        return insets
    }

    /**
     * Adds room below the last item. With more than one tab, the tab height is added to the base
     * padding. For example, a 56 px tab height and 24 px padding give 80 px, and a single tab
     * gives 24 px.
     */
    private fun updateListPadding() {
        val tabHeight = resources.getDimensionPixelOffset(R.dimen.tab_height)
        val paddingBottom = resources.getDimensionPixelOffset(R.dimen.plan_list_padding_bottom)
        val tabCount = MainActivity.getTabCountFromFragment(this)
        if (tabCount > 1) {
            recyclerView1.setPadding(
                recyclerView1.paddingLeft,
                recyclerView1.paddingTop,
                recyclerView1.paddingRight,
                tabHeight + paddingBottom,
            )
        } else {
            recyclerView1.setPadding(
                recyclerView1.paddingLeft,
                recyclerView1.paddingTop,
                recyclerView1.paddingRight,
                paddingBottom,
            )
        }
    }

    // The main screen's tab bar gives way to the quick-input bar while the keyboard is up.
    private fun showTabBar() {
        // Does nothing when the fragment is detached or the activity has no tab view.
        activity?.findViewById<TabView>(R.id.tab_view)?.let { show(it) }
    }

    private fun hideTabBar() {
        activity?.findViewById<TabView>(R.id.tab_view)?.let { hide(it) }
    }

    /**
     * Both early returns leave the mask colour unchanged when the activity or tab view is missing.
     */
    private fun setTabMaskColor(scrimColor: Int) {
        val activity = activity ?: return
        val tabView = activity.findViewById<TabView>(R.id.tab_view) ?: return
        tabView.setMaskColor(scrimColor)
    }

    /**
     * 分发主题变更到各子组件
     */
    override fun handleFragmentResult(themeStyles: ThemeAttrs, category: String?): Boolean {
        // Sliding the background is allowed only for themes with an image. Without one, the dark
        // variant is still loaded but kept invisible, so a later committed slide can show it.
        super.handleFragmentResult(themeStyles, category)
        canSlide = themeStyles.hasThemeImage()
        slideLayout.setCanSlide(canSlide)

        if (themeStyles.hasThemeImage()) {
            show(themeImg)
            themeImg.setImageResource(themeStyles.getThemeImageRes())
            AppUtils.centerCropImage(themeImg)
        } else {
            themeImg.setImageResource(themeStyles.getThemeImageOrDarkRes())
            AppUtils.centerCropImage(themeImg)
            invisible(themeImg)
        }

        // The top-bar text colour is applied to the title, the right-hand button and a tinted copy
        // of the drawer icon.
        themeColor = themeStyles.getThemeColor()
        todayToolbarTitle.setTextColor(themeStyles.getMainTopBarTextColor())
        tvRight.setTextColor(themeStyles.getMainTopBarTextColor())
        ivNavList.setImageDrawable(
            tintDrawable(getDrawableRes(R.drawable.ic_nav_list), themeStyles.getMainTopBarTextColor()),
        )
        // planAdapter must already exist, so this depends on initPlanViews having run.
        planAdapter.setTheme(themeStyles)

        // Theme id 21 hides the divider and sets toolbarLineHidden, which stops the scroll
        // listener from toggling it.
        toolbarLineHidden = themeStyles.getThemeId() == 21
        if (toolbarLineHidden) {
            hide(toolbarLine)
        }
        // Returns false after applying the theme.
        return false
    }

    // ═══════════════════════════════════════════
    //  初始化方法
    // ═══════════════════════════════════════════

    private fun initPlanViews() {
        // When the settings hide the add button, the close icon takes its place in the title bar.
        if (shouldHideAddButton()) {
            hide(ibAdd)
            show(ivTitlebarClose)
        }

        // 计划列表
        recyclerView1.layoutManager = MyLinearLayoutManager(requireActivity())
        (recyclerView1.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The adapter starts with the persisted show-completed choice. onShowCompletedChange
        // writes the choice back.
        planAdapter = PlanAdapter(requireActivity(), settingsModel.isShowCompleted())
        // Adds the typed plan to the current category and clears the field only when the quota
        // guard runs the block. The guard's disposable joins compositeDisposable so it is
        // cancelled on release.
        planAdapter.onInputSubmit = { text, etInput ->
            StorageQuotaChecker.guardTaggedPages(activity, "") {
                planPresenter.addPlan(createPlanFromText(text), currCateId)
                etInput.setText("")
            }.addTo(compositeDisposable)
        }
        // Single-item actions pass one-element plan and position lists. MOVE and EDIT open
        // activities instead of calling the presenter, and MOVE carries this fragment's tag so the
        // move screen's result can be matched.
        planAdapter.onItemAction = { plan, action, position ->
            when (action) {
                PlanOperation.DELETE -> planPresenter.deletePlans(listOf(plan), listOf(position))
                PlanOperation.START, PlanOperation.UPDATE, PlanOperation.STICK -> planPresenter.updatePlans(listOf(plan), listOf(position), action)
                PlanOperation.EDIT -> PlanEditActivity.companion.start(requireActivity(), plan.id)
                PlanOperation.FUTURE -> planPresenter.onPlanScheduled(plan, PlanCateIds.ID_FUTURE_BOX, position)
                PlanOperation.MOVE -> PlanMoveCategoryActivity.launcher.start(
                    requireActivity(),
                    arrayListOf(plan),
                    plan.categoryId,
                    false, false, TagUtils.genTag(this),
                )
            }
        }
        // A tap opens the detail screen by plan id. The click position is ignored.
        planAdapter.onItemClick = { plan, _ ->
            PlanDetailActivity2.start(requireActivity(), plan.id)
        }
        planAdapter.onShowCompletedChange = { show ->
            settingsModel.setShowCompleted(show)
        }
        // A drag reorder saves the whole reordered list as an UPDATE with no positions.
        planAdapter.onOrderChanged = { plans ->
            planPresenter.updatePlans(plans, null, PlanOperation.UPDATE)
        }
        recyclerView1.adapter = planAdapter
        // canScrollVertically(-1) is false only at the very top. The divider is then made
        // invisible, keeping its space, and shown again once the list scrolls.
        recyclerView1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!toolbarLineHidden) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        invisible(toolbarLine)
                    } else {
                        show(toolbarLine)
                    }
                }
            }
        })

        // 抽屉分类
        cateAdapter = PlanDrawerAdapter(requireActivity(), ArrayList())
        // The drawer list starts empty until the presenter reports categories.
        cateRecycler.adapter = cateAdapter

        // A horizontal strip of archive periods. loadCategory shows it only for the filed box.
        timeBar.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Read on every call, so a settings change affects the next show or hide.
     */
    private fun shouldHideAddButton(): Boolean = settingsModel.isAddButtonHidden()

    private fun shouldShowAddButton(): Boolean = !settingsModel.isAddButtonHidden()

    /**
     * Repeating plans are generated first. The collect box is then loaded, which matches the
     * initial currCateId, and then the drawer categories.
     */
    private fun initData() {
        planPresenter.generateRepeatPlans()
        planPresenter.loadCollectBoxPlans()
        planPresenter.loadCategories()
    }

    /**
     * Asks for RECORD_AUDIO with request code 1. When it is granted, voice creation runs behind
     * the quota guard. onRequestPermissionsResult must forward results here for the grant to be
     * seen.
     */
    private fun initVoicePermission() {
        mTodoAIPermissionHelper = PermissionHelper(
            this,
            "android.permission.RECORD_AUDIO",
            1,
            "使用语音创建待办需要录音权限，是否授予知途录音权限？",
            "无录音权限",
            PermissionHelper.PermissionRationale(
                "知途将会用到您的录音权限",
                "用于语音输入。",
            ),
            { _, _ ->
                StorageQuotaChecker.guardTaggedPages(activity, "") { startVoiceCreate() }
                    .addTo(compositeDisposable)
            },
        )
    }

    // ═══════════════════════════════════════════
    //  列表回调
    // ═══════════════════════════════════════════

    @SuppressLint("SwitchIntDef")
    override fun onPlansBatchUpdated(
        plans: List<PlanEntity>,
        positions: List<Int>?,
        @PlanOperation operationType: Int,
    ) {
        // Each finished batch pushes into the debounced loading stream, which reloads the current
        // category after 300 ms of quiet.
        notifyLoadingDone()

        // The to-do, grade-4 and calendar-today widgets refresh after every batch, whatever the
        // operation.
        val application = WMApplication.getInstance()
        WMTodoAppWidgetProvider.requestListRefresh(application)
        WMTodoGrade4AppWidgetProvider.updateAllLevels(application)
        WMCalendarTodayAppWidgetProvider.refresh(application)

        when (operationType) {
            PlanOperation.START -> {
                // Operations START and UPDATE read plans[0], so the presenter must report a
                // non-empty list for them. Widgets are refreshed and edit mode is left after every
                // batch operation.
                if (plans[0].getIsCollect()) {
                    ToastUtils.showActivityToast(activity, R.string.plan_has_collect)
                } else {
                    ToastUtils.showActivityToast(activity, R.string.plan_not_collect)
                }
            }
            // The second argument is 1 after an add, 2 after an update and 3 after a delete. The
            // first plan's id and notify time are passed along.
            PlanOperation.UPDATE -> ValueEvent.post(4, 2, plans[0].id, plans[0].notifyTime)
            // Only a toast is shown here. The list itself reloads through notifyLoadingDone.
            PlanOperation.FUTURE -> ToastUtils.showActivityToast(activity, R.string.plan_daily_move_future_tip)
            PlanOperation.FILED -> {
                // Archived plans leave their box, so the drawer's counts reload too, as after a delete.
                PlanUpdateEvent.post(refreshCategory = false)
                ToastUtils.showActivityToast(activity, R.string.plan_filed_tip)
            }
        }
        // Leaves edit mode even when the batch came from a single-item action.
        switchToNormalMode()
    }

    /**
     * Reads plans[0], so callers must pass a non-empty list. The positions argument is not used
     * here.
     */
    override fun deletePlans(plans: List<PlanEntity>, list: List<Int>?) {
        notifyLoadingDone()
        // refreshCategory is false. The bus handler still reloads categories for the drawer
        // counts.
        PlanUpdateEvent.post(refreshCategory = false)
        ValueEvent.post(4, 3, plans[0].id, plans[0].notifyTime)
        switchToNormalMode()
    }

    /**
     * Feeds the loading stream like the other completion callbacks, then shows the future-box tip.
     */
    override fun onPlanReordered(plan: PlanEntity, index: Int) {
        notifyLoadingDone()
        ToastUtils.showActivityToast(activity, R.string.plan_daily_move_future_tip)
    }

    /**
     * The start box and the filed box hide the input row and always show completed plans. Every
     * other category shows the input row and follows the user's setting.
     */
    override fun onPlansQueried(plans: List<PlanEntity>) {
        planAdapter.setShowInputState(
            currCateId != PlanCateIds.ID_START_BOX
                    && currCateId != PlanCateIds.ID_FILED_BOX,
        )
        planAdapter.forceShowCompleted = (
            currCateId == PlanCateIds.ID_START_BOX
                    || currCateId == PlanCateIds.ID_FILED_BOX
        )
        // The initial query is not affected by scrollToTopPending.
        planAdapter.submitPlans(plans)
    }

    /**
     * Uses the same box rules as onPlansQueried.
     */
    override fun onPlansChanged(plans: List<PlanEntity>) {
        planAdapter.setShowInputState(
            currCateId != PlanCateIds.ID_START_BOX
                    && currCateId != PlanCateIds.ID_FILED_BOX,
        )
        planAdapter.forceShowCompleted = (
            currCateId == PlanCateIds.ID_START_BOX
                    || currCateId == PlanCateIds.ID_FILED_BOX
        )
        // The second argument is false only when a top scroll is pending. The flag is cleared once
        // and the list jumps without animation.
        planAdapter.submitPlans(plans, !scrollToTopPending)
        if (scrollToTopPending) {
            scrollToTopPending = false
            recyclerView1.scrollToPosition(0)
        }
    }

    /**
     * After an add, the list reloads through the debounce, other screens are told through
     * PlanUpdateEvent, and the input is reset after 400 ms.
     */
    override fun planAddComplete(plan: PlanEntity) {
        notifyLoadingDone()
        PlanUpdateEvent.post(refreshCategory = false)
        ValueEvent.post(4, 1, plan.id, plan.notifyTime)
        // The delay lets the insert settle before onPlanAdded moves input focus.
        recyclerView1.postDelayed({ onPlanAdded() }, 400)
        StorageQuotaChecker.guardTaggedPages(activity, "") { }.addTo(compositeDisposable)
    }

    @SuppressLint("SetTextI18n")
    override fun loadPlanCategorysComplete(cates: List<PlanCategory>) {
        cateAdapter.setCategories(cates)
        planPresenter.onLoadStart()
    }

    /**
     * An all-categories label is put at index 0, so names A and B become [all, A, B]. Tapping B
     * passes index 2 to loadFiledPlans, and loadCategory's first load uses index 0.
     */
    override fun onNamesLoaded(years: List<String>) {
        val timeNames = years.toMutableList()
        timeNames.add(0, getStringRes(R.string.plan_cate_all))
        timeBar.adapter = FiledTimeAdapter(requireActivity(), timeNames) { index, _ ->
            planPresenter.loadFiledPlans(index.toInt())
        }
    }

    /**
     * Shows both numbers as a pair, so 3 and 10 appear as "3/10项".
     */
    override fun onDateRangeChanged(from: Long, to: Long) {
        tvDrawerCount.text = "$from/$to" + "项"
    }

    /**
     * A created category only reloads the drawer. The list stays on the current category.
     */
    override fun onCategoryAdded(category: PlanCategory) {
        planPresenter.loadCategories()
    }

    /**
     * Reloads whatever category is current. This relies on currCateId being non-null, as it is
     * from construction.
     */
    override fun onRefresh() {
        loadCategory(currCateId!!)
    }

    // ═══════════════════════════════════════════
    //  权限回调
    // ═══════════════════════════════════════════

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Forwards every result. The helper filters by its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mTodoAIPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves callback null, so drawer slides are not forwarded.
        if (context is BaseFragment.SlideListener) {
            callback = context
        }
    }

    /**
     * Flag 2 asks for the keyboard to return after a resume. The 500 ms delay lets the window
     * regain focus first.
     */
    override fun onResume() {
        super.onResume()
        if (hasRequestFlag(2)) {
            view?.postDelayed({ restoreInputFocus() }, 500)
        }
    }

    /**
     * Clears flag 2 after showing the keyboard, so the next resume does not reopen it.
     */
    private fun restoreInputFocus() {
        planAdapter.showKeyboard(requireActivity())
        removeRequestFlag(2)
    }

    /**
     * Deferred flags are consumed here when the tab becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val state = viewLifecycleOwnerLiveData.value?.lifecycle?.currentState
        // This acts only while the view lifecycle is at least STARTED and after initViews has set
        // the adapter. Otherwise the pending flags stay set for a later call.
        if (state == null || !state.isAtLeast(Lifecycle.State.STARTED)) return
        if (recyclerView1.adapter == null) return

        if (isVisibleToUser) {
            // Flag 4 is set from the start, so the first visible call posts onDataEmpty once after
            // 500 ms and then clears the flag.
            if (hasRequestFlag(4)) {
                removeRequestFlag(4)
                view?.postDelayed({ planPresenter.onDataEmpty() }, 500)
            }
            // Reminder times are refreshed on every visible call, not just when a flag is set.
            planAdapter.refreshNotifyTimes()
            // Flag 8 comes from RefreshDataEvent while the tab may be hidden. The reload happens
            // here, then the flag is cleared.
            if (hasRequestFlag(8)) {
                loadCategory(currCateId!!)
                removeRequestFlag(8)
            }
        }
    }

    /**
     * Returns true to consume back only when it closes the drawer. Otherwise the host handles
     * back.
     */
    override fun onBackPressed(): Boolean {
        if (planDrawerLayout.isDrawerOpen(planDrawer)) {
            planDrawerLayout.closeDrawer(planDrawer)
            return true
        }
        return false
    }

    /**
     * Disposes the guards and the loading stream and releases the presenter. Later
     * notifyLoadingDone calls become no-ops because disposeLoading clears the emitter.
     */
    override fun onRelease() {
        super.onRelease()
        compositeDisposable.dispose()
        planPresenter.release()
        disposeLoading()
    }

    /**
     * Unregistered per view. This pairs with the registration in onActivityCreated, so bus events
     * stop once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshTapDisposable?.dispose()
        refreshTapDisposable = null
        unregisterEventBus(this)
    }

    // ═══════════════════════════════════════════
    //  事件总线
    // ═══════════════════════════════════════════

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCreateEvent(event: HomeCreateEvent) {
        throw NullPointerException()
    }

    /**
     * Only a true value reloads the drawer categories.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCateSyncEvent(event: MuteFlag) {
        if (event.value) planPresenter.loadCategories()
    }

    /**
     * When the open category is deleted, the list falls back to the collect box and the drawer
     * selection follows. Otherwise the current list reloads. The drawer reloads in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCategoryDelete(event: CategoryDeletedEvent) {
        val deletedId = event.categoryId
        if (deletedId == currCateId) {
            loadCategory(PlanCateIds.ID_COLLECT_BOX)
            cateAdapter.selectCollectBox()
        } else {
            loadCategory(currCateId!!)
        }
        planPresenter.loadCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCategoryUpdateEvent(event: CategoryUpdatedEvent) {
        planPresenter.loadCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanDailyItemSelectEvent(event: DailyItemSelectEvent) {
        // The tag check means only the fragment that opened the daily screen with genTag(this)
        // adds the plan. The plan takes its text from the daily type.
        if (TagUtils.matchesDescription(this, event.tag)) {
            val plan = createPlanFromText(PlanDailyRes.dailyStr(event.dailyType))
            plan.setDailyType(event.dailyType)
            planPresenter.addPlan(plan, currCateId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanGenRepeatEvent(event: GenRepeatEvent) {
        // Generation reports back through GenRepeatFinishEvent, which then reloads the list.
        planPresenter.generateRepeatPlans()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanGenRepeatFinishEvent(event: GenRepeatFinishEvent) {
        // Reloads after repeat generation so new occurrences appear.
        loadCategory(currCateId!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanCateMoveEvent(event: CategoryMoveEvent) {
        // Moving plans changes both the open list and the drawer counts, so both reload.
        loadCategory(currCateId!!)
        planPresenter.loadCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePlanUpdateEvent(event: PlanUpdateEvent) {
        // The list reloads only when the event asks for it. The drawer always reloads.
        if (event.needReload) loadCategory(currCateId!!)
        planPresenter.loadCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: RefreshDataEvent) {
        // The reload is deferred until the tab is next visible, through flag 8 in
        // setUserVisibleHint.
        addRequestFlag(8)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncEvent(event: PinFlag) {
        // Only a true value reloads the open list.
        if (event.value) loadCategory(currCateId!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodayChange(event: TodayChangeEvent) {
        // A day change regenerates repeating plans, which leads to the finish event and a reload.
        planPresenter.generateRepeatPlans()
    }

    /**
     * Checks only the direct TabView children of parent. The horizontal bounds are shifted by
     * translationX and the vertical bounds are not. For example, left 0, right 300 and
     * translationX 100 accept x from 100 up to 399.
     */
    fun isTouchInTabs(parent: ViewGroup, x: Int, y: Int): Boolean {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is TabView) {
                if (x.toFloat() >= child.left + child.translationX
                    && x.toFloat() < child.right + child.translationX
                    && y >= child.top
                    && y < child.bottom
                ) {
                    return true
                }
            }
        }
        return false
    }

    // ═══════════════════════════════════════════
    //  核心交互方法
    // ═══════════════════════════════════════════

    fun loadCategory(categoryId: Long) {
        // Stores the id first, because the presenter callbacks use currCateId to pick the input
        // and completed-item rules.
        currCateId = categoryId
        // The period strip is shown only for the filed box.
        if (currCateId == PlanCateIds.ID_FILED_BOX) {
            show(timeBar)
        } else {
            hide(timeBar)
        }
        when {
            // Each built-in box sets its own title. Custom categories keep the title the drawer
            // click set.
            categoryId == PlanCateIds.ID_COLLECT_BOX -> {
                todayToolbarTitle.text = getStringRes(R.string.plan_belong_type_collect)
                planPresenter.loadCollectBoxPlans()
            }
            categoryId == PlanCateIds.ID_FILED_BOX -> {
                todayToolbarTitle.text = getStringRes(R.string.plan_belong_type_time)
                // The filed box loads its period names and also its first page, index 0, which
                // matches the all entry at index 0 of the strip.
                planPresenter.loadPlansTimeList()
                planPresenter.loadFiledPlans(0)
            }
            categoryId == PlanCateIds.ID_START_BOX -> {
                todayToolbarTitle.text = getStringRes(R.string.plan_has_collect)
                // The start, future and next boxes share one loader. Only the title differs.
                planPresenter.loadCategoryPlans(1, UserSession.getSid(), categoryId)
            }
            categoryId == PlanCateIds.ID_FUTURE_BOX -> {
                todayToolbarTitle.text = getStringRes(R.string.plan_belong_type_future)
                planPresenter.loadCategoryPlans(1, UserSession.getSid(), categoryId)
            }
            categoryId == PlanCateIds.ID_NEXT_BOX -> {
                todayToolbarTitle.text = getStringRes(R.string.plan_belong_type_next)
                planPresenter.loadCategoryPlans(1, UserSession.getSid(), categoryId)
            }
            else -> {
                planPresenter.loadCategoryPlans(1, UserSession.getSid(), currCateId!!)
            }
        }
    }

    /**
     * Flag 1 is set when adding started from the add menu, so focus stays for the next entry.
     * Otherwise the input loses focus.
     */
    private fun onPlanAdded() {
        if (hasRequestFlag(1)) {
            planAdapter.requestInputFocus()
        } else {
            planAdapter.clearInputFocus()
        }
        planAdapter.fillInput("")
        // Resets the quick level and time, so the next plan does not inherit the previous plan's
        // choices.
        quickHasTime = false
        quickIsAllDay = false
        quickLevel = 0
        refreshQuickToolbar(true, true)
    }

    /**
     * Continues only when requestRecordAudioPermission returns true, and only when a network is
     * connected. Voice input always targets the collect box, whatever category is open.
     */
    private fun startVoiceCreate() {
        val ctx = requireContext()
        if (PermissionUtils.requestRecordAudioPermission(activity)) {
            if (NetworkUtils.isNetworkConnected(ctx)) {
                VoiceTodoFragment.show(parentFragmentManager, PlanCateIds.ID_COLLECT_BOX)
            } else {
                ToastUtils.showToastRes(ctx, R.string.network_disconnect)
            }
        }
    }

    // ═══════════════════════════════════════════
    //  编辑模式
    // ═══════════════════════════════════════════

    private fun enterEditMode() {
        addEditBar()
        hide(ivNavList)
        hide(ibAdd)
        hide(ibVoice)
        show(tvRight)
        show(tvLeft)
        tvRight.text = getStringRes(R.string.cancel)
        planAdapter.setSelectMode(true)
        slideLayout.setCanSlide(false)
    }

    /**
     * Reverses enterEditMode. tvRight gets the finish label back for the keyboard flow. The add
     * button returns only if the settings allow it, and sliding returns only if the theme allows
     * it.
     */
    private fun switchToNormalMode(animate: Boolean = true) {
        removeEditBar(animate)
        show(ivNavList)
        if (shouldShowAddButton()) {
            show(ibAdd)
        }
        show(ibVoice)
        hide(tvRight)
        hide(tvLeft)
        tvRight.text = getStringRes(R.string.plan_input_finish)
        planAdapter.setSelectMode(false)
        if (canSlide) slideLayout.setCanSlide(true)
    }

    /**
     * tvRight serves as both buttons, and the two are told apart by the label it shows. The finish
     * path restores the buttons and tab bar, adds any non-blank input, clears flag 1 and hides the
     * keyboard.
     */
    private fun onCancelOrFinishClick(view: View) {
        if (getStringRes(R.string.cancel) == (view as TextView).text) {
            switchToNormalMode()
        } else {
            if (shouldShowAddButton()) {
                show(ibAdd)
            }
            show(ibVoice)
            showTabBar()
            val text = planAdapter.getInputText()
            // Blank or whitespace-only input adds nothing and plays no sound.
            if (!text.isBlank()) {
                SoundPlayer.getInstance().playAddSound()
                planPresenter.addPlan(createPlanFromText(text), currCateId)
            }
            removeRequestFlag(1)
            KeyboardUtils.hideSoftInputFromView(tvRight)
        }
    }

    private fun openDailyPlan(view: View) {
        // The tag lets onPlanDailyItemSelectEvent accept only this fragment's pick.
        DailyPlanActivity.companion.start(requireActivity(), currCateId!!, TagUtils.genTag(this))
    }

    /**
     * Uses the first plan's category as the source. onEditMenuClick only calls this when at least
     * one plan is selected.
     */
    private fun moveSelectedPlans(plans: List<PlanEntity>) {
        switchToNormalMode()
        val planList = ArrayList<PlanEntity>()
        planList.addAll(plans)
        val categoryId = plans[0].categoryId
        PlanMoveCategoryActivity.launcher.start(
            requireActivity(),
            planList,
            categoryId,
            false, false, TagUtils.genTag(this),
        )
    }

    // ── 快速输入工具栏 ──
    private fun refreshQuickToolbar(refreshLevel: Boolean, refreshTime: Boolean) {
        // The level icon and the time label are refreshed independently, so callers update only
        // the part that changed.
        if (refreshLevel) {
            val drawableRes = when (quickLevel) {
                1 -> R.drawable.todo_toolbar_sign_rank2
                2 -> R.drawable.todo_toolbar_sign_rank3
                3 -> R.drawable.todo_toolbar_sign_rank4
                else -> ThemeAttrs.resolveThemeValue(
                    activity, R.attr.plan_quick_input_bar_icon_rank1,
                ).resourceId
            }
            tvQuickToolbarLevel.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        }
        // A chosen time replaces the placeholder label with the formatted date. The last flag is
        // !quickIsAllDay, so the clock part is left out for all-day picks.
        if (refreshTime) {
            if (quickHasTime) {
                hide(tvQuickToolbarTime)
                show(tvQuickToolbarTimeValue)
                tvQuickToolbarTimeValue.text =
                    DateUtils.formatDate(quickCalendar.timeInMillis, true, false, !quickIsAllDay)
            } else {
                show(tvQuickToolbarTime)
                hide(tvQuickToolbarTimeValue)
            }
        }
    }

    // 抽屉打开时点击底部标签栏区域则关闭抽屉
    private fun setupKeyboardListener() {
        // Does nothing without a ResizeHeightFrameLayout root.
        val activity = activity ?: return
        val rootLayout = activity.findViewById<ResizeHeightFrameLayout>(R.id.resize_root_layout)
            ?: return
        // Consumes the touch only when the drawer is open and the touch lands on a tab view. All
        // other touches pass through.
        rootLayout.addTouchInterceptor { ev ->
            if (!planDrawerLayout.isDrawerOpen(planDrawer)) return@addTouchInterceptor false
            if (isTouchInTabs(rootLayout, ev.x.toInt(), ev.y.toInt())) {
                planDrawerLayout.closeDrawer(planDrawer)
                return@addTouchInterceptor true
            }
            return@addTouchInterceptor false
        }
    }

    @SuppressLint("CheckResult")
    private fun setupListeners() {
        ivNavList.setOnClickListener { openDrawer(it) }

        // Keyboard visibility drives the quick-input bar, the add and voice buttons and the tab
        // bar.
        planResizeableLayout.setOnKeyboardListener(object : ResizeableFrameLayout.KeyboardListener {
            override fun onKeyboardHidden() {
                isEditing = false
                hide(llOpera)
                // The add button, voice button and tab bar come back only when the input is empty.
                // Leftover text keeps them hidden.
                if (planAdapter.getInputText().length == 0) {
                    if (shouldShowAddButton()) {
                        show(ibAdd)
                    }
                    show(ibVoice)
                    showTabBar()
                }
                planAdapter.clearInputFocus()
                recyclerView1.tag = false
            }

            // isEditing is set before the early returns, so the drawer listener can still hide the
            // keyboard. An open drawer or the category dialog suppresses the quick bar.
            override fun onKeyboardShown() {
                isEditing = true
                if (planDrawerLayout.isDrawerOpen(planDrawer)) return
                if (creatingCategory) return
                show(llOpera)
                hideTabBar()
                hide(ibAdd)
                hide(ibVoice)
                // Posted so the list scrolls to the input after llOpera has been laid out.
                llOpera.post { planAdapter.scrollToInput(llOpera) }
            }
        })

        tvRight.setOnClickListener { onCancelOrFinishClick(it) }

        // 双击标题栏回到顶部
        todayToolbar.setOnClickListener { refreshSubject.onNext(Unit) }
        // Each buffer closes after 200 ms without taps. For example, taps at 0 ms and 150 ms form
        // one buffer of 2 emitted near 350 ms, which scrolls to the top. A single tap gives a
        // buffer of 1 and is ignored.
        refreshTapDisposable = refreshSubject
            .buffer(refreshSubject.debounce(200, TimeUnit.MILLISECONDS))
            .subscribe { buffer ->
                if (buffer.size > 1) recyclerView1.smoothScrollToPosition(0)
            }

        slideLayout.setOnSlideListener(object : SlideLayout.OnSlideListener {
            override fun onSlideProgress(offset: Float) {
                // The cover and the backup button cross-fade. For example, an offset of 0.25 gives
                // the cover an alpha of 0.75 and the button 0.25. A host that implements
                // ProgressListener gets the same offset.
                themeImgCover.alpha = 1.0f - offset
                themeBtnBackup.alpha = offset
                val host = activity
                if (host != null && host is ProgressListener) {
                    host.onProgress(offset)
                }
            }

            // A committed slide plays a sound and makes the theme image visible, even if the theme
            // had hidden it.
            override fun onSlideCommitted() {
                SoundPlayer.getInstance().playBackgroundImg()
                show(themeImg)
            }
        })

        planDrawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // Opening the drawer while typing hides the keyboard and clears the editing state.
                if (isEditing) {
                    isEditing = false
                    planAdapter.hideKeyboard(requireContext())
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                // Loads the category picked in the drawer only after the drawer has fully closed.
                if (drawerOpenPending) {
                    drawerOpenPending = false
                    loadCategory(currCateId!!)
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Moves the content by the drawer's visible width. For example, an 800 px drawer
                // at offset 0.5 shifts it by 400 px. The same distance and the raw offset go to
                // the slide callback.
                planRoot.translationX = planDrawer.width * slideOffset
                callback?.onSlide(planDrawer.width * slideOffset)
                callback?.onSlideEnd(slideOffset)
            }
        })

        // 抽屉分类点击
        cateAdapter.setOnItemClickListener { _, category ->
            if (category.id == currCateId) return@setOnItemClickListener
            // Reselecting the open category does nothing. A new pick only records state here, and
            // the load waits for the drawer to close.
            currCateId = category.id
            iconType = category.icon_type
            scrollToTopPending = true
            drawerOpenPending = true
            // Custom categories, with positive ids, get their name as the title now. Built-in
            // boxes get theirs in loadCategory.
            if (category.id > 0L) {
                todayToolbarTitle.text = category.name
            }
        }

        ibAdd.setOnClickListener { showAddMenu(it) }
        ibSearch.setOnClickListener { openSearch(it) }
        tvCateManage.setOnClickListener { onCateManageClick(it) }
        ivCateAdd.setOnClickListener { onCateAddClick(it) }

        // 轻点分类列表后关闭抽屉
        cateRecycler.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Down position of the current gesture, compared on ACTION_UP.
            private var startX = 0f
            private var startY = 0f
            // The platform touch slop decides what counts as a tap rather than a scroll.
            private var touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop

            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent,
            ): Boolean {
                // Always returns false, so the RecyclerView still delivers item clicks. A tap
                // shorter than the slop also closes the drawer. For example, a slop of 8 and a
                // move of (3, 4) give 25, which is under 64.
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = e.x
                        startY = e.y
                    }

                    MotionEvent.ACTION_UP -> {
                        val deltaX = e.x - startX
                        val deltaY = e.y - startY
                        if (deltaX * deltaX + deltaY * deltaY < touchSlop * touchSlop) {
                            planDrawerLayout.closeDrawer(planDrawer)
                        }
                    }
                }
                return false
            }
        })

        // 底部工具栏
        tvLeft.setOnClickListener { onLeftClick(it) }
        // The three quick-toolbar entries open the daily picker, the level picker and the time
        // picker.
        llQuickToolbarUsual.setOnClickListener { openDailyPlan(it) }
        llQuickToolbarLevel.setOnClickListener { showQuickLevel(it) }
        llQuickToolbarTime.setOnClickListener { showQuickTime(it) }
        ibVoice.setOnClickListener { onVoiceClick(it) }
    }

    private fun showAddMenu(anchor: View) {
        val popupMenu = MenuPopup(activity)
        // The filed box gets its own menu with ids 1 and 3. Other boxes get 0 and 1. The ids are
        // dispatched in onAddMenuItemClick.
        if (currCateId == PlanCateIds.ID_FILED_BOX) {
            val fieldOperations = getStringArrayRes(R.array.plan_more_field_operation)
            popupMenu.addItem(1, fieldOperations[0], R.drawable.ic_action_menu_listedit)
            popupMenu.addItem(3, fieldOperations[1], R.drawable.ic_action_menu_setting)
        } else {
            popupMenu.addItem(0, "新建待办", R.drawable.ic_action_menu_add)
            popupMenu.addItem(1, "编辑列表", R.drawable.ic_action_menu_listedit)
        }
        popupMenu.build()
            .setListener { onAddMenuItemClick(it) }
            .showWithMask(ibAdd)
    }

    /**
     * Item 0 sets flag 1 so input focus stays after each add, then opens the keyboard behind the
     * quota guard. Items 2 and 3 open the category and archive settings screens.
     */
    private fun onAddMenuItemClick(menuItem: PopMenuItem) {
        when (menuItem.id) {
            0 -> {
                if (context != null) {
                    StorageQuotaChecker.guardTaggedPages(activity, "") {
                        addRequestFlag(1)
                        planAdapter.showKeyboard(requireActivity())
                    }.addTo(compositeDisposable)
                }
            }
            1 -> enterEditMode()
            2 -> startActivityOf(this, PlanBelongTypeActivity::class.java)
            3 -> startActivityOf(this, PlanFiledSettingActivity::class.java)
        }
    }

    /**
     * The search screen opens at once, and the drawer closes 300 ms later.
     */
    private fun openSearch(view: View) {
        ibSearch.postDelayed({ planDrawerLayout.closeDrawer(planDrawer) }, 300)
        PlanSearchActivity.launcher.start(requireActivity())
    }

    /**
     * Archiving is left out inside the filed box, and favouriting inside the start box. Delete is
     * shown in red. Ids map to actions in onEditMenuClick.
     */
    private fun showEditMoreMenu(anchor: View) {
        val editMenu = BottomMenuPopup(activity)
        editMenu.addItem(0, R.string.plan_list_edit_menu_move)
        if (currCateId != PlanCateIds.ID_FILED_BOX) {
            editMenu.addItem(1, R.string.plan_list_edit_menu_filed)
        }
        if (currCateId != PlanCateIds.ID_START_BOX) {
            editMenu.addItem(2, R.string.plan_list_edit_menu_fav)
        }
        editMenu.addItem(3, R.string.plan_list_edit_menu_unfav)
        editMenu.addItemWithColor(
            4,
            R.string.plan_list_edit_menu_delete,
            R.color.colorRedLight,
        )
        editMenu.build()
            .setListener { onEditMenuClick(it) }
            .showAtAnchor(anchor)
    }

    /**
     * Does nothing when no plan is selected, so the handlers below always receive a non-empty
     * list.
     */
    private fun onEditMenuClick(item: PopMenuItem) {
        if (planAdapter.getSelectedCount() > 0) {
            when (item.id) {
                0 -> moveSelectedPlans(planAdapter.getSelectedPlans())
                1 -> archiveCompleted(planAdapter.getSelectedPlans())
                2 -> addCollect(planAdapter.getSelectedPlans())
                3 -> removeCollect(planAdapter.getSelectedPlans())
                4 -> confirmDeleteAll(planAdapter.getSelectedPlans())
            }
        }
    }

    /**
     * Tag 1 marks the bar so removeEditBar can find it. The bottom spacer is sized to the nav-bar
     * height, and the bar sits at the bottom of the host container.
     */
    private fun addEditBar() {
        val host = activity
        if (host != null && host is ContainerProvider) {
            val group = host.getRootContainer()
            AutoTransition().excludeChildren(R.id.recycler_view, true)
            val view = View.inflate(requireActivity(), R.layout.plan_bottom_edit_bar_layout, null)
            view.tag = 1
            view.findViewById<TextView>(R.id.tv_finished).setOnClickListener { onFinishedClick(it) }
            view.findViewById<TextView>(R.id.tv_unfinished).setOnClickListener { onUnfinishedClick(it) }
            view.findViewById<ImageView>(R.id.iv_edit_more).setOnClickListener { showEditMoreMenu(it) }
            val bottomSpace = view.findViewById<View>(R.id.edit_bar_bottom_space)
            ViewHeightUtil.setHeight(bottomSpace, mNavigationBarViewModel.getSecondValue())
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            params.gravity = Gravity.BOTTOM
            group.addView(view, params)
        }
    }

    /**
     * Removes the first child tagged 1 and stops there.
     */
    private fun removeEditBar(animate: Boolean) {
        val host = activity
        if (host != null && host is ContainerProvider) {
            val group = host.getRootContainer()
            AutoTransition().excludeChildren(R.id.recycler_view, true)
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child.tag == 1) {
                    group.removeView(child)
                    return
                }
            }
        }
    }

    private fun onFinishedClick(view: View) {
        markDone(planAdapter.getSelectedPlans())
    }

    private fun onUnfinishedClick(view: View) {
        markUndone(planAdapter.getSelectedPlans())
    }

    /**
     * Changes the selected entities in place, then saves them as one UPDATE with no positions.
     * onPlansBatchUpdated then reads the first plan.
     */
    private fun markDone(plans: List<PlanEntity>) {
        for (plan in plans) {
            plan.setModifiedOnDone(true)
        }
        planPresenter.updatePlans(plans, null, PlanOperation.UPDATE)
    }

    private fun markUndone(plans: List<PlanEntity>) {
        for (plan in plans) {
            plan.setModifiedOnDone(false)
        }
        planPresenter.updatePlans(plans, null, PlanOperation.UPDATE)
    }

    /**
     * Saved as a START batch. onPlansBatchUpdated picks its toast from the first plan's collect
     * flag.
     */
    private fun addCollect(plans: List<PlanEntity>) {
        val collected = ArrayList<PlanEntity>(plans.size)
        for (plan in plans) {
            plan.setIsCollect(true)
            collected.add(plan)
        }
        planPresenter.updatePlans(collected, emptyList(), PlanOperation.START)
    }

    /**
     * Also sent as START, so the first plan's now-false flag selects the not-collected toast.
     */
    private fun removeCollect(plans: List<PlanEntity>) {
        val uncollected = ArrayList<PlanEntity>(plans.size)
        for (plan in plans) {
            plan.setIsCollect(false)
            uncollected.add(plan)
        }
        planPresenter.updatePlans(uncollected, emptyList(), PlanOperation.START)
    }

    /**
     * Only completed plans in the selection are archived, and the rest are left untouched. For
     * example, 3 selected with 1 done archives that one. With none done, only a toast is shown and
     * edit mode stays.
     */
    private fun archiveCompleted(plans: List<PlanEntity>) {
        val completed = plans.filter { it.done }
        if (completed.isEmpty()) {
            ToastUtils.showToast(requireContext(), "仅支持归档已完成待办")
            return
        }
        val archived = ArrayList<PlanEntity>(completed.size)
        for (plan in completed) {
            plan.setCategoryId(PlanCateIds.ID_FILED_BOX)
            plan.setFiled(true)
            archived.add(plan)
        }
        planPresenter.updatePlans(archived, emptyList(), PlanOperation.FILED)
    }

    /**
     * Deletion happens only on the positive button, with no positions. The negative button just
     * dismisses.
     */
    private fun confirmDeleteAll(plans: List<PlanEntity>) {
        CustomAlertDialog.newBuilder(requireActivity())
            .setMessageRes(R.string.plan_list_all_delete_confirm)
            .setPositiveButton(
                null,
            ) { dialog, _ ->
                planPresenter.deletePlans(plans, null)
                dialog.dismiss()
            }
            .setNegativeButton(
                null,
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun openDrawer(view: View) {
        planDrawerLayout.openDrawer(planDrawer)
    }

    /**
     * Closes the drawer before opening category management.
     */
    private fun onCateManageClick(view: View) {
        planDrawerLayout.closeDrawer(planDrawer)
        startActivityOf(this, PlanBelongTypeActivity::class.java)
    }

    private fun onCateAddClick(view: View) {
        showCreateCategoryDialog()
    }

    /**
     * creatingCategory stays true until the confirm callback runs, which blocks the quick bar
     * while the dialog's keyboard is up. Icon indexes 1 to 4 pass through unchanged, and any other
     * index, such as 7, becomes 0.
     */
    private fun showCreateCategoryDialog() {
        creatingCategory = true
        CategoryInputDialog.create(requireActivity())
            .setTitleRes(R.string.note_input_dialog_title_create_cate)
            .setHint(R.string.note_input_dialog_input_hint)
            .setTextColor(R.color.colorPrimary)
            .setOnConfirmListener { dialog, confirmed, name, iconIndex ->
                dialog.dismiss()
                creatingCategory = false
                // An unconfirmed dialog or an empty name creates nothing.
                if (confirmed && name!!.isNotEmpty()) {
                    val iconType = when (iconIndex) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        4 -> 4
                        else -> 0
                    }
                    planPresenter.onCategoryCreated(name, iconType, "")
                }
            }
            .show()
    }

    /**
     * The left edit-mode button toggles between selecting all plans and none.
     */
    override fun onLeftClick(view: View) {
        toggleSelectAll()
    }

    private fun toggleSelectAll() {
        planAdapter.toggleSelectAll()
    }

    /**
     * The keyboard is hidden first, and the picker opens 200 ms later so it does not collide with
     * the keyboard animation.
     */
    private fun showQuickLevel(view: View) {
        planAdapter.hideKeyboard(requireActivity())
        view.postDelayed({ showLevelPicker(view) }, 200)
    }

    /**
     * 快速优先级选择器
     *
     * @param anchorView 选择后用于延迟恢复输入焦点的 View
     */
    private fun showLevelPicker(anchorView: View) {
        val dialog = QuickLevelDialog()
        dialog.setSelectedLevel(quickLevel)
        dialog.setOnLevelSelectedListener { level ->
            quickLevel = level
            refreshQuickToolbar(true, false)
            anchorView.postDelayed({ planAdapter.showKeyboard(requireActivity()) }, 200)
        }
        dialog.show(requireActivity().supportFragmentManager, "level_dialog")
    }

    /**
     * With no time chosen, the picker starts from now. Otherwise it reopens on the previous pick.
     */
    private fun showQuickTime(view: View) {
        planAdapter.hideKeyboard(requireActivity())
        if (!quickHasTime) {
            quickCalendar.time = Date()
        }
        view.postDelayed({ showTimePicker(quickCalendar, view) }, 200)
    }

    private fun onVoiceClick(view: View) {
        mTodoAIPermissionHelper.ensurePermission()
    }

    /**
     * Presenter completion callbacks collapse into one reload. Calls at 0, 100 and 250 ms give a
     * single loadCategory about 300 ms after the last call. The emitter is captured when the
     * stream is subscribed.
     */
    private fun subscribeRefresh() {
        loadingDisposable = Observable.create<Boolean> { emitter -> loadingEmitter = emitter }
            .subscribeOn(AndroidSchedulers.mainThread())
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadCategory(currCateId!!)
            }
    }

    /**
     * Clearing loadingEmitter turns later notifyLoadingDone calls into no-ops.
     */
    private fun disposeLoading() {
        loadingDisposable?.dispose()
        loadingDisposable = null
        loadingEmitter = null
    }

    /**
     * Clearing resets the time state, and a pick stores the time in quickCalendar. Either way the
     * keyboard returns 200 ms after the dialog closes, including when it is dismissed without a
     * choice.
     */
    private fun showTimePicker(calendar: Calendar, anchorView: View) {
        val picker = TimePickerDialog(
            requireContext(),
            calendar.timeInMillis,
            quickIsAllDay,
            object : TimePickerDialog.OnTimeSelectedListener {
                override fun onSelected(time: Long, cleared: Boolean, allDay: Boolean) {
                    if (cleared) {
                        quickHasTime = false
                        quickIsAllDay = false
                        refreshQuickToolbar(false, true)
                        return
                    }
                    quickCalendar.timeInMillis = time
                    // The stored time is whole minutes.
                    quickCalendar.set(Calendar.SECOND, 0)
                    quickCalendar.set(Calendar.MILLISECOND, 0)
                    quickIsAllDay = allDay
                    if (allDay) {
                        // An all-day pick of 14:37:22.500 becomes 00:00:00.000 on the same date.
                        quickCalendar.set(Calendar.HOUR_OF_DAY, 0)
                        quickCalendar.set(Calendar.MINUTE, 0)
                    }
                    quickHasTime = true
                    refreshQuickToolbar(false, true)
                }
            },
        )
        picker.setOnDismissListener {
            anchorView.postDelayed({ planAdapter.showKeyboard(requireActivity()) }, 200)
        }
        picker.show()
    }

    // ═══════════════════════════════════════════
    //  实体构造
    // ═══════════════════════════════════════════

    private fun createPlanFromText(text: String): PlanEntity {
        // Each plan gets the session sid and user, timestamps, the quick level and fixed defaults
        // for isSetTime, remindTime and read state. The quick-time branch below then overrides
        // isSetTime.
        val plan = PlanEntity()
        plan.setSid(UserSession.getSid())
        plan.setUser_id(UserSession.getUserIdInt())
        plan.setContent(text)
        plan.setCreateTime(Date())
        plan.setUpdatedOn(Date())
        plan.setLevel(quickLevel)

        plan.setIsSetTime(1)
        plan.setRemindTime(32400)

        plan.setIsRead(true)

        // Only with a chosen time does the plan get a notify time, notify on, and a single enabled
        // preset reminder for module 4 with a default duration.
        if (quickHasTime) {
            plan.setIsSetTime(if (!quickIsAllDay) 1 else 0)
            plan.setNotifyTime(quickCalendar.timeInMillis)
            plan.setNotify(1)
            val reminder = EventReminder()
            reminder.setModuleId(4)
            ReminderUtils.setTriggerDuration(reminder, IsoDuration())
            ReminderUtils.setPresetFlag(reminder, true)
            ReminderUtils.setEnabledFlag(reminder, true)
            plan.setNewReminders(listOf(reminder))
        }
        return plan
    }

    /**
     * Feeds the debounced reload stream. It does nothing before subscribeRefresh or after
     * disposeLoading.
     */
    private fun notifyLoadingDone() {
        loadingEmitter?.onNext(true)
    }

    /**
     * requestFlags starts at 20, which sets bits 4 and 16. For example, hasRequestFlag(4) gives 4
     * and 20 = 4, which is true, while hasRequestFlag(8) gives 0, which is false. A mask with
     * several bits is true if any one of them is set.
     */
    private fun hasRequestFlag(flag: Int): Boolean = (flag and requestFlags) > 0

    private fun addRequestFlag(flag: Int) {
        requestFlags = flag or requestFlags
    }

    /**
     * Clears only the given bits. For example, removing 4 from 20 leaves 16.
     */
    private fun removeRequestFlag(flag: Int) {
        requestFlags = flag.inv() and requestFlags
    }

    /**
     * Each nav-bar height change recomputes the list padding and resizes the drawer's bottom
     * spacer. The observer is tied to the view lifecycle passed in.
     */
    private fun observeNavBar(owner: LifecycleOwner) {
        mNavigationBarViewModel.secondCount.observe(owner) { height ->
            updateListPadding()
            ViewHeightUtil.setHeight(planDrawerBottomSpace, height)
        }
    }

    // ═══════════════════════════════════════════
    //  宿主接口
    // ═══════════════════════════════════════════

    override fun getTabView(): View = userSpaceHead

    /**
     * The HomeTabHost views all come from the user-space header.
     */
    override fun getNameView(): TextView = userSpaceHead.tvUserSpaceName

    override fun getAvatarView(): ImageView = userSpaceHead.ivUserAvatar

    fun getToolbarView(): View = todayToolbar

    /**
     * BaseFragment inflates this layout, and onViewCreated looks up its ids.
     */
    override fun getLayoutId(): Int = R.layout.fragment_plan_layout_v2

    /**
     * Reads the flag that newInstance stored through HomeTabBinder.
     */
    override fun isHomeSelected(): Boolean = HomeTabBinder.isHomeTab(this)

    fun getFragment(): Fragment = this

    override fun getHostFragment(): Fragment = this

    /**
     * Returns null, so the host has no view of this fragment to hide.
     */
    override fun getHideView(): View? = null

    override fun getLoginView(): View = userSpaceHead.headClickView

    override fun getUnreadView(): View = userSpaceHead.userAvatarRedDot
}
