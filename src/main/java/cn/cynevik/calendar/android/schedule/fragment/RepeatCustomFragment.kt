/*
 * Hosts a custom recurrence editor. Two collapsible wheels at the top pick the frequency (daily,
 * weekly, monthly or yearly) and the repeat interval. Below them, a scene area swaps in a panel
 * for that frequency, holding weekdays, month days or months. Every choice is written into an
 * activity-scoped RecurrenceViewModel, whose unit, summary and readable-rule LiveData feed the
 * header text views. onAttach must run before initViews, because it obtains the view model and the
 * start time that the wheels and monthly panel read. Confirming puts the view model's rule string
 * into the activity result and finishes the activity.
 */
package cn.cynevik.calendar.android.schedule.fragment

import schedule.list.MonthDayAdapter
import schedule.list.MonthPickerAdapter
import schedule.list.WeekdayPickerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import cn.cynevik.calendar.android.base.BaseFragment
import com.bigkoo.pickerview.lib.WheelViewEx
import com.kyleduo.switchbutton.SwitchButton
import app.dialog3.SpacingStyleProvider
import recurrence.Frequency
import recurrence.MonthlyRule
import recurrence.RuleEnd
import app.util.ThemeUtils2
import app.schedule3.RecurrenceViewModel
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import java.util.TimeZone

/**
 * Inputs come from the fragment arguments REQUEST_CODE, SCHEDULE_REPEAT, TIME, RULE and TIMEZONE.
 * With no arguments, as newInstance creates it, the editor starts from a daily rule starting now,
 * in the default time zone.
 */
class RepeatCustomFragment : BaseFragment() {

    private lateinit var rootView: ViewGroup
    private lateinit var tvFreq: TextView
    private lateinit var tvFreqUnit: TextView
    private lateinit var tvInterval: TextView
    private lateinit var tvIntervalValue: TextView
    private lateinit var tvReadableRRule: TextView
    private lateinit var dividerStartInterval: View
    private lateinit var wheelViewFreq: WheelViewEx
    private lateinit var wheelViewInterval: WheelViewEx
    private lateinit var wheelViewIntervalUnit: WheelViewEx
    /**
     * Obtained from the activity's ViewModelProvider in onAttach, so it outlives this fragment and
     * is the same instance for anything else in that activity asking for RecurrenceViewModel.
     */
    private lateinit var viewModel: RecurrenceViewModel

    /**
     * Container whose children are replaced by each scene; for DAILY it is left empty.
     */
    private lateinit var sceneRoot: FrameLayout
    private lateinit var weeklySceneHolder: SceneHolder
    private lateinit var monthlySceneHolder: SceneHolder
    private lateinit var yearlySceneHolder: SceneHolder

    /**
     * rootTransition animates the top wheels opening and closing; sceneTransition animates the
     * panel swap inside sceneRoot.
     */
    private val rootTransition = TransitionSet()
    private val sceneTransition = TransitionSet()
    /**
     * The interval wheel offers 1 through 999, and wheel index i stands for interval i + 1: index
     * 0 is 1, index 998 is 999.
     */
    private val maxInterval = 999
    private val intervalOptions = (1..maxInterval).map { it.toString() }
    /**
     * Defaults used when arguments are absent; onAttach overwrites them. Only requestCode 2
     * combined with scheduleRepeat true changes what confirming does.
     */
    private var requestCode = 1
    private var startTime = 0L
    private var scheduleRepeat = false

    /**
     * Built once per instance, so the same transition sets are reused for every click and scene
     * change; the fade in rootTransition is shortened to 80 ms.
     */
    init {
        rootTransition.addTransition(androidx.transition.ChangeBounds())
        val transition: Transition = androidx.transition.Fade()
        transition.setDuration(80L)
        rootTransition.addTransition(transition)
        sceneTransition.addTransition(androidx.transition.ChangeTransform())
        sceneTransition.addTransition(androidx.transition.Fade())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_repeat_type_cutom
    }

    /**
     * Runs after onAttach has assigned viewModel. The wheels are filled and observers attached
     * before setupScenes, which then shows the panel for the current frequency.
     */
    override fun initViews() {
        rootView = contentView as ViewGroup
        tvFreq = findViewInContent<View>(R.id.tv_freq) as TextView
        tvFreqUnit = findViewInContent<View>(R.id.tv_freq_unit) as TextView
        tvInterval = findViewInContent<View>(R.id.tv_interval) as TextView
        tvIntervalValue = findViewInContent<View>(R.id.tv_interval_value) as TextView
        tvReadableRRule = findViewInContent<View>(R.id.tv_readable_rrule) as TextView
        dividerStartInterval = findViewInContent<View>(R.id.divider_start_interval) as View
        wheelViewFreq = findViewInContent<View>(R.id.wheel_view_freq) as WheelViewEx
        wheelViewInterval = findViewInContent<View>(R.id.wheel_view_interval) as WheelViewEx
        wheelViewIntervalUnit = findViewInContent<View>(R.id.wheel_view_interval_unit) as WheelViewEx
        sceneRoot = findViewInContent(R.id.scene_root)
        bindClicks()
        initWheels()
        observeViewModel()
        setupScenes()
    }

    private fun bindClicks() {
        tvFreq.setOnClickListener { onFreqClicked(it) }
        tvInterval.setOnClickListener { onIntervalClicked(it) }
    }

    /**
     * Toggles the frequency wheel; opening it also closes the interval wheel, so at most one top
     * wheel is open. beginDelayedTransition comes first so the visibility changes that follow are
     * animated with rootTransition.
     */
    private fun onFreqClicked(v: View) {
        TransitionManager.beginDelayedTransition(rootView, rootTransition)
        if (wheelViewFreq.visibility == View.GONE) {
            showFreqWheel()
            hideIntervalWheel()
        } else {
            hideFreqWheel()
        }
    }

    /**
     * Mirror of onFreqClicked for the interval wheel: opening it closes the frequency wheel.
     */
    private fun onIntervalClicked(v: View) {
        TransitionManager.beginDelayedTransition(rootView, rootTransition)
        if (wheelViewInterval.visibility == View.GONE) {
            hideFreqWheel()
            showIntervalWheel()
        } else {
            hideIntervalWheel()
        }
    }

    /**
     * All three holders must exist before switchScene, which may enter any of them; the first
     * panel shown follows the frequency the view model holds after onAttach.
     */
    private fun setupScenes() {
        createWeeklyScene()
        createMonthlyScene()
        createYearlyScene()
        switchScene(viewModel.frequency)
    }

    /**
     * The fragment itself is the lifecycle owner; each emitted value replaces the text of the
     * matching header view.
     */
    private fun observeViewModel() {
        viewModel.unitText.observe(this) { tvFreqUnit.text = it }
        viewModel.summaryText.observe(this) { tvIntervalValue.text = it }
        viewModel.rRuleText.observe(this) { tvReadableRRule.text = it }
    }

    /**
     * All three wheels are non-cyclic and lazy. The unit wheel holds a single label and gets no
     * selection listener, so it only displays the unit beside the interval.
     */
    private fun initWheels() {
        wheelViewFreq.setCyclic(false)
        wheelViewInterval.setCyclic(false)
        wheelViewIntervalUnit.setCyclic(false)
        wheelViewFreq.isNestedScrollingEnabled = true
        wheelViewInterval.isNestedScrollingEnabled = true
        wheelViewIntervalUnit.isNestedScrollingEnabled = true
        wheelViewFreq.setLazy(true)
        wheelViewInterval.setLazy(true)
        wheelViewIntervalUnit.setLazy(true)

        wheelViewFreq.adapter = WheelAdapter(viewModel.unitNames)
        wheelViewInterval.adapter = WheelAdapter(intervalOptions)
        wheelViewIntervalUnit.adapter = WheelAdapter(listOf(viewModel.unitName))

        // Initial positions: frequency through the index extension (MONTHLY gives item 2),
        // interval through interval - 1 (interval 3 gives item 2).
        wheelViewFreq.currentItem = viewModel.frequency.index
        wheelViewInterval.currentItem = viewModel.interval - 1
        wheelViewIntervalUnit.currentItem = 0
        wheelViewFreq.setOnItemSelectedListener2 { onFreqSelected(it) }
        wheelViewInterval.setOnItemSelectedListener2 { onIntervalSelected(it) }
    }

    private fun onFreqSelected(index: Int) {
        onRepeatTypeChanged(index.toFreqType())
    }

    /**
     * Parses the label back from intervalOptions, so index 4 yields interval 5.
     */
    private fun onIntervalSelected(index: Int) {
        viewModel.interval = intervalOptions[index].toInt()
    }

    private fun showFreqWheel() {
        wheelViewFreq.visibility = View.VISIBLE
        dividerStartInterval.visibility = View.VISIBLE
        tvFreqUnit.isSelected = true
    }

    /**
     * Returns early when already hidden, leaving the divider and the unit label's selected state
     * alone; this lets hideWheels call both hide methods without checking which wheel is open.
     */
    private fun hideFreqWheel() {
        if (wheelViewFreq.visibility == View.GONE) {
            return
        }
        wheelViewFreq.visibility = View.GONE
        dividerStartInterval.visibility = View.GONE
        tvFreqUnit.isSelected = false
    }

    private fun showIntervalWheel() {
        wheelViewInterval.visibility = View.VISIBLE
        wheelViewIntervalUnit.visibility = View.VISIBLE
        tvIntervalValue.isSelected = true
    }

    /**
     * Same early-return guard as hideFreqWheel, applied to the interval wheel, its unit wheel and
     * the interval value's selected state.
     */
    private fun hideIntervalWheel() {
        if (wheelViewInterval.visibility == View.GONE) {
            return
        }
        wheelViewInterval.visibility = View.GONE
        wheelViewIntervalUnit.visibility = View.GONE
        tvIntervalValue.isSelected = false
    }

    /**
     * Used for DAILY, which has no panel: sceneRoot is emptied under the default transition rather
     * than sceneTransition.
     */
    private fun clearScene() {
        TransitionManager.beginDelayedTransition(rootView)
        sceneRoot.removeAllViews()
    }

    /**
     * The unit wheel's adapter is rebuilt only after viewModel.frequency is assigned, so
     * viewModel.unitName is read for the new frequency before the panel switches.
     */
    private fun onRepeatTypeChanged(type: Frequency) {
        viewModel.frequency = type
        wheelViewIntervalUnit.adapter = WheelAdapter(listOf(viewModel.unitName))
        switchScene(type)
    }

    /**
     * The when lists every Frequency constant with no else branch; a new constant needs a branch
     * here and in the index extension.
     */
    private fun switchScene(type: Frequency) {
        when (type) {
            Frequency.DAILY -> clearScene()
            Frequency.WEEKLY -> weeklySceneHolder.transitionTo(sceneTransition)
            Frequency.MONTHLY -> monthlySceneHolder.transitionTo(sceneTransition)
            Frequency.YEARLY -> yearlySceneHolder.transitionTo(sceneTransition)
        }
    }

    /**
     * Passed to the monthly and yearly holders and called from the weekly adapter's listener, so
     * any edit inside a panel collapses an open top wheel with animation.
     */
    private fun hideWheels() {
        TransitionManager.beginDelayedTransition(rootView, rootTransition)
        hideFreqWheel()
        hideIntervalWheel()
    }

    /**
     * The weekly holder receives the fragment rather than the view model, so it can reach both
     * hideWheels and viewModel. Its Scene is built here, while the monthly and yearly holders
     * build theirs in their constructors.
     */
    private fun createWeeklyScene() {
        val scene = Scene.getSceneForLayout(
            sceneRoot,
            R.layout.scene_schedule_freq_weekly,
            requireContext(),
        )
        weeklySceneHolder = WeeklySceneHolder(this, sceneRoot, scene)
    }

    /**
     * startTime must already hold the argument value, because the holder keeps the number it is
     * given here. Divider color comes from the theme's commonItemDividerColor attribute, with
     * width 0.5.
     */
    private fun createMonthlyScene() {
        val holder = MonthlySceneHolder(
            requireContext(),
            sceneRoot,
            ThemeUtils2.resolveThemeAttribute(requireContext().theme, R.attr.commonItemDividerColor),
            0.5f,
            viewModel,
            startTime,
        )

        holder.setHideWheelView { hideWheels() }
        monthlySceneHolder = holder
    }

    private fun createYearlyScene() {
        val holder = YearlySceneHolder(
            requireContext(),
            sceneRoot,
            ThemeUtils2.resolveThemeAttribute(requireContext().theme, R.attr.commonItemDividerColor),
            0.5f,
            viewModel,
        )

        holder.setHideWheelView { hideWheels() }
        yearlySceneHolder = holder
    }

    /**
     * The index of the chosen item is not used; any choice in the dialog finishes with the current
     * rule.
     */
    private fun onRepeatOptConfirmed(which: Int, dialog: ScheduleRepeatOptDialog) {
        finishWithResult()
    }

    /**
     * Puts the rule string under RESULT_RULE with RESULT_OK on the activity, then finishes it; the
     * caller receives the rule through its activity-result handling.
     */
    private fun finishWithResult() {
        val activity = requireActivity()
        val intent = Intent()
        intent.putExtra("RESULT_RULE", viewModel.ruleString)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Handles the title bar's right button. With requestCode 2 and scheduleRepeat true,
     * confirmation goes through ScheduleRepeatOptDialog with its first item hidden. In every other
     * case, such as requestCode 1, the result is returned at once.
     */
    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        if (requestCode == 2 && scheduleRepeat) {
            ScheduleRepeatOptDialog()
                .hideFirstItem()
                .setItemListener { which, dialog -> this.onRepeatOptConfirmed(which, dialog) }
                .show(requireActivity().supportFragmentManager)
        } else {
            finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The right-hand title text is the button that onRightClick handles.
        setTitleText("自定义")
        setTitleRightText("确定")
    }

    /**
     * Arguments are read before the early return, so requestCode, scheduleRepeat and startTime are
     * refreshed on every attach, even when the view model keeps its earlier rule.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        viewModel = ViewModelProvider(
            activity, ViewModelProvider.NewInstanceFactory()
        )[RecurrenceViewModel::class.java]
        requestCode = arguments?.getInt("REQUEST_CODE", 1) ?: 1
        scheduleRepeat = arguments?.getBoolean("SCHEDULE_REPEAT", false) ?: false
        startTime = arguments?.getLong("TIME", System.currentTimeMillis()) ?: System.currentTimeMillis()
        // The view model is scoped to the activity. Once it has been set up, the rule arguments are
        // not applied again, so choices already made in it are kept.
        if (viewModel.isInitialized()) {
            return
        }
        // Without a RULE argument the editor starts from FREQ=DAILY. A missing or empty TIMEZONE
        // falls back to the device default, because TextUtils.isEmpty treats null as empty.
        val rrule = arguments?.getString("RULE") ?: "FREQ=DAILY"
        val timeZone = arguments?.getString("TIMEZONE", "")
        val timeZoneCompat = if (TextUtils.isEmpty(timeZone)) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)
        viewModel.setup(
            startTime,
            timeZoneCompat,
            rrule
        )
    }

    // Position in the frequency wheel: 0 daily, 1 weekly, 2 monthly, 3 yearly
    private fun Int.toFreqType(): Frequency {
        return when (this) {
            1 -> Frequency.WEEKLY
            2 -> Frequency.MONTHLY
            3 -> Frequency.YEARLY
            else -> Frequency.DAILY
        }
    }

    /**
     * Inverse of toFreqType: for each Frequency, toFreqType(index) returns the same value, e.g.
     * YEARLY -> 3 -> YEARLY.
     */
    private val Frequency.index: Int
        get() = when (this) {
            Frequency.DAILY -> 0
            Frequency.WEEKLY -> 1
            Frequency.MONTHLY -> 2
            Frequency.YEARLY -> 3
        }

    /**
     * Wraps one Scene shown in sceneRoot. transitionTo enters the scene and only then calls
     * bindViews, since the scene's views are attached to sceneRoot during TransitionManager.go.
     * Subclasses therefore look up and wire their views again on every entry.
     */
    abstract class SceneHolder(
        private val sceneRoot: ViewGroup,
        private val scene: Scene,
    ) {
        fun transitionTo(transition: Transition) {
            TransitionManager.go(scene, transition)
            bindViews()
        }

        /**
         * Searches all of sceneRoot, which holds only the current scene's views; returns null when
         * the id is absent.
         */
        fun <T : View> findView(id: Int): T? = sceneRoot.findViewById(id)

        abstract fun bindViews()
    }

    /**
     * The list shows the view model's weekly days, and each change in it rewrites weeklyDays.
     */
    private class WeeklySceneHolder(
        private val fragment: RepeatCustomFragment,
        sceneRoot: ViewGroup,
        scene: Scene,
    ) : SceneHolder(sceneRoot, scene) {

        override fun bindViews() {
            // Skips binding when the layout has no list, whereas the monthly and yearly holders
            // use !! and throw on a missing view.
            val rvWeekList = findView<RecyclerView>(R.id.rv_week_list) ?: return
            rvWeekList.isNestedScrollingEnabled = false
            rvWeekList.layoutManager = LinearLayoutManager(rvWeekList.context)
            // Days go to the adapter as their weekday values. On change, each picked day's name is
            // parsed back into a WeekdayNum with valueOf.
            val list = fragment.viewModel.weeklyDays.map { it.weekday }
            val adapter = WeekdayPickerAdapter(list).apply {
                setListener { days ->
                    fragment.hideWheels()
                    fragment.viewModel.weeklyDays = days.map { org.dmfs.rfc5545.recur.RecurrenceRule.WeekdayNum.valueOf(it.name) }
                }
            }
            rvWeekList.adapter = adapter
        }
    }

    /**
     * Monthly panel with two exclusive modes: specific days of the month in a seven-column grid,
     * or a position plus weekday chosen on two wheels. viewModel.monthlyMode records the mode and
     * decides which group is visible.
     */
    class MonthlySceneHolder(
        private val context: Context,
        sceneRoot: ViewGroup,
        private val dividerColor: Int,
        private val dividerWidth: Float,
        private val viewModel: RecurrenceViewModel,
        private val startTime: Long,
    ) : SceneHolder(sceneRoot, Scene.getSceneForLayout(sceneRoot, R.layout.scene_schedule_freq_monthly, context)) {

        /**
         * Set by the fragment right after construction and invoked before each edit, so the
         * fragment's top wheels close; the safe call lets edits proceed if it was never set.
         */
        private var hideWheelView: (() -> Unit)? = null

        private lateinit var itemMonthDay: TextView
        private lateinit var itemWeekday: TextView
        private lateinit var ivMonthDaySelected: ImageView
        private lateinit var ivWeekdaySelected: ImageView
        private lateinit var rvMonthDay: RecyclerView
        private lateinit var wheelViewWeekday: WheelViewEx
        private lateinit var wheelViewPos: WheelViewEx
        private lateinit var weekdayWheelGroup: ViewGroup

        private fun setupClicks() {
            itemMonthDay.setOnClickListener { onMonthDayClicked() }
            itemWeekday.setOnClickListener { onWeekdayClicked() }
        }

        private fun onMonthDayClicked() {
            viewModel.monthlyMode = MonthlyRule.MonthlyMode.MONTH_DAY
            hideWheelView?.invoke()
            showMonthDayMode()
        }

        private fun onWeekdayClicked() {
            viewModel.monthlyMode = MonthlyRule.MonthlyMode.WEEKDAY
            hideWheelView?.invoke()
            showWeekdayMode()
        }

        private fun setupMonthDayList() {
            // monthlyDays are 1-based days and adapter positions are 0-based, so day 15 becomes
            // position 14; onMonthDaysSelected adds the 1 back.
            val positions = viewModel.monthlyDays.map { it - 1 }
            val adapter = MonthDayAdapter(startTime, positions)
            adapter.setSelectionListener { onMonthDaysSelected(adapter) }
            rvMonthDay.isNestedScrollingEnabled = false
            rvMonthDay.layoutManager = GridLayoutManager(context, 7)
            rvMonthDay.adapter = adapter
            rvMonthDay.addItemDecoration(SpacingStyleProvider(context, 7, dividerColor, dividerWidth))
        }

        private fun onMonthDaysSelected(adapter: MonthDayAdapter) {
            hideWheelView?.invoke()
            viewModel.monthlyDays = adapter.selectedPositions.map { it + 1 }
        }

        /**
         * Wheel items follow enum declaration order, so a stored value's ordinal is its wheel
         * item, and values()[index] maps a wheel index back.
         */
        private fun setupWeekdayWheels() {
            wheelViewPos.setCyclic(false)
            wheelViewWeekday.setCyclic(false)
            wheelViewPos.isNestedScrollingEnabled = true
            wheelViewWeekday.isNestedScrollingEnabled = true
            wheelViewPos.setLazy(true)
            wheelViewWeekday.setLazy(true)
            wheelViewPos.adapter = WheelAdapter(RuleEnd.Direction.values().map { it.displayName() })
            wheelViewWeekday.adapter = WheelAdapter(RuleEnd.Weekday.values().map { it.displayName() })
            wheelViewPos.currentItem = viewModel.monthlyUntil.direction.ordinal
            wheelViewWeekday.currentItem = viewModel.monthlyUntil.weekday.ordinal
            wheelViewPos.setOnItemSelectedListener2 { onWeekdayPosSelected(it) }
            wheelViewWeekday.setOnItemSelectedListener2 { onWeekdaySelected(it) }
        }

        /**
         * A RuleEnd needs both parts, so this handler reads the weekday wheel's current item;
         * changing only the position keeps the chosen weekday.
         */
        private fun onWeekdayPosSelected(index: Int) {
            hideWheelView?.invoke()
            val pos = RuleEnd.Direction.values()[index]
            val weekday = RuleEnd.Weekday.values()[wheelViewWeekday.currentItem]
            viewModel.monthlyUntil = RuleEnd(pos, weekday)
        }

        /**
         * Counterpart of onWeekdayPosSelected: takes the position from the other wheel and the
         * weekday from the new index.
         */
        private fun onWeekdaySelected(index: Int) {
            hideWheelView?.invoke()
            val pos = RuleEnd.Direction.values()[wheelViewPos.currentItem]
            val weekday = RuleEnd.Weekday.values()[index]
            viewModel.monthlyUntil = RuleEnd(pos, weekday)
        }

        private fun showMonthDayMode() {
            ivMonthDaySelected.visibility = View.VISIBLE
            rvMonthDay.visibility = View.VISIBLE
            ivWeekdaySelected.visibility = View.GONE
            weekdayWheelGroup.visibility = View.GONE
        }

        private fun showWeekdayMode() {
            ivMonthDaySelected.visibility = View.GONE
            rvMonthDay.visibility = View.GONE
            ivWeekdaySelected.visibility = View.VISIBLE
            weekdayWheelGroup.visibility = View.VISIBLE
        }

        /**
         * Called after every entry into the scene. It looks up the freshly attached views, wires
         * them, and restores the visible group from the stored mode, so switching away and back
         * shows the earlier choice.
         */
        override fun bindViews() {
            itemMonthDay = findView(R.id.item_month_day)!!
            itemWeekday = findView(R.id.item_weekday)!!
            ivMonthDaySelected = findView(R.id.iv_month_day_selected)!!
            ivWeekdaySelected = findView(R.id.iv_weekday_selected)!!
            rvMonthDay = findView(R.id.rv_month_day)!!
            weekdayWheelGroup = findView(R.id.weekday_wheel_group)!!
            wheelViewPos = findView(R.id.wheel_view_pos)!!
            wheelViewWeekday = findView(R.id.wheel_view_weekday)!!
            setupClicks()
            setupMonthDayList()
            setupWeekdayWheels()

            when (viewModel.monthlyMode) {
                MonthlyRule.MonthlyMode.MONTH_DAY -> showMonthDayMode()
                MonthlyRule.MonthlyMode.WEEKDAY -> showWeekdayMode()
            }
        }

        fun setHideWheelView(hideWheelView: () -> Unit) {
            this.hideWheelView = hideWheelView
        }
    }

    /**
     * Yearly panel: a four-column grid of months, plus a position-and-weekday rule that is shown
     * only while the switch is on. viewModel.isYearlyOption holds the switch state.
     */
    class YearlySceneHolder(
        private val context: Context,
        sceneRoot: ViewGroup,
        private val dividerColor: Int,
        private val dividerWidth: Float,
        private val viewModel: RecurrenceViewModel,
    ) : SceneHolder(sceneRoot, Scene.getSceneForLayout(sceneRoot, R.layout.scene_schedule_freq_yearly, context)) {

        private var hideWheelView: (() -> Unit)? = null

        private lateinit var rvMonth: RecyclerView
        private lateinit var swEnableWeekRule: SwitchButton
        private lateinit var dividerWeekRule: View
        private lateinit var weekdayWheelGroup: ViewGroup
        private lateinit var wheelViewWeekday: WheelViewEx
        private lateinit var wheelViewPos: WheelViewEx

        private fun setupMonthList() {
            // Adapter selection positions are stored into yearlyMonths unchanged, unlike the
            // monthly panel, which shifts them by one.
            val adapter = MonthPickerAdapter(viewModel.yearlyMonths)
            adapter.setSelectionListener { onMonthsSelected(adapter) }
            rvMonth.isNestedScrollingEnabled = false
            rvMonth.layoutManager = GridLayoutManager(context, 4)
            rvMonth.adapter = adapter
            rvMonth.addItemDecoration(SpacingStyleProvider(context, 4, dividerColor, dividerWidth))
        }

        private fun onMonthsSelected(adapter: MonthPickerAdapter) {
            hideWheelView?.invoke()
            viewModel.yearlyMonths = adapter.selectedPositions
        }

        private fun setupWeekdayWheels() {
            wheelViewPos.setCyclic(false)
            wheelViewWeekday.setCyclic(false)
            wheelViewPos.isNestedScrollingEnabled = true
            wheelViewWeekday.isNestedScrollingEnabled = true
            wheelViewPos.setLazy(true)
            wheelViewWeekday.setLazy(true)
            wheelViewPos.adapter = WheelAdapter(RuleEnd.Direction.values().map { it.displayName() })
            wheelViewWeekday.adapter = WheelAdapter(RuleEnd.Weekday.values().map { it.displayName() })
            wheelViewPos.currentItem = viewModel.yearlyUntil.direction.ordinal
            wheelViewWeekday.currentItem = viewModel.yearlyUntil.weekday.ordinal
            wheelViewPos.setOnItemSelectedListener2 { onWeekdayPosChanged(it) }
            wheelViewWeekday.setOnItemSelectedListener2 { onWeekdayChanged(it) }
        }

        /**
         * Combines the new position with the weekday wheel's current item into yearlyUntil.
         */
        private fun onWeekdayPosChanged(index: Int) {
            hideWheelView?.invoke()
            val pos = RuleEnd.Direction.values()[index]
            val weekday = RuleEnd.Weekday.values()[wheelViewWeekday.currentItem]
            viewModel.yearlyUntil = RuleEnd(pos, weekday)
        }

        private fun onWeekdayChanged(index: Int) {
            hideWheelView?.invoke()
            val pos = RuleEnd.Direction.values()[wheelViewPos.currentItem]
            val weekday = RuleEnd.Weekday.values()[index]
            viewModel.yearlyUntil = RuleEnd(pos, weekday)
        }

        private fun setupWeekRuleSwitch() {
            swEnableWeekRule.setOnCheckedChangeListener { compoundButton, checked ->
                onWeekRuleToggled(compoundButton, checked)
            }
        }

        /**
         * Stores the flag first, then closes the top wheels and shows or hides the wheel group
         * together with its divider.
         */
        private fun onWeekRuleToggled(compoundButton: CompoundButton?, checked: Boolean) {
            viewModel.isYearlyOption = checked
            hideWheelView?.invoke()
            if (checked) {
                showWeekRule()
            } else {
                hideWeekRule()
            }
        }

        private fun hideWeekRule() {
            dividerWeekRule.visibility = View.GONE
            weekdayWheelGroup.visibility = View.GONE
        }

        private fun showWeekRule() {
            dividerWeekRule.visibility = View.VISIBLE
            weekdayWheelGroup.visibility = View.VISIBLE
        }

        override fun bindViews() {
            rvMonth = findView(R.id.rv_month)!!
            swEnableWeekRule = findView(R.id.sw_enable_week_rule)!!
            dividerWeekRule = findView(R.id.divider_week_rule)!!
            weekdayWheelGroup = findView(R.id.weekday_wheel_group)!!
            wheelViewPos = findView(R.id.wheel_view_pos)!!
            wheelViewWeekday = findView(R.id.wheel_view_weekday)!!
            // The checked state is restored before setupWeekRuleSwitch attaches the listener, so
            // restoring it does not run onWeekRuleToggled or close the top wheels. Visibility is
            // then applied explicitly on the last line.
            swEnableWeekRule.isChecked = viewModel.isYearlyOption
            setupMonthList()
            setupWeekdayWheels()
            setupWeekRuleSwitch()
            if (viewModel.isYearlyOption) showWeekRule() else hideWeekRule()
        }

        fun setHideWheelView(hideWheelView: () -> Unit) {
            this.hideWheelView = hideWheelView
        }
    }

    /**
     * List-backed adapter for WheelViewEx. Item ids are unused: getItemId is always 0 and
     * setBaseId does nothing. indexOf returns the last matching label, or -1 when there is none.
     */
    class WheelAdapter(private val items: List<String>) : com.bigkoo.pickerview.adapter.WheelAdapter<String> {
        override fun setBaseId(id: Long) {}

        override fun getItemId(index: Int): Long = 0L

        override fun getItemsCount(): Int = items.size

        override fun getItem(index: Int): String {
            return items[index]
        }

        override fun indexOf(o: String?): Int {
            return items.lastIndexOf(o)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so onAttach falls back to all of its defaults.
         */
        @JvmStatic
        fun newInstance(): RepeatCustomFragment {
            return RepeatCustomFragment()
        }
    }
}
