/*
 * Shows a dropdown-style picker of four calendar view types as a fragment laid over the activity's
 * content, and reports the chosen type through a listener. A caller builds it with newInstance,
 * sets a listener and calls show. The fragment then reads its arguments, positions and highlights
 * the panel, and waits for a tap. A tap on an item removes the fragment at once and reports that
 * type. A tap on the root layout, while the fragment is resumed, shrinks the panel's clip away and
 * then removes the fragment without reporting anything.
 */
package app.calendar.drawer

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.file.util.RapidTapGuard
import app.home.sidebar.TabMappingKt
import cn.cynevik.android.R
import cn.cynevik.assistant.android.widget.ClipContentView
import cn.cynevik.calendar.android.base.BaseFragment

class CalendarViewTypeFragment : BaseFragment() {

    companion object {
        /**
         * offsetVertical becomes the panel's top margin. The selection is stored as the enum
         * ordinal, with -1 for null; for example, WEEK is stored as 2 and read back as
         * ViewType.entries[2] in onCreate.
         */
        fun newInstance(offsetVertical: Int, selectedType: ViewType?): CalendarViewTypeFragment {
            val fragment = CalendarViewTypeFragment()
            val bundle = Bundle()
            bundle.putInt("offset_vertical", offsetVertical)
            bundle.putInt("selected_view_type", selectedType?.ordinal ?: -1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Toggled by onResume and onPause; switchTo uses it to animate the dismissal only while the
     * fragment is resumed.
     */
    private var resumed = false
    /**
     * Set by the first switchTo call and never cleared, so only one selection or dismissal is ever
     * acted on per instance.
     */
    private var animating = false
    /**
     * Set only by show; when it is still null, removeAndNotify falls back to
     * parentFragmentManager.
     */
    private var fragmentManager: FragmentManager? = null

    private var selectedType: ViewType? = null
    private lateinit var rootLayout: View
    private lateinit var clipContentView: ClipContentView
    private lateinit var itemCalendar: View
    private lateinit var itemSchedule: View
    private lateinit var itemWeekView: View
    private lateinit var itemDayView: View
    private lateinit var ivCalendar: ImageView
    private lateinit var ivSchedule: ImageView
    private lateinit var ivWeekView: ImageView
    private lateinit var ivDayView: ImageView
    private lateinit var tvCalendar: TextView
    private lateinit var tvSchedule: TextView
    private lateinit var tvWeekView: TextView
    private lateinit var tvDayView: TextView

    private var listener: OnViewTypeSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or the stored -1 leaves selectedType null, and setupViews then
        // changes no selection state.
        var selectedIndex = -1
        arguments?.let {
            selectedIndex = it.getInt("selected_view_type", -1)
        }
        if (selectedIndex >= 0) {
            selectedType = ViewType.entries[selectedIndex]
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar_view_type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout = requireViewInContent(R.id.root_layout)
        clipContentView = requireViewInContent(R.id.clip_content_view) as ClipContentView
        itemCalendar = requireViewInContent(R.id.item_calendar)
        itemSchedule = requireViewInContent(R.id.item_schedule)
        itemWeekView = requireViewInContent(R.id.item_week_view)
        itemDayView = requireViewInContent(R.id.item_day_view)
        ivCalendar = requireViewInContent(R.id.iv_calendar) as ImageView
        ivSchedule = requireViewInContent(R.id.iv_schedule) as ImageView
        ivWeekView = requireViewInContent(R.id.iv_week_view) as ImageView
        ivDayView = requireViewInContent(R.id.iv_day_view) as ImageView
        tvCalendar = requireViewInContent(R.id.tv_calendar) as TextView
        tvSchedule = requireViewInContent(R.id.tv_schedule) as TextView
        tvWeekView = requireViewInContent(R.id.tv_week_view) as TextView
        tvDayView = requireViewInContent(R.id.tv_day_view) as TextView
        setupViews()
        bindClickListeners()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun bindClickListeners() {
        itemCalendar.setOnClickListener {
            switchTo(ViewType.CALENDAR)
        }

        itemSchedule.setOnClickListener {
            switchTo(ViewType.SCHEDULE)
        }

        itemWeekView.setOnClickListener {
            switchTo(ViewType.WEEK)
        }

        itemDayView.setOnClickListener {
            switchTo(ViewType.DAY)
        }

        rootLayout.setOnClickListener {
            switchTo(null, true)
        }
    }

    /**
     * Item taps call this without animate, so they skip the clip animation; only the root-layout
     * tap passes true, and it also passes a null type.
     */
    private fun switchTo(type: ViewType?, animate: Boolean = false) {
        if (animating) return
        animating = true
        if (resumed && animate) {
            clipContentView.cancelAnimation()
            animateClip(type)
        } else {
            removeAndNotify(type)
        }
    }

    /**
     * commit() only schedules the removal, so the listener is called before the fragment has
     * actually left the manager.
     */
    private fun removeAndNotify(type: ViewType?, animate: Boolean = false) {
        val fm = fragmentManager ?: parentFragmentManager
        val ft = fm.beginTransaction()
        if (animate) {
            ft.setCustomAnimations(
                R.anim.anim_fade_in_200,
                R.anim.anim_fade_out_200
            )
        }
        ft.remove(this@CalendarViewTypeFragment)
            .commit()

        // A null type means the picker was dismissed without a choice, and the listener is not
        // called.
        if (type != null) {
            listener?.onViewTypeSelected(type)
        }
    }

    private fun setupViews() {
        // Places the panel below the caller-given vertical offset, which defaults to 0 when no
        // argument is present.
        val params = clipContentView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = arguments?.getInt("offset_vertical", 0) ?: 0
        clipContentView.layoutParams = params

        // The calendar item's icon comes from TabMappingKt at display time rather than from the
        // layout.
        val calendarIcon = TabMappingKt.currentCalendarIconRes()
        ivCalendar.setImageResource(calendarIcon)
        // Exactly one icon and its label are marked selected, so a state-aware drawable or colour
        // can highlight the current type.
        when (selectedType) {
            ViewType.CALENDAR -> {
                ivCalendar.isSelected = true
                ivSchedule.isSelected = false
                ivWeekView.isSelected = false
                ivDayView.isSelected = false
                tvCalendar.isSelected = true
                tvSchedule.isSelected = false
                tvWeekView.isSelected = false
                tvDayView.isSelected = false
            }

            ViewType.SCHEDULE -> {
                ivCalendar.isSelected = false
                ivSchedule.isSelected = true
                ivWeekView.isSelected = false
                ivDayView.isSelected = false
                tvCalendar.isSelected = false
                tvSchedule.isSelected = true
                tvWeekView.isSelected = false
                tvDayView.isSelected = false
            }

            ViewType.WEEK -> {
                ivCalendar.isSelected = false
                ivSchedule.isSelected = false
                ivWeekView.isSelected = true
                ivDayView.isSelected = false
                tvCalendar.isSelected = false
                tvSchedule.isSelected = false
                tvWeekView.isSelected = true
                tvDayView.isSelected = false
            }

            ViewType.DAY -> {
                ivCalendar.isSelected = false
                ivSchedule.isSelected = false
                ivWeekView.isSelected = false
                ivDayView.isSelected = true
                tvCalendar.isSelected = false
                tvSchedule.isSelected = false
                tvWeekView.isSelected = false
                tvDayView.isSelected = true
            }

            null -> {
            }
        }
    }

    private fun animateClip(type: ViewType?) {
        // The clip starts as the panel's full bounds; only its bottom edge moves during the
        // animation.
        val clipRect = Rect(0, 0, clipContentView.width, clipContentView.height)
        // Counts the visible height down from the full height to 0 over ClipContentView's own
        // duration, accelerating toward the end.
        val valueAnimator = ValueAnimator.ofInt(clipContentView.height, 0)
            .setDuration(clipContentView.duration.toLong())

        valueAnimator.interpolator = AccelerateInterpolator()

        valueAnimator.addUpdateListener {
            val height = it.animatedValue as Int
            clipRect.bottom = height
            clipContentView.setClipBounds(clipRect)
            // Fades the whole overlay in step with the clip; for example, a 400 px panel at an
            // animated value of 100 gives alpha 0.25.
            val alpha: Float = height.toFloat() / clipContentView.height * 1.0f
            rootLayout.alpha = alpha
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            // A cancelled animation still dismisses the fragment and reports the type, so the
            // picker cannot be left half-clipped on screen.
            override fun onAnimationCancel(animation: Animator) {
                removeAndNotify(type)
            }

            override fun onAnimationEnd(animation: Animator) {
                removeAndNotify(type)
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.start()
    }

    fun setListener(listener: OnViewTypeSelectedListener?) {
        this.listener = listener
    }

    /**
     * The manager is kept so that removal goes through the same manager that added the fragment.
     */
    fun show(fm: FragmentManager) {
        // When RapidTapGuard.isWithinInterval(500) reports true, the call returns without adding
        // the fragment or storing the manager.
        if (RapidTapGuard.isWithinInterval(500)) return
        this.fragmentManager = fm
        // Adds the fragment to android.R.id.content, so it draws over the activity's whole content
        // area with a fade.
        fm.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_fade_in_200,
                R.anim.anim_fade_out_200
            )
            .add(android.R.id.content, this)
            .commit()
    }

    /**
     * The ordinal is what newInstance writes into the arguments, so the order of these entries
     * decides how a stored value is read back.
     */
    enum class ViewType {
        CALENDAR, SCHEDULE, WEEK, DAY
    }

    /**
     * Called at most once per picker, and only with a non-null type chosen by tapping an item.
     */
    fun interface OnViewTypeSelectedListener {
        fun onViewTypeSelected(viewType: ViewType)
    }
}
