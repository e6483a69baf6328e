/*
 * Shows a bottom-sheet dialog that adds one reminder to an EventReminderViewModel, in one of two
 * modes: a relative offset built from three wheels, or an absolute date-time chosen on a WheelTime
 * picker. The fragment only obtains the view model and passes it to the nested dialog, which reads
 * the base reminder time once at construction. Wheel changes go through buildQuickReminder or
 * buildExactReminder, and updatePreview passes the result to ReminderUtils.computeTriggerTime with
 * the base time, then marks the shown time when it is not in the future. Confirming builds the
 * reminder for the active mode, adds it to the view model and dismisses.
 */
package app.reminder2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.time.IsoDuration
import app.time.ReminderUtils
import app.util.ToastUtils
import cn.cynevik.android.R
import cn.cynevik.calendar.android.notice.entity.EventReminder
import cn.cynevik.widget.dialog.CyneVikBaseDialog
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.bigkoo.pickerview.lib.WheelViewEx
import com.bigkoo.pickerview.view.WheelTime
import com.bigkoo.pickerview.listener.ISelectTimeCallback
import reminder.event.EventReminderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The view model is scoped to the host activity through requireActivity, so this dialog and the
 * screen that opens it work on the same EventReminderViewModel instance.
 */
class ReminderTimeDialogFragment : DialogFragment() {

    private lateinit var viewModel: EventReminderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, because onCreateDialog runs later in the DialogFragment
        // lifecycle and passes the view model straight into the dialog constructor.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())[EventReminderViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ReminderTimeDialog(requireContext(), viewModel)
    }

    /**
     * All view fields are lateinit and become valid only once onCreate has run bindViews; the
     * wheel listeners, click handlers and builders all read these fields and the shared calendar.
     */
    class ReminderTimeDialog(context: Context, private val viewModel: EventReminderViewModel) : CyneVikBaseDialog(context) {

        private lateinit var root: View
        private lateinit var typeQuickCustom: TextView
        private lateinit var typeExactlyCustom: TextView
        private lateinit var typeIndicator: View
        private lateinit var tvTimePreview: TextView
        private lateinit var wheelGroupQuickCustom: View
        private lateinit var wheelOffset: WheelViewEx
        private lateinit var wheelGroupUnit: WheelViewEx
        private lateinit var wheelUnit: WheelViewEx

        private lateinit var wheelGroupExactlyCustom: View
        private lateinit var tvExactlyCustomExpired: TextView
        private lateinit var tvSameDay: TextView
        private lateinit var tvPreviousDay: TextView
        private lateinit var tvOk: TextView
        private lateinit var tvCancel: TextView

        private lateinit var offsetAdapter: ArrayWheelAdapter<String>
        private lateinit var minuteAdapter: NumericWheelAdapter
        private lateinit var hourAdapter: NumericWheelAdapter
        private lateinit var dayAdapter: NumericWheelAdapter
        private lateinit var weekAdapter: NumericWheelAdapter
        private lateinit var monthAdapter: NumericWheelAdapter
        private lateinit var unitAdapter: ArrayWheelAdapter<String>

        private lateinit var wheelTimePicker: WheelTime

        private var normalTextColor = 0
        /**
         * Set once in init from the view model, so quick-tab previews measure from this fixed
         * value even if the view model's reminder time changes while the dialog is open.
         */
        private val baseTimeMillis: Long
        private val dateFormat = SimpleDateFormat("yyyy/M/d H:mm", Locale.CHINA)
        /**
         * Backs the exact tab. It starts at the current time with seconds and milliseconds cleared
         * and five minutes added, so opening at 10:03:27 gives 10:08:00; the picker callback and
         * the same-day and previous-day buttons later overwrite it.
         */
        private val calendar: Calendar = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.MINUTE, 5)
        }

        // tabMode: 0 = quick custom, 1 = exactly custom
        private var tabMode = 0

        init {
            baseTimeMillis = viewModel.reminderTime
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(cn.cynevik.android.R.layout.dialog_custom_remind)
            setupWindow()
            bindViews()
            setupWheels()
            setupTimePicker()
            bindClickListeners()
            // Read after the layout is inflated but before updatePreview can set the red expired
            // colour, so this is the colour updatePreview restores for times still in the future.
            normalTextColor = tvTimePreview.currentTextColor
            updatePreview()
            applyTabVisibility()
        }

        /**
         * Turns the dialog into a full-width panel anchored to the bottom, with no decor padding,
         * a transparent background and the bottom transition animation.
         */
        private fun setupWindow() {
            setDecorPadding(0, 0, 0, 0)
            setDecorBackgroundColor(Color.TRANSPARENT)
            setWindowAnimations(cn.cynevik.android.R.style.BottomDialogTransition)
            setGravity(Gravity.BOTTOM)
            setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        }

        /**
         * Each lookup is forced non-null with !!, so a layout missing any of these ids throws a
         * NullPointerException during onCreate.
         */
        private fun bindViews() {
            root = findViewById<View>(R.id.root)!!
            typeQuickCustom = findViewById<TextView>(R.id.tv_quick_custom)!!
            typeExactlyCustom = findViewById<TextView>(R.id.tv_exactly_custom)!!
            typeIndicator = findViewById<View>(R.id.title_indicator)!!
            tvTimePreview = findViewById<TextView>(R.id.tv_time_preview)!!

            wheelGroupQuickCustom = findViewById<View>(R.id.wheel_group_quick_custom)!!
            wheelGroupExactlyCustom = findViewById<View>(R.id.wheel_group_exactly_custom)!!
            wheelOffset = findViewById<WheelViewEx>(R.id.wheel_offset)!!
            wheelGroupUnit = findViewById<WheelViewEx>(R.id.wheel_time)!!
            wheelUnit = findViewById<WheelViewEx>(R.id.wheel_time_unit)!!

            wheelGroupExactlyCustom = findViewById<View>(R.id.wheel_group_exactly_custom)!!
            tvExactlyCustomExpired = findViewById<TextView>(R.id.tv_exactly_custom_expired)!!
            tvSameDay = findViewById<TextView>(R.id.tv_same_day)!!
            tvPreviousDay = findViewById<TextView>(R.id.tv_previous_day)!!
            tvOk = findViewById<TextView>(R.id.tv_ok)!!
            tvCancel = findViewById<TextView>(R.id.tv_cancel)!!
        }

        /**
         * Wires the quick tab. The first wheel picks the direction, the middle wheel shows a
         * number, and the five unit entries map in order to the minute, hour, day, week and month
         * adapters that onTimeUnitChanged swaps into the middle wheel.
         */
        private fun setupWheels() {
            // offset wheel: 提前 / 延后
            offsetAdapter = ArrayWheelAdapter(listOf("提前", "延后"))

            // Every range starts at 1, so a quick reminder never has a zero offset. The upper
            // bounds are 59 minutes, 23 hours, 100 days, 12 weeks and 12 months.
            minuteAdapter = NumericWheelAdapter(1, 59)
            hourAdapter = NumericWheelAdapter(1, 23)
            dayAdapter = NumericWheelAdapter(1, 100)
            weekAdapter = NumericWheelAdapter(1, 12)
            monthAdapter = NumericWheelAdapter(1, 12)
            unitAdapter = ArrayWheelAdapter(listOf("分钟", "小时", "天", "周", "月"))

            wheelOffset.setAdapter(offsetAdapter)
            wheelGroupUnit.setAdapter(minuteAdapter)
            wheelUnit.setAdapter(unitAdapter)

            wheelOffset.setCyclic(false)
            wheelGroupUnit.setCyclic(false)
            wheelUnit.setCyclic(false)
            wheelOffset.setLazy(true)
            wheelGroupUnit.setLazy(true)
            wheelUnit.setLazy(true)

            // Starting at index 0 on each wheel selects the first direction, the number 1 and the
            // minute unit.
            wheelOffset.setCurrentItem(0)
            wheelGroupUnit.setCurrentItem(0)
            wheelUnit.setCurrentItem(0)

            wheelGroupUnit.setOptimizeInteger(false)

            // Each selection change refreshes the preview; the unit wheel first swaps the number
            // wheel's adapter.
            wheelOffset.setOnItemSelectedListener2 { onOffsetChanged(it) }
            wheelGroupUnit.setOnItemSelectedListener2 { onMinuteChanged(it) }
            wheelUnit.setOnItemSelectedListener2 { onTimeUnitChanged(it) }
        }

        /**
         * Builds the exact tab's picker inside root with the year, month, day, hour and minute
         * columns enabled and the seconds column off.
         */
        private fun setupTimePicker() {
            // static field read; the value is unused
            WheelTime.dateFormat
            wheelTimePicker = WheelTime(root, booleanArrayOf(true, true, true, true, true, false), Gravity.CENTER, 16)

            // Seeds the picker straight from calendar's fields, with seconds fixed at 0.
            wheelTimePicker.setPicker(
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE],
                calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], 0
            )
            wheelTimePicker.setLunarMode(false)
            wheelTimePicker.setCyclic(true)
            wheelTimePicker.setCenterLabel(true)

            wheelTimePicker.setLabels("年", "月", "日", "时", "分", "")

            // Keeps calendar in step with the picker, so buildExactReminder reads the date-time
            // last scrolled to; only the millisecond callback does any work.
            wheelTimePicker.setSelectChangeCallback(object : ISelectTimeCallback {
                override fun onTimeChanged(timeMillis: Long) {
                    calendar.timeInMillis = timeMillis
                    refreshExpiredState()
                }

                override fun onTextChanged(time: String) {}
            })
            // Sets the initial state of the expired label. Because calendar starts five minutes
            // ahead, the label stays hidden unless the clock passes that point.
            refreshExpiredState()
        }

        /**
         * The tab labels route through selectTab. The same-day and previous-day shortcuts reset
         * calendar from the view model's current reminder time and push it back into the picker.
         */
        private fun bindClickListeners() {
            typeQuickCustom.setOnClickListener { selectTab(0) }
            typeExactlyCustom.setOnClickListener { selectTab(1) }

            tvSameDay.setOnClickListener {
                calendar.timeInMillis = viewModel.reminderTime
                wheelTimePicker.setPicker(
                    calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE],
                    calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], 0
                )
                refreshExpiredState()
            }

            tvPreviousDay.setOnClickListener {
                calendar.timeInMillis = viewModel.reminderTime
                // Moves back one calendar day and keeps the hour and minute; Calendar.add rolls
                // across month and year boundaries.
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                wheelTimePicker.setPicker(
                    calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE],
                    calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], 0
                )
                refreshExpiredState()
            }

            tvCancel.setOnClickListener { dismiss() }
            tvOk.setOnClickListener {
                // When the view model reports it is full, the dialog shows the limit and closes
                // without building or adding a reminder.
                if (viewModel.isFull) {
                    ToastUtils.showToast(context, "最多添加${viewModel.maxCount}项")
                    dismiss()
                    return@setOnClickListener
                }

                // tabMode picks the builder, so the saved reminder matches the tab shown when the
                // user confirms.
                val reminder = if (tabMode == 0) buildQuickReminder() else buildExactReminder()
                if (viewModel.containsReminder(reminder)) {
                    ToastUtils.showToast(context, "提醒已存在")
                }
                viewModel.addReminder(reminder)
                dismiss()
            }
        }

        /**
         * A tap on the tab that is already active returns early, so the indicator animation does
         * not restart.
         */
        private fun selectTab(mode: Int) {
            if (mode == tabMode) return
            tabMode = mode

            if (mode == 1) {
                showExactlyTab()
                return
            }
            showQuickTab()
        }

        /**
         * Moves the indicator back to translationX 0 and hides every exact-tab view, including the
         * expired label.
         */
        private fun showQuickTab() {
            typeIndicator.animate().cancel()
            typeIndicator.animate().translationX(0f).setDuration(200).start()
            wheelGroupQuickCustom.visibility = View.VISIBLE
            wheelGroupExactlyCustom.visibility = View.GONE
            tvExactlyCustomExpired.visibility = View.GONE

        }

        /** 切换到"精确自定义"选项卡：滑动指示器到第二个选项卡位置，并更新相关 UI 可见性。 */
        private fun showExactlyTab() {
            wheelGroupQuickCustom.visibility = View.GONE
            wheelGroupExactlyCustom.visibility = View.VISIBLE
            tvExactlyCustomExpired.visibility = View.VISIBLE
            val currentTranslationX = typeIndicator.translationX
            // The target is the horizontal distance between the two tab labels. For example,
            // labels at x 40 and x 200 move the indicator by 160.
            val targetTranslationX = typeExactlyCustom.x - typeQuickCustom.x
            // When the indicator is already at the target, the method skips the cancel and the new
            // animation.
            if (currentTranslationX == targetTranslationX) {
                return
            }
            typeIndicator.animate().cancel()
            typeIndicator.animate()
                .translationX(targetTranslationX)
                .setDuration(200)
                .start()

        }

        /**
         * Sets the first visibility from tabMode without animating the indicator; it runs once, at
         * the end of onCreate.
         */
        private fun applyTabVisibility() {
            if (tabMode == 0) {
                wheelGroupQuickCustom.visibility = View.VISIBLE
                wheelGroupExactlyCustom.visibility = View.GONE
                tvExactlyCustomExpired.visibility = View.GONE
            } else {
                wheelGroupQuickCustom.visibility = View.GONE
                wheelGroupExactlyCustom.visibility = View.VISIBLE
            }
        }

        /**
         * The direction is read back from wheelOffset in buildQuickReminder, so this only
         * refreshes the preview.
         */
        private fun onOffsetChanged(index: Int) {
            updatePreview()
        }

        /**
         * Keeps the chosen number across a unit change and clamps it into the new range. For
         * example, 45 minutes switched to hours becomes 23 (last index 22), while 10 days switched
         * to weeks stays 10 through indexOf.
         */
        private fun onTimeUnitChanged(index: Int) {
            // The number is read before the swap, because after it getItem would look up the same
            // index in the new adapter.
            val previousItem = wheelGroupUnit.adapter.getItem(wheelGroupUnit.currentItem) as Int
            when (index) {
                0 -> wheelGroupUnit.adapter = minuteAdapter
                1 -> wheelGroupUnit.adapter = hourAdapter
                2 -> wheelGroupUnit.adapter = dayAdapter
                3 -> wheelGroupUnit.adapter = weekAdapter
                4 -> wheelGroupUnit.adapter = monthAdapter
            }
            val newAdapter = wheelGroupUnit.adapter as NumericWheelAdapter
            if (previousItem > newAdapter.getMaxValue()) {
                wheelGroupUnit.currentItem = newAdapter.getItemsCount() - 1
            } else if (previousItem < newAdapter.getMinValue()) {
                wheelGroupUnit.currentItem = 0
            } else {
                val currentItem = newAdapter.indexOf(previousItem)
                wheelGroupUnit.currentItem = currentItem
            }
            updatePreview()
        }

        /**
         * The number is read back from the wheel when the preview rebuilds the reminder.
         */
        private fun onMinuteChanged(index: Int) {
            updatePreview()
        }

        @SuppressLint("SetTextI18n")
        private fun updatePreview() {
            val reminder = if (tabMode == 0) buildQuickReminder() else buildExactReminder()
            // Quick reminders are offsets from baseTimeMillis; ReminderUtils decides how a fixed
            // date-time reminder resolves.
            val triggerMillis = ReminderUtils.computeTriggerTime(reminder, baseTimeMillis)
            val expired = triggerMillis <= System.currentTimeMillis()
            // The pattern gives an unpadded month, day and 24-hour hour with two-digit minutes,
            // for example 9:05.
            val timeStr = dateFormat.format(triggerMillis)
            if (expired) {
                tvTimePreview.setTextColor(context.resources.getColor(cn.cynevik.android.R.color.red0))
                tvTimePreview.text = "$timeStr 过期"
            } else {
                tvTimePreview.setTextColor(normalTextColor)
                tvTimePreview.text = timeStr
            }
        }

        /** 从精确选项卡的 wheelTimePicker 构建 EventReminder */
        private fun buildExactReminder(): EventReminder {
            // Sets the same preset and enabled flags as buildQuickReminder; only the trigger field
            // differs, here a fixed date-time from calendar.
            val reminder = EventReminder()
            ReminderUtils.setTriggerDateTime(reminder, calendar.timeInMillis)
            ReminderUtils.setPresetFlag(reminder, false)
            ReminderUtils.setEnabledFlag(reminder, true)
            return reminder
        }

        /**
         * Compares only calendar with the clock. It changes alpha rather than visibility, so the
         * label keeps its layout space on the exact tab.
         */
        private fun refreshExpiredState() {
            val now = System.currentTimeMillis()
            val isExpired = calendar.timeInMillis <= now
            tvExactlyCustomExpired.alpha = if (isExpired) 1f else 0f
        }

        /** 从快速自定义的 wheel 构建 EventReminder */
        private fun buildQuickReminder(): EventReminder {
            // Index 0 of the offset wheel gives a before offset, and index 1 gives after.
            val isBefore = wheelOffset.currentItem < 1
            // The cast to Int holds only while every adapter placed on this wheel is a
            // NumericWheelAdapter.
            val number = wheelGroupUnit.adapter.getItem(wheelGroupUnit.currentItem) as Int
            // The unit index chooses which IsoDuration constructor position gets the number, in
            // the same order as the unit adapters. Any index outside 0 to 4 uses the same position
            // as index 0.
            val duration = when (wheelUnit.currentItem) {
                0 -> IsoDuration(isBefore, 0, 0, 0, 0, 0, number, 0)
                1 -> IsoDuration(isBefore, 0, 0, 0, 0, number, 0, 0)
                2 -> IsoDuration(isBefore, 0, 0, 0, number, 0, 0, 0)
                3 -> IsoDuration(isBefore, 0, 0, number, 0, 0, 0, 0)
                4 -> IsoDuration(isBefore, 0, number, 0, 0, 0, 0, 0)
                else -> IsoDuration(isBefore, 0, 0, 0, 0, 0, number, 0)
            }

            val reminder = EventReminder()
            // Quick reminders store a trigger duration rather than a date-time, which is why
            // computeTriggerTime needs baseTimeMillis to resolve them.
            ReminderUtils.setTriggerDuration(reminder, duration)
            ReminderUtils.setPresetFlag(reminder, false)
            ReminderUtils.setEnabledFlag(reminder, true)
            return reminder
        }

        companion object
    }
}
