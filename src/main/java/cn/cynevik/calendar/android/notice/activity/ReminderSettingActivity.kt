/*
 * Lets the user pick reminders for one event and returns the choice to the caller as an activity
 * result. A caller builds the launch intent with createIntent or newIntent, and parseResult reads
 * both that intent and the returned one, because they use the same extra keys. On launch the
 * values go into EventReminderViewModel. Six sections are then stacked in one CompositeAdapter,
 * and LiveData observers keep them in step. Every user change calls returnResult, which writes a
 * fresh RESULT_OK intent, so the result is already current whenever the activity closes. The calls
 * in onCreate must run in order, because each step uses fields that the step before it fills in.
 */
package cn.cynevik.calendar.android.notice.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker2.TimePickerDialog
import app.reminder.picker.CheckedRowAdapterItem
import app.reminder.picker.RemindSelectorAdapter
import app.reminder.picker.RemindTimeAdapter
import app.reminder.picker.TitleRowAdapterItem
import app.reminder2.ReminderTimeDialogFragment
import app.time.IsoDuration
import app.time.ReminderUtils
import app.time.TimeUtils
import app.ui.adapter.CompositeAdapter
import app.util.ToastUtils
import cn.cynevik.android.R
import cn.cynevik.calendar.android.base.BaseActivity
import cn.cynevik.calendar.android.notice.entity.EventReminder
import reminder.event.EventReminderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReminderSettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_reminder_picker
    }

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context,
            eventTime: Long,
            allDay: Boolean,
            remindTimeSeconds: Int,
            eventReminderList: List<EventReminder>
        ): Intent {
            // Passes on the default limit of 5. @JvmStatic lets Java callers reach it without
            // going through the companion.
            return createIntent(
                context, eventTime, allDay,
                remindTimeSeconds, eventReminderList
            )
        }

        /**
         * @param customRemindsLimit 自定义提醒最大数
         */
        fun createIntent(
            context: Context,
            eventTime: Long,
            allDay: Boolean,
            remindTimeSeconds: Int,
            eventReminderList: List<EventReminder>,
            customRemindsLimit: Int = 5
        ): Intent {
            val intent = Intent(context, ReminderSettingActivity::class.java)
            intent.putExtra("event_time", eventTime)
            intent.putExtra("all_day", allDay)
            intent.putExtra("remind_time", remindTimeSeconds)
            // The list is stored as a Parcelable array. parseResult reads it back with
            // getParcelableArray under the same key, so the two keys must stay the same.
            intent.putExtra("reminder_config_list", eventReminderList.toTypedArray())
            intent.putExtra("custom_reminds_limit", customRemindsLimit)
            return intent
        }

        @JvmStatic
        fun parseResult(data: Intent, callback: Callback) {
            val extras = data.extras
            if (extras != null) {
                // Sets the class loader so that unparcelling can find the EventReminder class.
                extras.classLoader = Thread.currentThread().contextClassLoader
                // The default of 9 * 3600 = 32400 seconds applies whenever the extra is missing.
                // returnResult writes it only in fixed-time mode, so other callers always get
                // 32400.
                val remindTimeSeconds = extras.getInt("remind_time", 9 * 3600)
                val parcelableList = extras.getParcelableArray("reminder_config_list")?.toList() ?: emptyList()
                // If extras is null the callback is never invoked. In initViewModel that means the
                // view model never loads.
                callback.onResult(remindTimeSeconds, parcelableList.toReminderList())
            }
        }

        private fun List<Parcelable>.toReminderList(): List<EventReminder> {
            // The cast throws ClassCastException if any array element is not an EventReminder.
            return this.map { it as EventReminder }
        }
    }

    /**
     * This and the lateinit section fields below are set during onCreate. Reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EventReminderViewModel

    /**
     * Uses a 24-hour clock with no leading zeros on month, day or hour. The fixed English locale
     * keeps the digits the same on every device.
     */
    private val dateFormat = SimpleDateFormat("yyyy/M/d H:mm", Locale.ENGLISH)

    private lateinit var recyclerView: RecyclerView

    private lateinit var switchPart: CheckedRowAdapterItem
    private lateinit var remindTimePart: RemindTimeAdapter

    private lateinit var presetTitlePart: TitleRowAdapterItem
    private lateinit var presetSelectorPart: RemindSelectorAdapter

    private lateinit var customTitlePart: TitleRowAdapterItem
    private lateinit var customSelectorPart: RemindSelectorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("提醒设置")
        initViewModel()
        findViews()
        initParts()
        bindListeners()
        observeViewModel()
    }

    private fun initViewModel() {
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(EventReminderViewModel::class.java)

        val intent = intent
        // Reuses parseResult on the launch intent. The lambda becomes a Callback because Callback
        // is a fun interface. The !! on extras cannot fail here, since the callback runs only when
        // extras is non-null.
        parseResult(intent) { remindTime: Int, list: List<EventReminder> ->
            val extras = intent.extras!!
            val eventTime = extras
                .getLong("event_time", System.currentTimeMillis())
            val allDay = extras
                .getBoolean("all_day", false)
            val limit = extras
                .getInt("custom_reminds_limit", 5)
            viewModel.loadReminders(eventTime, allDay, remindTime, list.filterNotNull(), limit)
        }
    }

    private fun buildCustomReminderItems(): List<RemindSelectorAdapter.Item> {
        // Reminders with triggerType 1 get no description and are never marked past. Every other
        // type gets an absolute trigger time from reminderTime. A trigger time equal to the
        // current millisecond already counts as past.
        return viewModel.selectedReminders.map { reminder ->
            when (reminder.triggerType) {
                1 -> {
                    RemindSelectorAdapter.Item(reminder, "", false)
                }

                else -> {
                    val triggerTime = ReminderUtils.computeTriggerTime(reminder, viewModel.reminderTime)
                    val past = triggerTime <= System.currentTimeMillis()
                    val description = dateFormat.format(triggerTime)
                    RemindSelectorAdapter.Item(
                        reminder,
                        description,
                        past
                    )
                }
            }
        }
    }

    private fun buildPresetReminderItems(): List<RemindSelectorAdapter.Item> {
        return viewModel.todayReminderList.map { item ->
            if (ReminderUtils.isAtEventTime(item)) {
                val description = TimeUtils.formatSeconds(viewModel.timeOfDay)
                RemindSelectorAdapter.Item(item, description, false)
            } else {
                RemindSelectorAdapter.Item(item, "", false)
            }
        }
    }

    private fun initParts() {
        // Rows appear in the same order as the addSection calls below.
        val adapter = CompositeAdapter()
        switchPart = CheckedRowAdapterItem(viewModel.isChecked, adapter)
        remindTimePart = RemindTimeAdapter(viewModel.timeOfDay, adapter)
        presetTitlePart = TitleRowAdapterItem("选择提醒", false, adapter)
        presetSelectorPart = RemindSelectorAdapter(
            adapter,
            buildPresetReminderItems()
        )
        customTitlePart = TitleRowAdapterItem("自定义提醒", true, adapter)
        customSelectorPart = RemindSelectorAdapter(
            adapter,
            buildCustomReminderItems()
        )
        adapter.addSection(switchPart)
        adapter.addSection(remindTimePart)
        adapter.addSection(presetTitlePart)
        adapter.addSection(presetSelectorPart)
        adapter.addSection(customTitlePart)
        adapter.addSection(customSelectorPart)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The time row responds to clicks only in fixed-time mode.
        remindTimePart.setClickEnabled(viewModel.isFixedTime)
        remindTimePart.setRemindTime(viewModel.timeOfDay)
    }

    private fun observeViewModel() {
        // The switch turns every other section on or off together.
        viewModel.checkedLiveData.observe(this) { checked ->
            switchPart.setChecked(checked)
            remindTimePart.setItemEnabled(checked)
            presetTitlePart.setEnabledState(checked)
            presetSelectorPart.setEditable(checked)
            customTitlePart.setEnabledState(checked)
            customSelectorPart.setEditable(checked)
        }

        viewModel.timeOfDayLiveData.observe(this) { timeOfDay: Int -> applyRemindTime(timeOfDay) }

        viewModel.todayReminderLiveData.observe(this) { list ->
            presetSelectorPart.submitItems(buildPresetReminderItems())
            // The two selectors guard each other. The custom selector demands a selection when the
            // preset list is empty or none of its items are checked, so at least one reminder
            // stays chosen.
            customSelectorPart.setSelectionRequired(list.isEmpty() || presetSelectorPart.countChecked() < 1)
        }

        viewModel.selectedLiveData.observe(this) { selected ->
            customSelectorPart.submitItems(buildCustomReminderItems())
            presetSelectorPart.setSelectionRequired(selected.isEmpty() || customSelectorPart.countChecked() < 1)
        }

        // Any change reported by the view model rewrites the pending result.
        viewModel.changedLiveData.observe(this) { returnResult() }
    }

    private fun returnResult() {
        val intent = Intent()
        // When the switch is off, an empty array is returned, which means no reminders.
        val list = if (viewModel.isChecked) {
            viewModel.collectAllReminders().toTypedArray()
        } else emptyArray<EventReminder>()
        // remind_time is written only in fixed-time mode. Otherwise parseResult falls back to its
        // 32400 default.
        if (viewModel.isFixedTime) {
            intent.putExtra("remind_time", viewModel.timeOfDay)
        }
        intent.putExtra("reminder_config_list", list)
        // This sets the result without finishing the activity. Repeated calls overwrite each
        // other, and the last one wins.
        setResult(Activity.RESULT_OK, intent)
    }

    private fun applyRemindTime(timeOfDay: Int) {
        remindTimePart.setRemindTime(timeOfDay)
        // In fixed-time mode a new time of day changes three things: the preset subtitle, the
        // custom trigger times and the preset durations. The hours and minutes go into the
        // IsoDuration's hour and minute positions.
        if (viewModel.isFixedTime) {
            presetSelectorPart.updateSubtitle(TimeUtils.formatSeconds(timeOfDay))
            customSelectorPart.submitItems(buildCustomReminderItems())
            val pair = TimeUtils.splitHoursMinutes(timeOfDay)
            val hours: Int = pair.first
            val minutes: Int = pair.second
            presetSelectorPart.applyDuration(IsoDuration(true, 0, 0, 0, 0, hours, minutes, 0))
        }
    }

    private fun bindListeners() {
        switchPart.setCheckedListener { _, isChecked ->
            viewModel.setChecked(isChecked)
            // Runs after setChecked so that the result already reflects the new switch state.
            returnResult()
        }

        remindTimePart.setOnItemClickListener { showRemindTimePicker() }

        presetSelectorPart.setChangeListener {
            customSelectorPart.setSelectionRequired(presetSelectorPart.countChecked() < 1)
            returnResult()
        }

        customTitlePart.setClickListener {
            // When the view model is full the dialog is blocked, and the toast names the maximum
            // count.
            if (viewModel.isFull) {
                ToastUtils.showToast(this, "最多添加${viewModel.maxCount}项")
            } else {
                showCustomRemindDialog()
            }
        }

        customSelectorPart.setChangeListener {
            presetSelectorPart.setSelectionRequired(customSelectorPart.countChecked() < 1)
            returnResult()
        }

        // Handles removal of a custom reminder. The counts are read after removeReminder is
        // called. If no preset is checked and at most one custom item is, the first preset is
        // checked so that some reminder stays selected.
        customSelectorPart.setReminderClickListener { reminder ->
            ToastUtils.showSuccessToast(this, "提醒已移除")
            viewModel.removeReminder(reminder)
            if (presetSelectorPart.countChecked() < 1) {
                if (customSelectorPart.countChecked() <= 1) {
                    presetSelectorPart.checkItem(0)
                }
            }
        }
    }

    fun showCustomRemindDialog() {
        val dialog = ReminderTimeDialogFragment()
        // Only shows the dialog. Nothing in this activity handles what the dialog returns.
        dialog.show(supportFragmentManager, "add_custom_remind")
    }

    fun showRemindTimePicker() {
        val pair = TimeUtils.splitHoursMinutes(viewModel.timeOfDay)
        val currentHours: Int = pair.first
        val currentMinutes: Int = pair.second
        val timePickerDialog = TimePickerDialog()
        // Resets the calendar to epoch 0 before setting the fields, so only the hour and minute
        // carry over from the current time of day.
        timePickerDialog.calendar.timeInMillis = 0
        timePickerDialog.calendar[Calendar.HOUR_OF_DAY] = currentHours
        timePickerDialog.calendar[Calendar.MINUTE] = currentMinutes
        timePickerDialog.setOnTimeSetListener { hourStr: String, minuteStr: String ->
            val hours = hourStr.toInt()
            val minutes = minuteStr.toInt()
            val timeOfDay = TimeUtils.toSecondsOfDay(hours, minutes)
            // The view model is updated first, so the result written next contains the new time.
            // The timeOfDayLiveData observer refreshes the rows when it emits.
            viewModel.setTimeOfDay(timeOfDay)
            returnResult()
        }
        timePickerDialog.show(supportFragmentManager, "remind_time_picker")
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view)
    }

    /**
     * Being a fun interface lets initViewModel pass a Kotlin lambda where a Callback is expected.
     */
    fun interface Callback {
        fun onResult(remindTime: Int, reminders: List<EventReminder>)
    }
}
