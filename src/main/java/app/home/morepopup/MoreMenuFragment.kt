/*
 * Shows a "more" menu fragment over android.R.id.content with a 4-column grid of extra home tabs,
 * marking the selected tab and badge counts, and places a bottom arrow at a given x. Builder
 * copies the configuration into private fields, show adds the fragment, and initViews reads those
 * fields to build the views. Every dismissal path except the more-icon click goes through
 * dismissMenu, which the isHiding flag limits to one run. It either plays a clip-and-fade
 * animation or removes the fragment at once, then reports the chosen tab, or null, to
 * TabSelectedListener. The bottom margin follows a CountViewModel LiveData tied to the view
 * lifecycle.
 */
package app.home.morepopup

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.util.RapidTapGuard
import app.home.sidebar.TabMappingKt
import app.home2.HomeTab
import app.home2.HomeTabConfig
import app.viewmodel2.CountViewModel
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.widget.ClipContentView
import cn.cynevik.calendar.android.base.BaseFragment

class MoreMenuFragment : BaseFragment() {

    /**
     * Read from the application's resources, so it is available when the fragment is constructed,
     * before it is attached.
     */
    private val arrowWidth = WMApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.homePopupBottomArrowWidth)
    private lateinit var rootLayout: ViewGroup
    private lateinit var contentContainer: View
    private lateinit var rvMoreItems: RecyclerView
    private lateinit var bottomArrow: ImageView
    private lateinit var clipContentView: ClipContentView
    private lateinit var ivMoreMenu: ImageView
    private lateinit var mNavigationBarViewModel: CountViewModel

    private var setting: HomeTabConfig? = null
    private var selectedTab: HomeTab? = null
    /**
     * -1 means no position was given, and updateArrowPosition then leaves the arrow where the
     * layout puts it.
     */
    private var arrowX: Int = -1
    private var tintIcons = false
    private var tabBadges: Map<HomeTab, Int>? = null

    /**
     * Set by the first dismissMenu call and never cleared, so later dismiss requests, such as a
     * second tab tap, are ignored.
     */
    private var isHiding = false
    private var isPageResumed = false
    /**
     * The manager passed to show; finishDismiss prefers it over parentFragmentManager when
     * removing this fragment.
     */
    private var hostFragmentManager: FragmentManager? = null

    private var tabSelectedListener: TabSelectedListener? = null
    private var dismissListener: DismissListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_more_popup
    /**
     * Besides returning true, calling this dismisses the menu without animation and reports no
     * tab.
     */
    override fun useCustomTitle(): Boolean {
        dismissMenu(null, false)
        return true
    }

    override fun onPause() {
        super.onPause()
        isPageResumed = false
    }

    override fun onResume() {
        super.onResume()
        isPageResumed = true
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A restored instance is recreated without the Builder's values, because they are plain
        // properties and not arguments, so it is dismissed straight away.
        if (savedInstanceState != null) {
            dismissMenu(null, false)
        }
    }

    override fun initViews() {
        rootLayout = findViewByIdNoNull(R.id.root_layout) as ViewGroup
        contentContainer = findViewByIdNoNull(R.id.content_container)
        rvMoreItems = findViewByIdNoNull(R.id.rv_more_items) as RecyclerView
        bottomArrow = findViewByIdNoNull(R.id.bottom_arrow) as ImageView
        clipContentView = findViewByIdNoNull(R.id.clip_content_view) as ClipContentView
        ivMoreMenu = findViewByIdNoNull(R.id.iv_more_menu) as ImageView

        // 设置箭头位置
        updateArrowPosition()

        // 设置底部扩展菜单项
        setupMoreItems()

        // 设置点击事件
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // 点击空白区域关闭
        rootLayout.setOnClickListener { view ->
            dismissMenu(null, true)
        }

        // 点击"更多"图标返回
        ivMoreMenu.setOnClickListener { view ->
            dismissListener?.onDismiss(this@MoreMenuFragment)
        }
    }

    private fun dismissMenu(tab: HomeTab?, animate: Boolean) {
        if (isHiding) return
        isHiding = true
        // Animation runs only while the fragment is resumed and the caller asked for it; otherwise
        // removal happens immediately.
        if (isPageResumed && animate) {
            animateDismiss(tab)
        } else {
            finishDismiss(tab, false)
        }
    }

    private fun animateDismiss(tab: HomeTab?) {
        // Any animation already running on the clip view is stopped first. The same clipRect is
        // then mutated on every frame.
        clipContentView.cancelAnimation()
        val clipRect = Rect(0, 0, clipContentView.width, clipContentView.height)
        ValueAnimator.ofInt(0, clipContentView.height).apply {
            duration = clipContentView.duration.toLong()
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                val top = it.animatedValue as Int
                clipRect.top = top
                clipContentView.clipBounds = clipRect
                // The clip top moves from 0 to the full height, cutting the content away from the
                // top while the whole root fades. With height 400, at top 100 the alpha is 0.75.
                rootLayout.alpha = 1F - top * 1.0F / clipContentView.height
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                // Cancel and end both finish the dismissal, so the fragment is removed either way.
                override fun onAnimationCancel(animation: Animator) {
                    finishDismiss(tab,false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    finishDismiss(tab,false)
                }
            });
        }.start()
    }

    private fun finishDismiss(tab: HomeTab?, animate: Boolean) {
        // After state is saved, committing a transaction throws IllegalStateException. In that
        // case the listener is still told the result and the fragment stays attached.
        if(isStateSaved){
           tabSelectedListener?.onTabSelected(tab)
            return;
        }
        val fragmentManager: FragmentManager
        try {
            fragmentManager = hostFragmentManager ?: parentFragmentManager
        } catch (e: IllegalStateException) {
            return
        }

        fragmentManager.beginTransaction().apply {
            if(animate){
                setCustomAnimations(R.anim.anim_fade_in_200, R.anim.anim_fade_out_200)
            }
        }.remove(this).commit()
        // commit is asynchronous, so the fragment may still be attached when the listener runs.
        tabSelectedListener?.onTabSelected(tab)
    }

    // 更新箭头位置
    private fun updateArrowPosition() {
        if (arrowX >= 0) {
            val layoutParams = bottomArrow.layoutParams as ViewGroup.MarginLayoutParams
            // Centers the arrow on arrowX. With arrowX 540 and arrowWidth 40, the left margin is
            // 520.
            layoutParams.leftMargin = arrowX - arrowWidth/2
            bottomArrow.layoutParams = layoutParams
        }
    }

    private fun setupMoreItems() {
        // Without a setting, for example an instance not made by Builder, the grid stays empty.
        setting?.let {
            rvMoreItems.layoutManager = GridLayoutManager(requireContext(),4)
            // 点击菜单项后关闭菜单
            rvMoreItems.adapter = TabAdapter(it.morePopupTabs, selectedTab, tabBadges, tintIcons) { item ->
                dismissMenu(item, false)
            }
        }
    }

    fun show(fm: FragmentManager) {
        // When RapidTapGuard reports a call within 500 ms, show returns early and nothing is
        // added.
        if(RapidTapGuard.isWithinInterval(500)){
            return;
        }
        this.hostFragmentManager = fm
        fm.beginTransaction().apply {
            setCustomAnimations(R.anim.anim_fade_in_200, R.anim.anim_fade_out_200)
        }.add(android.R.id.content, this).commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel comes from the activity scope, so it is shared with other screens of the
        // same activity.
        mNavigationBarViewModel = CountViewModel.obtain(requireActivity())
        // Observing viewLifecycleOwnerLiveData re-subscribes to secondCount for each new view
        // lifecycle. Each subscription ends when that view is destroyed, so no observer outlives
        // the view.
        viewLifecycleOwnerLiveData.observe(this) { it?.let { updateBottomMargin(it) } }
    }

    private fun updateBottomMargin(owner: LifecycleOwner) {
        mNavigationBarViewModel.secondCount.observe(owner) { bottomMargin ->
            val layoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams
            // The margin keeps the menu above the tab bar plus the observed extra value. With
            // tab_height 150 px and secondCount 30, it is 180.
            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.tab_height) + bottomMargin!!
            rootLayout.layoutParams = layoutParams
        }
    }

    // 对外提供的隐藏菜单方法
    fun hideMenu(animate: Boolean) {
        dismissMenu(null, animate)
    }

    /**
     * Collects the configuration and assigns it directly to a new fragment's private fields, which
     * a nested class may access. Nothing is stored in arguments.
     */
    class Builder(private val setting: HomeTabConfig) {
        private var selectedTab: HomeTab? = null
        private var arrowX: Int = -1
        private var tintIcons: Boolean = false
        private var tabSelectedListener: TabSelectedListener? = null
        private var dismissListener: DismissListener? = null
        private var tabBadges: Map<HomeTab, Int>? = null
        
        fun selectedTab(tab: HomeTab?): Builder {
            this.selectedTab = tab
            return this
        }
        
        fun arrowX(x: Int): Builder {
            this.arrowX = x
            return this
        }
        
        fun tintIcons(tint: Boolean): Builder {
            this.tintIcons = tint
            return this
        }
        
        fun tabSelectedListener(listener: TabSelectedListener?): Builder {
            this.tabSelectedListener = listener
            return this
        }
        
        fun dismissListener(listener: DismissListener?): Builder {
            this.dismissListener = listener
            return this
        }
        
        fun tabBadges(badges: Map<HomeTab, Int>?): Builder {
            this.tabBadges = badges
            return this
        }

        fun build(): MoreMenuFragment {
           return MoreMenuFragment().apply {
                setting = this@Builder.setting
                selectedTab = this@Builder.selectedTab
                arrowX = this@Builder.arrowX
                tabSelectedListener = this@Builder.tabSelectedListener
                dismissListener = this@Builder.dismissListener
                tabBadges = this@Builder.tabBadges
                tintIcons = this@Builder.tintIcons
            }
        }
    }
    
    interface TabSelectedListener {
        /**
         * tab is null when the menu closes without a tab being chosen.
         */
        fun onTabSelected(tab: HomeTab?)
    }
    
    interface DismissListener {
        fun onDismiss(fragment: MoreMenuFragment)
    }
    
     class TabAdapter(
        private val tabItems: List<HomeTab>,
        private val selectedTab: HomeTab?,
        private val tabBadges: Map<HomeTab, Int>?,
        private val tintIcons: Boolean,
        private val itemClickListener: (HomeTab) -> Unit
    ) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.iv_icon)
            val title: TextView = itemView.findViewById(R.id.tv_title)
            val redDot: TextView = itemView.findViewById(R.id.tv_red_dot)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_more_popup, parent, false)
            return TabViewHolder(view)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            val tab = tabItems[position]
            // A missing map or a missing entry counts as 0, which hides the red dot.
            val badgeCount = tabBadges?.get(tab) ?: 0
            // With tintIcons false, any tint from the layout is cleared; with true, it is left as
            // inflated.
            if(!tintIcons){
                holder.icon.imageTintList = null
            }
            holder.icon.setImageResource(tab.getTabIconRes());
            holder.title.text = tab.getTabTitle();
            val isSelected = tab == selectedTab
            holder.icon.isSelected = isSelected
            holder.title.isSelected = isSelected

            // Only the icon handles taps; the title does not.
            holder.icon.setOnClickListener { itemClickListener(tab) }
            // 设置红点
            if (badgeCount > 0) {
                holder.redDot.visibility = View.VISIBLE
                // Counts 1 to 98 appear as digits, and 99 or more appear as 99+.
                holder.redDot.text = if (badgeCount < 99) badgeCount.toString() else "99+"
            } else {
                holder.redDot.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int = tabItems.size

        /**
         * Unmapped tabs get resource id 0. The CALENDAR icon comes from TabMappingKt rather than a
         * fixed drawable.
         */
        private fun HomeTab.getTabIconRes(): Int =
            when (this) {
                HomeTab.MESSAGE -> R.drawable.ic_tab_message
                HomeTab.GOAL -> R.drawable.ic_tab_goal
                HomeTab.AIM -> R.drawable.ic_tab_aim
                HomeTab.PLAN -> R.drawable.ic_tab_plan
                HomeTab.NOTE -> R.drawable.ic_tab_note
                HomeTab.CALENDAR -> TabMappingKt.currentCalendarIconRes()
                HomeTab.SCHEDULE -> R.drawable.ic_tab_schedule
                HomeTab.REMINDER -> R.drawable.ic_tab_reminder
                HomeTab.SUBSCRIBE -> R.drawable.ic_tab_subscribe
                HomeTab.TODAY -> R.drawable.ic_tab_today
                else -> 0
            }

        /**
         * Unmapped tabs are titled 未知.
         */
        private fun HomeTab.getTabTitle(): String =
            when (this) {
                HomeTab.MESSAGE -> "消息"
                HomeTab.GOAL -> "打卡"
                HomeTab.AIM -> "小目标"
                HomeTab.PLAN -> "待办"
                HomeTab.NOTE -> "笔记"
                HomeTab.CALENDAR -> "日历"
                HomeTab.SCHEDULE -> "日程"
                HomeTab.REMINDER -> "提醒日"
                HomeTab.SUBSCRIBE -> "订阅"
                HomeTab.TODAY -> "今天"
                else -> "未知"
            }
    }
}
