/*
 * Shows a popup over the activity's content view: a four-column grid of the config's sidebar tabs,
 * with a bottom arrow placed under a horizontal anchor. Builder copies its settings into the
 * fragment's fields, show() adds the fragment, and initViews places the arrow, fills the grid and
 * wires clicks. Every dismiss goes through dismissPopup. It either runs a clip-and-fade animation,
 * only while resumed, or removes the fragment at once, then passes the chosen tab or null to the
 * item listener. The root's bottom margin follows a CountViewModel value added to the tab height.
 */
package app.home.morepopup

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.util.RapidTapGuard
import app.home2.HomeTab
import app.home2.HomeTabConfig
import app.viewmodel2.CountViewModel
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.widget.ClipContentView
import cn.cynevik.calendar.android.base.BaseFragment

class TodayPopupFragment : BaseFragment() {
    private lateinit var rootLayout: ViewGroup
    private lateinit var contentContainer: View
    private lateinit var bottomArrow: ImageView
    private lateinit var clipContentView: ClipContentView
    private lateinit var rvTodayItems: RecyclerView
    private lateinit var ivMenu: ImageView
    private var setting: HomeTabConfig? = null
    private var selectedItem: HomeTab? = null
    /**
     * A value of -1 means no anchor was given, so positionArrow leaves the arrow where the layout
     * puts it.
     */
    private var anchorX: Int = -1
    private val arrowWidth: Int = WMApplication.getInstance().resources
            .getDimensionPixelOffset(R.dimen.homePopupBottomArrowWidth)

    private var itemCounts: Map<HomeTab, Int>? = null
    private var fragmentManager: FragmentManager? = null
    private var itemListener: ItemSelectListener? = null
    private var dismissListener: DismissListener? = null
    private var isResumed6: Boolean = false
    private var isDismissing = false

    fun show(fm: FragmentManager) {
        // When RapidTapGuard.isWithinInterval(500) returns true, nothing is added, so a quick
        // repeated call adds no second popup.
        if (RapidTapGuard.isWithinInterval(500)) return

        // Kept so that finishDismiss removes the fragment through the manager that added it;
        // without it, finishDismiss falls back to parentFragmentManager.
        fragmentManager = fm
        fm.beginTransaction()
                .setCustomAnimations(R.anim.anim_fade_in_200, R.anim.anim_fade_out_200)
                .add(android.R.id.content, this)
                .commit()
    }

    private fun dismissPopup(item: HomeTab?, animate: Boolean) {
        // Only the first dismiss request is handled
        if (isDismissing) return
        isDismissing = true
        // The animation runs only between onResume and onPause; otherwise the fragment is removed
        // at once.
        if (isResumed6 && animate) {
            animateDismiss(item)
        } else {
            finishDismiss(item, false)
        }
    }

    private fun finishDismiss(item: HomeTab?, animate: Boolean) {
        val fm = fragmentManager ?: parentFragmentManager
        val ft = fm.beginTransaction()
        if (animate) {
            ft.setCustomAnimations(R.anim.anim_fade_in_200, R.anim.anim_fade_out_200)
        }
        ft.remove(this).commit()
        // Called after the removal is committed; item is null for every dismiss that did not come
        // from a grid tap.
        itemListener?.onItemSelected(item)
    }

    override fun getLayoutId(): Int = R.layout.fragment_today_popup

    override fun initViews() {
        rootLayout = findViewByIdNoNull(R.id.root_layout) as ViewGroup
        contentContainer = findViewByIdNoNull(R.id.content_container)
        rvTodayItems = findViewByIdNoNull(R.id.rv_today_items) as RecyclerView
        bottomArrow = findViewByIdNoNull(R.id.bottom_arrow) as ImageView
        clipContentView = findViewByIdNoNull(R.id.clip_content_view) as ClipContentView
        ivMenu = findViewByIdNoNull(R.id.iv_menu) as ImageView
        positionArrow()
        setupTodayItems()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // A tap on the root layout dismisses with animation and reports null to the item listener.
        rootLayout.setOnClickListener { dismiss(true) }
        ivMenu.setOnClickListener {
            // This only notifies dismissListener and does not itself start a dismiss.
            dismissListener?.onDismiss(this)
        }
    }

    /**
     * Set only by Builder.build() and passed to the adapter as tintIcons.
     */
    private var isCompact: Boolean = false

    private fun positionArrow() {
        if (anchorX < 0) return
        val params = bottomArrow.layoutParams as MarginLayoutParams
        // Centers the arrow on the anchor: anchorX 300 with arrowWidth 40 gives leftMargin 280.
        params.leftMargin = anchorX - arrowWidth / 2
        bottomArrow.layoutParams = params
    }

    private fun setupTodayItems() {
        // Without a config, the grid gets no layout manager or adapter and stays empty.
        setting?.let { config ->
            rvTodayItems.layoutManager = GridLayoutManager(requireContext(), 4)
            // A tap on an item dismisses without animation, so the item listener hears of it in
            // the same call.
            rvTodayItems.adapter = MoreMenuFragment.TabAdapter(
                    tabItems = config.sidebarTabs,
                    selectedTab = selectedItem,
                    tabBadges = itemCounts,
                    tintIcons = isCompact,
                    itemClickListener = { item ->
                        dismissPopup(item, false)
                    }
            )
        }
    }


    override fun useCustomTitle(): Boolean {
        // Dismisses immediately with no item as a side effect, then returns true.
        dismissPopup(null, false)
        return true
    }

    fun dismiss(animate: Boolean) {
        dismissPopup(null, animate)
    }

    private fun animateDismiss(item: HomeTab?) {
        // Stops any clip animation already running on the view before this one takes over its clip
        // bounds.
        clipContentView.cancelAnimation()
        // One rect is reused for every frame; only its top moves, from 0 down to the full height.
        val clipRect = Rect(0, 0, clipContentView.width, clipContentView.height)
        val valueAnimator =
                ValueAnimator.ofInt(0, clipContentView.height)
        valueAnimator.duration = clipContentView.duration.toLong()
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.addUpdateListener { animation ->
            updateClipAnimation(clipRect, animation)
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The listener gets the item only after the animation has finished.
                finishDismiss(item, false)
            }

            override fun onAnimationCancel(animation: Animator) {
                finishDismiss(item, false)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        valueAnimator.start()
    }

    // Clips the content from the top while fading out the root layout
    private fun updateClipAnimation(clipRect: Rect, animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        clipRect.top = value
        clipContentView.clipBounds = clipRect
        // Clip and fade move together: with height 400 and value 100, the top 100 pixels are
        // clipped and alpha is 0.75.
        rootLayout.alpha = 1f - value * 1f / clipContentView.height
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mNavigationBarViewModel = CountViewModel.factory.create(requireActivity())
        // Observing the view lifecycle owner ties the count observer to each new view, so it stops
        // when that view is destroyed.
        viewLifecycleOwnerLiveData.observe(this, Observer {
            it?.let { updateNavigationBar(it) }
        })
    }

    private fun updateNavigationBar(owner: LifecycleOwner) {
        mNavigationBarViewModel.secondCount.observe(
                owner,
                Observer { marginBottom: Int? ->
                    val params = rootLayout.layoutParams as MarginLayoutParams
                    // The margin is the tab height plus the latest count value, for example
                    // tab_height plus 48.
                    params.bottomMargin =
                            resources.getDimensionPixelOffset(R.dimen.tab_height) + marginBottom!!
                    rootLayout.layoutParams = params
                }
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A fragment recreated from saved state never went through Builder, so its fields hold
        // defaults; it removes itself at once.
        if (savedInstanceState != null) {
            dismissPopup(null, false)
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed6 = true
    }

    override fun onPause() {
        super.onPause()
        isResumed6 = false
    }

    /**
     * Assigned in onActivityCreated, which runs before the view lifecycle observer can call
     * updateNavigationBar.
     */
    private lateinit var mNavigationBarViewModel: CountViewModel

    interface ItemSelectListener {
        fun onItemSelected(item: HomeTab?)
    }

    interface DismissListener {
        fun onDismiss(fragment: TodayPopupFragment)
    }

    /**
     * Values are copied straight into the fragment's fields rather than into arguments, so they
     * exist only on the instance this builds.
     */
    class Builder(
            private val setting: HomeTabConfig
    ) {
        private var anchorX: Int = -1
        private var selectedItem: HomeTab? = null
        private var itemListener: ItemSelectListener? = null
        private var dismissListener: DismissListener? = null
        private var itemCounts: Map<HomeTab, Int>? = null
        private var compact: Boolean = false

        fun setAnchorX(x: Int): Builder {
            this.anchorX = x
            return this
        }

        fun setCompact(value: Boolean): Builder {
            this.compact = value
            return this
        }

        fun setItemListener(listener: ItemSelectListener?): Builder {
            this.itemListener = listener
            return this
        }

        fun setDismissListener(listener: DismissListener?): Builder {
            this.dismissListener = listener
            return this
        }

        fun setItemCounts(counts: Map<HomeTab, Int>?): Builder {
            this.itemCounts = counts
            return this
        }

        fun setSelectedItem(item: HomeTab?): Builder {
            this.selectedItem = item
            return this
        }

        /**
         * Building does not display anything; the caller still has to pass the result to show().
         */
        fun build(): TodayPopupFragment {
            val fragment = TodayPopupFragment()
            fragment.setting = setting
            fragment.selectedItem = selectedItem
            fragment.anchorX = anchorX
            fragment.itemListener = itemListener
            fragment.dismissListener = dismissListener
            fragment.itemCounts = itemCounts
            fragment.isCompact = compact
            return fragment
        }
    }
}
