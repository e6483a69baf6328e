/*
 * Shows one goal's check-in record: its name, icon, colour and remark, a month-by-month pager of
 * check-in days, and counts of total, longest and current consecutive days. The fragment is the
 * callback for its own GoalPresenter, so loading the goal, a month's days, a collect toggle or a
 * reset all return here through the callback methods. initContent must run before any callback
 * arrives, because it builds the pager adapter those callbacks update. The statistics are worked
 * out off the main thread by computeStats and delivered through one Disposable, which is cleared
 * in onDestroyView.
 */
package app.goal.ui

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.activity.ActivityStack
import app.dialog3.CustomAlertDialog
import app.ext.CommonExtKt.dpToPxFloat
import app.goal.GoalDayHolder
import app.goal.GoalToggle
import app.goal.presenter.GoalDataSourceWrapper
import app.goal.presenter.GoalRepository
import app.goal.theme.BaseToolbarFragment
import app.goal2.GoalResources
import app.goals.DayListCallback
import app.goals.GoalActionCallback
import app.goals.GoalPresenter
import app.goals.GoalStatusCallback
import app.goals.RefreshCallback
import app.goals.adapter.GoalPunchPagerAdapter
import app.language.ThemeAttrs
import app.menu.MenuPopup
import app.menu.PopMenuItem
import app.util.AppUtils
import app.util.DateUtils
import app.util.EventBusHelper
import app.util.ToastUtils
import app.view.util.createRoundRectDrawable
import app.view.util.getColor
import app.view.util.getStringArray2
import app.view.util.hide
import app.view.util.postEvent
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class GoalRecordFragment : BaseToolbarFragment(),
    GoalActionCallback, DayListCallback, GoalStatusCallback, RefreshCallback {

    private lateinit var tvDate: TextView
    private lateinit var datePager: ViewPager
    private lateinit var tvFirstGoalDate: TextView
    private lateinit var tvLastGoalDate: TextView
    private lateinit var tvToday: TextView
    private lateinit var rootLayout: View
    private lateinit var goalIcon: ImageView
    private lateinit var tvGoalName: TextView
    private lateinit var tvGoalRemark: TextView
    private lateinit var datePanel: ConstraintLayout
    /**
     * Found with findViewInContent rather than requireViewInContent, so the stats views may be
     * absent from the layout; loadStats writes to them with safe calls.
     */
    private var tvAlreadyCount: TextView? = null
    private var tvMostCount: TextView? = null
    private var tvCurrentContinuousCount: TextView? = null

    private var goalId: Long = 0
    private lateinit var dateAdapter: GoalPunchPagerAdapter
    /**
     * Constructed with this fragment as its callback, so the presenter reports its results through
     * the onGoalUpdated, onDaysLoaded, onFailure, onDone and onGoalStatusChanged overrides below.
     */
    private val goalPresenter =
            GoalPresenter(this,
                GoalDataSourceWrapper(
                    GoalRepository()
                )
            )
    /**
     * Both dates default to the current time until loadStats delivers the real first and last
     * check-in times, so the first- and last-date buttons open the current month before then.
     */
    private var firstDate = System.currentTimeMillis()
    private var lastDate = System.currentTimeMillis()
    private var goal: Goal? = null

    /**
     * Also acts as a flag: onGoalUpdated starts a stats load only while this is null.
     */
    private var disposable: Disposable? = null

    override fun onDestroyView() {
        disposable?.dispose()
        // Clearing the field lets the next onGoalUpdated start a new stats load for a recreated
        // view.
        disposable = null
        super.onDestroyView()
    }

    private fun loadStats(goal: Goal) {
        // computeStats runs on the computation scheduler, and the results are applied on the main
        // thread. The array holds, in order: the total days, the longest run, the current run, and
        // the first and last dates in milliseconds.
        disposable = Observable.create<Array<Any>> { e -> computeStats(goal, e) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({result ->
                tvAlreadyCount?.text = result[0].toString()
                tvMostCount?.text = result[1].toString()
                tvCurrentContinuousCount?.text = result[2].toString()
                firstDate = result[3] as Long
                lastDate = result[4] as Long
            }, Throwable::printStackTrace)
    }

    private fun computeStats(
        goal: Goal,
        e: ObservableEmitter<Array<Any>>
    ) {
        val goalDays = ArrayList<GoalDay>()
        // Reloads the goal's days from their source before they are read; the instances are then
        // changed in place below.
        goal.resetGoalDays()
        val days = goal.goalDays
        if (!days.isNullOrEmpty()) {
            // Only days that are not deleted and are marked as success or fail count, so other
            // states take no part in any statistic.
            goalDays.addAll(days.filter { !it.isDelete && (it.isStateSuccess || it.isStateFail) })
            val belongCalendar = Calendar.getInstance()
            for (goalDay in goalDays) {
                belongCalendar.timeInMillis = goalDay.belong_time.time
                // Each belong_time is moved to the start of its day, so the gap between two
                // entries is a whole number of days and the integer division below measures
                // calendar days.
                DateUtils.setToStartOfDay(belongCalendar)
                if (goalDay.belong_time.time != belongCalendar.timeInMillis) {
                    goalDay.belong_time = Date(belongCalendar.timeInMillis)
                }
            }
        }

        val n = goalDays.size
        var first = System.currentTimeMillis()
        var last = first

        var max = 0
        var current = 0
        if (goalDays.isNotEmpty()) {
            // The first and last dates are the first and last entries in the order the goal gives
            // them; the list is not sorted here.
            first = goalDays[0].belong_time.time
            last = goalDays[goalDays.size - 1].belong_time.time

            // compute current continuous
            var lastTime = goalDays[goalDays.size - 1].belong_time.time
            var count = 1
            for (i in goalDays.size - 2 downTo -1 + 1) {
                // Any gap under two whole days continues the run, including a gap of zero. For
                // days 1, 2, 3, 5 and 6: 6 to 5 adds one, giving 2, and 5 to 3 stops, so the
                // current run is 2.
                if ((lastTime - goalDays[i].belong_time.time) / 86400000L <= 1L) {
                    count++
                    lastTime = goalDays[i].belong_time.time
                } else break
            }
            current = count

            // compute longest continuous
            lastTime = goalDays[goalDays.size - 1].belong_time.time
            count = 1
            for (i in goalDays.size - 2 downTo -1 + 1) {
                // This walks the same list backwards, closing a run at each gap of two or more
                // days. For days 1, 2, 3, 5 and 6, the first run ends at 2 when 5 to 3 is reached;
                // 3, 2, 1 then count to 3, and the check after the loop makes 3 the longest run.
                if ((lastTime - goalDays[i].belong_time.time) / 86400000L <= 1L) {
                    count++
                } else {
                    if (count > max) {
                        max = count
                    }
                    count = 1
                }
                lastTime = goalDays[i].belong_time.time
            }
            if (count > max) {
                max = count
            }
        }
        // With no counted days, every count is 0 and the first and last dates are both the current
        // time.
        val result = Array<Any>(5) { 0 }
        result[0] = n
        result[1] = max
        result[2] = current
        result[3] = first
        result[4] = last
        e.onNext(result)
        e.onComplete()
    }

    /**
     * Returns how many months the timestamp lies from the current month, negative for the past.
     * With now in March 2024 and a timestamp in November 2023, this gives 24278 and 24274, so the
     * result is -4. The year offset of 1 cancels out in the subtraction.
     */
    private fun getGoal2MonthCount(timestamp: Long): Int {
        val now = Calendar.getInstance()
        val nowMonths = (now.get(Calendar.YEAR) - 1) * 12 + now.get(Calendar.MONTH)

        now.timeInMillis = timestamp
        val timestampMonths = (now.get(Calendar.YEAR) - 1) * 12 + now.get(Calendar.MONTH)
        return timestampMonths - nowMonths
    }

    private fun goToFirstGoalDate(view: View) {
        // The current month's page sits at index pageCount, as goToToday and initContent show, so
        // a month offset added to it selects that month's page.
        datePager.currentItem = dateAdapter.pageCount + getGoal2MonthCount(firstDate)
    }

    private fun goToLastGoalDate(view: View) {
        datePager.currentItem = dateAdapter.pageCount + getGoal2MonthCount(lastDate)
    }

    private fun goToToday(view: View) {
        datePager.currentItem = dateAdapter.pageCount
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goal_record_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvDate = requireViewInContent(R.id.tv_date)
        datePager = requireViewInContent(R.id.date_pager)
        tvFirstGoalDate = requireViewInContent(R.id.tv_first_goal_date)
        tvLastGoalDate = requireViewInContent(R.id.tv_last_goal_date)
        tvToday = requireViewInContent(R.id.tv_today)
        rootLayout = requireViewInContent(R.id.root_layout)
        goalIcon = requireViewInContent(R.id.goal_icon)
        tvGoalName = requireViewInContent(R.id.tv_goal_name)
        tvGoalRemark = requireViewInContent(R.id.tv_goal_remark)
        datePanel = requireViewInContent(R.id.date_panel)
        tvAlreadyCount = findViewInContent(R.id.tv_already_count)
        tvMostCount = findViewInContent(R.id.tv_most_count)
        tvCurrentContinuousCount = findViewInContent(R.id.tv_current_continuous_count)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        titleText = ""
        showRightIcon(R.drawable.punch_nav_more)
        setTitleRightText("")
        titleBarRightTv?.hide()
        // The width left after 12dp on each side is split into seven columns.
        val widthRange = (resources.displayMetrics.widthPixels - dpToPxFloat(12) * 2) / 7
        dateAdapter =
            GoalPunchPagerAdapter(requireActivity(), widthRange.toInt(),
                onMonthCreated = { year, month, days, useCache ->
                    tvDate.text = "${year}年${month}月"
                    if (!useCache) goalPresenter.loadMonthGoalDays(goalId, year, month, days)
                })
        dateAdapter.dayClickListener = { goalDay ->
            val isFromGoalDetail =
                ActivityStack.isPreviousActivity(
                    GoalDayDetailTransitionActivity::class.java) ||
                        ActivityStack.isPreviousActivity(GoalDayDetailActivity::class.java)
            if (isFromGoalDetail) {
                // When a day-detail screen is the previous activity, the chosen day is handed back
                // over the event bus instead of opening another detail screen. Both branches close
                // this screen.
                EventBusHelper.post(GoalDayHolder(goalDay))
                activity?.finish()
            } else {
                GoalDayDetailActivity.companion.startWithGoalDay(requireActivity(), goalDay)
                activity?.finish()
            }
        }
        datePager.adapter = dateAdapter
        datePager.currentItem = dateAdapter.pageCount
        tvFirstGoalDate.setOnClickListener { goToFirstGoalDate(it) }
        tvLastGoalDate.setOnClickListener { goToLastGoalDate(it) }
        tvToday.setOnClickListener { goToToday(it) }

        // The bundle is the saved state, or the arguments on a first open; without either,
        // goalId stays 0 and no goal is loaded.
        if (savedInstanceState != null) {
            goalId =
                    savedInstanceState.getLong("id")
            // The result reaches onGoalUpdated, or onFailure if the goal cannot be loaded.
            goalPresenter.loadGoal(goalId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same "id" key that initContent reads back.
        outState.putLong("id", goalId)
    }

    override fun handleFragmentResult(themeAttrs: ThemeAttrs, tag: String?): Boolean {
        super.handleFragmentResult(themeAttrs, tag)
        titleBar?.setBackgroundColor(Color.TRANSPARENT)
        AppUtils.setLightStatusBar(activity, false)
        // Always returns false, after making the title bar transparent and turning off light
        // status-bar mode.
        return false
    }

    override fun onGoalUpdated(goal: Goal) {
        this.goal = goal
        rootLayout.setBackgroundColor(goal.color)
        goalIcon.setImageResource(GoalResources.getIconDrawable(goal.icon))
        tvGoalName.text = goal.name
        if (TextUtils.isEmpty(goal.remark)) {
            tvGoalRemark.hide()
        } else {
            tvGoalRemark.show()
            tvGoalRemark.text = goal.remark
        }
        // The stats are loaded only once per view, so later goal updates, such as a collect
        // toggle, keep the counts already shown.
        if (disposable == null) {
            loadStats(goal)
        }
        datePanel.background =
                createRoundRectDrawable(
                    getColor(R.color.goal_record_date_panel_color),
                    6f)
    }

    override fun onDaysLoaded(goalDays: List<GoalDay>, month: Int) {
        // The month number is passed along so the adapter can place the days on the matching page.
        dateAdapter.setGoalDays(goalDays, month)
    }

    override fun onFailure(t: Throwable) {
        // Every failure reported by the presenter is shown as a missing goal.
        showNotFoundDialog()
    }

    private fun showNotFoundDialog() {
        // The dialog cannot be dismissed by other means, so its confirm button, which finishes the
        // activity, is the only way out.
        val activity = activity ?: return
        CustomAlertDialog.newBuilder(activity).setMessageText("未找到打卡")
                .setOneButton(true)
                .makeNonDismissable()
                .setPositiveButton("确定") { dialog, which ->
                    dialog.dismiss()
                    activity.finish()
                }
                .show()
    }

    override fun onRightClick(v: View) {
        // The menu opens only for the right icon set in initContent; its item ids 0 and 1 are
        // handled by handleMenuItem.
        if (v.id == R.id.iv_right) {
            val arr = getStringArray2(
                        R.array.goal_record_options)
            MenuPopup(activity)
                    .addItem(0, arr[0], R.drawable.punch_dropdown_like)
                    .addItem(1, arr[1], R.drawable.punch_drawer_reset)
                    .build()
                    .setListener { handleMenuItem(it) }
                    .showWithMask(v)
        }
    }

    private fun handleMenuItem(item: PopMenuItem) {
        when (item.id) {
            0 -> {
                // Ignored until a goal has been loaded. The flag is flipped locally before it is
                // saved through the presenter.
                val goal = goal ?: return
                goal.setIsCollected(!goal.isCollected())
                goalPresenter.updateGoal(goal)
            }
            1 -> CustomAlertDialog.newBuilder(requireActivity())
                    .setDialogTitleRes(R.string.goal_detail_reset_title)
                    .setMessageRes(R.string.goal_detail_reset_message)
                    .setPositiveButtonRes(R.string.ok) { dialog, which ->
                        onResetConfirm(dialog, which)
                    }
                    .show()
        }
    }

    private fun onResetConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The reset removes the goal through deleteGoalById; the presenter then reports back
        // through onDone.
        goal?.let { goalPresenter.deleteGoalById(it.id.toLong()) }
    }

    override fun onDone() {
        ToastUtils.showSuccessToast(activity, "已重置")
        // Posts the goal with a true flag so other screens can react, then closes this screen.
        postEvent(GoalToggle(goal!!, true))
        activity?.finish()
    }

    override fun onGoalStatusChanged(goal: Goal, status: Int) {
        // The same toast is shown whatever the status value is.
        ToastUtils.showSuccessToastRes(
                activity, R.string.goal_collected_goal)
    }
}
