/*
 * Builds the scrolling list of details for one selected calendar day: an almanac card, schedule,
 * subscription and alarm cards, an optional ad slot and two filler rows. Callers push state in
 * through the implemented interfaces. setOnDateSelected stores the theme, and onDateSelected
 * stores the day's CalendarInfo and rebuilds the viewTypeFlags bitmask; both end in
 * notifyDataSetChanged. getItemCount counts the bits that are set, getItemViewType maps each
 * position onto a fixed order of types, and onCreateViewHolder and onBindViewHolder branch on that
 * type. The ad FrameLayout arrives through setContainer and is moved into the ad row when that row
 * binds.
 */
package cn.cynevik.calendar.android.calendar.adapter

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import adapter.BookInfoAdapter
import adapter.ScheduleInfoAdapter
import app.calendar.pager.DateSelectListener
import app.calendar2.CalendarContainer
import app.calendar2.CalendarInfo
import app.calendar2.CalendarTheme
import app.calendar2.DateCallback
import app.util.CalendarUtils
import app.view.util.dpToPx
import app.view.util.formatDate
import app.view.util.getFormattedString
import app.view.util.hide
import app.view.util.invisible
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import com.chad.library.adapter.base.BaseViewHolder
import datecalc.ConstellationUtils
import lunar.LunarCalendar
import java.util.Calendar

/**
 * Acts as the list adapter and also receives the date, theme and ad-container calls of the
 * interfaces it implements, so one object serves all of these roles.
 */
class CalendarDayInfoAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        DateSelectListener,
        DateCallback,
        CalendarContainer {
    /**
     * The selected day's data; null until onDateSelected runs. While it is null the almanac card
     * shows the current day read from the clock, and the schedule, book and alarm cards return
     * without binding.
     */
    private var almanacBean: CalendarInfo? = null
    /**
     * Styling shared by all cards; null until setOnDateSelected. While it is null the bind methods
     * skip text and divider colors, elevation and the almanac root's visibility.
     */
    private var theme: CalendarTheme? = null
    /**
     * Public so that SubscriptionClickListener can launch an activity from it.
     */
    val context: Context = context

    // View type bit flags
    private val TYPE_ALMANAC = 1
    /**
     * Each type is a distinct power of two, so any set of rows fits in one Int bitmask, and the
     * same value serves as the RecyclerView view type.
     */
    private val TYPE_BOOK = 2
    private val TYPE_SCHEDULE = 4
    private val TYPE_ALARM = 8
    private val TYPE_AD = 16
    private val TYPE_EMPTY = 32
    private val TYPE_BOTTOM_EMPTY = 64
    private val inflater: LayoutInflater = LayoutInflater.from(this.context)
    /**
     * Month-and-day pattern for the card's headline date, passed to formatDate.
     */
    private var datePattern: String = "M月d日"
    /**
     * Shared instance that bindAlmanacViewHolder moves to the bean's time and then reads for the
     * week-of-year and the constellation, so every bind changes its state.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val lunarHelper: LunarCalendar = LunarCalendar()
    /**
     * Ad view handed in through setContainer; it is moved between parents rather than created
     * again.
     */
    private var adContainer: FrameLayout? = null
    /**
     * The selected day's time as a string, recorded when the ad row binds and also written to the
     * container's tag.
     */
    private var adTag: String? = null

    /**
     * Bitmask of the rows that are currently present; getItemCount counts its bits.
     */
    private var viewTypeFlags: Int = 0

    /**
     * Before any date is selected the list has only the almanac, schedule, book and alarm rows, so
     * getItemCount is 4 and positions 0 to 3 reach getItemViewType without the ad or filler types.
     */
    init{
        calendar.get(Calendar.DAY_OF_YEAR)
        viewTypeFlags = viewTypeFlags or TYPE_ALARM
        viewTypeFlags = viewTypeFlags or TYPE_BOOK
        viewTypeFlags = viewTypeFlags or TYPE_SCHEDULE
        viewTypeFlags = viewTypeFlags or TYPE_ALMANAC
    }

    override fun getContainer(): FrameLayout? {
        return adContainer
    }

    override fun setContainer(adContainer: FrameLayout?) {
        this.adContainer = adContainer
    }

    /**
     * Views of the almanac card, looked up once per inflated layout so that rebinding only sets
     * text, colors and visibility.
     */
    class AlmanacViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val almanacRoot: View = itemView.findViewById(R.id.almanac_root)
        val dateText: TextView = itemView.findViewById(R.id.tv_date)
        val dateDetailText: TextView = itemView.findViewById(R.id.tv_date_detail)
        val lunarText: TextView = itemView.findViewById(R.id.tv_lunar_info)
        val festivalText: TextView = itemView.findViewById(R.id.tv_festival_info)
        val divider: View = itemView.findViewById(R.id.divider)
        /**
         * The suit pair shows the bean's subtitle and the unsuit pair its title; see
         * bindAlmanacViewHolder.
         */
        val suitFlagText: TextView = itemView.findViewById(R.id.tv_suit_flag)
        val suitText: TextView = itemView.findViewById(R.id.tv_suit)
        val unsuitFlagText: TextView = itemView.findViewById(R.id.tv_unsuit_flag)
        val unsuitText: TextView = itemView.findViewById(R.id.tv_unsuit)
        /**
         * Both images are chosen by setAnimalImages from the lunar year's zodiac animal.
         */
        val animalImage: ImageView = itemView.findViewById(R.id.iv_animal)
        val animalBgImage: ImageView = itemView.findViewById(R.id.iv_animal_bg)
    }

    /**
     * Schedule card: a nested list of task items, with an empty-state text shown in its place when
     * there are none.
     */
    class ScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_schedule)
        val scheduleDivider: View = itemView.findViewById(R.id.divider1)
        val scheduleRecycler: RecyclerView = itemView.findViewById(R.id.schedule_recycler)
        val scheduleRoot: View = itemView.findViewById(R.id.schedule_root)
        val scheduleEmptyText: TextView = itemView.findViewById(R.id.tv_schedule_empty)
    }

    /**
     * Alarm card; alarmTimeText is hidden together with the list when the day has no content
     * items.
     */
    class AlarmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_alarm)
        val alarmTimeText: TextView = itemView.findViewById(R.id.tv_start_time)
        val alarmRecycler: RecyclerView = itemView.findViewById(R.id.alarm_recycler)
        val dividerTop: View = itemView.findViewById(R.id.divider1)
        val alarmRoot: View = itemView.findViewById(R.id.alarm_root)
        val alarmEmptyText: TextView = itemView.findViewById(R.id.tv_alarm_empty)
    }

    /**
     * Subscription card; its empty text is made clickable and opens the subscription screen.
     */
    class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bookRoot: View = itemView.findViewById(R.id.book_root)
        val bookDivider: View = itemView.findViewById(R.id.divider1)
        private val textView: TextView = itemView.findViewById(R.id.tv_book)
        val bookRecycler: RecyclerView = itemView.findViewById(R.id.book_recycler)
        val bookEmptyText: TextView = itemView.findViewById(R.id.tv_book_empty)
    }

    /**
     * The ad row's ConstraintLayout, which receives the shared adContainer.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adRoot: ConstraintLayout

        init {
            adRoot = itemView.findViewById(R.id.ad_root)
        }
    }

    /**
     * Filler row with no bound data.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val logoImage: ImageView = itemView.findViewById(R.id.logo_bg)
    }

    // 广告位
    private fun bindAdViewHolder(holder: AdViewHolder, position: Int) {
        // Elevation follows theme.showShadow only when a theme exists; the rest moves the shared
        // adContainer into this row and tags it with the selected day's time.
        val themeBean = theme
        if (themeBean != null) {
            if (themeBean.showShadow) {
                holder.adRoot.elevation = 1.dpToPx()
            } else {
                holder.adRoot.elevation = 0f
            }
        }
        if (adContainer != null) {
            // The container is re-parented only when the row is empty. When the row already holds
            // a child it is left as it is, and only a missing tag is filled in.
            if (holder.adRoot.childCount == 0) {
                // Android allows a view only one parent, and addView throws IllegalStateException
                // for a view that still has one, so the container is first detached from wherever
                // it was.
                if (adContainer!!.parent != null) {
                    (adContainer!!.parent as ViewGroup).removeView(adContainer)
                }
                holder.adRoot.addView(adContainer)
                // The tag is written only while the container holds no ad content, so a container
                // that is already filled keeps the tag it had.
                if (almanacBean != null && adContainer!!.childCount == 0) {
                    Log.d("AdContainerTest", "add = $adContainer")
                    // The tag is the day's epoch-millisecond time written as a decimal string.
                    adTag = "${almanacBean!!.time}"
                    adContainer!!.tag = adTag
                }
            } else if (adContainer!!.tag == null) {
                if (almanacBean != null && adContainer!!.childCount == 0) {
                    Log.d("AdContainerTest", "add = $adContainer")
                    adTag = "${almanacBean!!.time}"
                    adContainer!!.tag = adTag
                }
            }
        } else {
            // With no container only the day's tag is remembered, and the row stays empty.
            almanacBean?.let {
                adTag = "${it.time}"
            }
        }
    }

    private fun bindAlarmViewHolder(holder: AlarmViewHolder, position: Int) {
        // Returns before touching any view when no day is selected, so a recycled holder keeps
        // whatever it showed last.
        val almanacBean = this.almanacBean ?: return
        val themeBean = theme
        if (themeBean != null) {
            holder.dividerTop.setBackgroundColor(themeBean.dividerColor)
            if (themeBean.showShadow) {
                holder.alarmRoot.elevation = 1.dpToPx()
            } else {
                holder.alarmRoot.elevation = 0f
            }
        }

        // Null or empty contentItems switch the card to its empty text; otherwise the list and the
        // start-time line are shown.
        if (almanacBean.contentItems == null || almanacBean.contentItems.isEmpty()) {
            holder.alarmRecycler.hide()
            holder.alarmTimeText.hide()
            holder.alarmEmptyText.show()
        } else {
            holder.alarmRecycler.show()
            holder.alarmTimeText.show()
            holder.alarmEmptyText.hide()

            val date = almanacBean.dateText
            // dateText is read as year, month and day separated by '-', and all three parts are
            // needed for arrDate[2] below.
            val arrDate = date.split("-")
            val dayPosition = almanacBean.time
            // The three parts fill the format arguments of alarm_start_time in order.
            holder.alarmTimeText.text = context.getString(R.string.alarm_start_time, arrDate[0], arrDate[1], arrDate[2])
            // A new AlarmInfoAdapter is built on every bind from the day's items, theme, dateText
            // and time.
            holder.alarmRecycler.adapter = AlarmInfoAdapter(context, almanacBean.contentItems, theme, almanacBean.dateText, almanacBean.time)
            holder.alarmRecycler.isNestedScrollingEnabled = false
            // The inner list reports that it cannot scroll vertically and has nested scrolling
            // off, so vertical drags scroll the outer list rather than this card.
            holder.alarmRecycler.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
    }

    private fun bindScheduleViewHolder(holder: ScheduleViewHolder, position: Int) {
        val almanacBean = this.almanacBean ?: return
        val themeBean = theme
        if (themeBean != null) {
            holder.scheduleDivider.setBackgroundColor(themeBean.dividerColor)
            if (themeBean.showShadow) {
                holder.scheduleRoot.elevation = 1.dpToPx()
            } else {
                holder.scheduleRoot.elevation = 0f
            }
        }
        // Null or empty taskItems show the empty text and hide the list.
        if (almanacBean.taskItems == null || almanacBean.taskItems.isEmpty()) {
            holder.scheduleEmptyText.show()
            holder.scheduleRecycler.hide()
        } else {
            holder.scheduleEmptyText.hide()
            holder.scheduleRecycler.show()
            // The day of month is parsed from the third '-' part of dateText, so a part "07" gives
            // 7. toInt throws NumberFormatException if that part is not numeric.
            holder.scheduleRecycler.adapter = ScheduleInfoAdapter(context, almanacBean.dateText.split("-")[2].toInt(), theme, almanacBean.taskItems)
            holder.scheduleRecycler.isNestedScrollingEnabled = false
            holder.scheduleRecycler.isFocusableInTouchMode = false
            holder.scheduleRecycler.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
    }

    private fun bindBookViewHolder(holder: BookViewHolder, position: Int) {
        val almanacBean = this.almanacBean ?: return
        val themeBean = theme
        if (themeBean != null) {
            holder.bookDivider.setBackgroundColor(themeBean.dividerColor)
            if (themeBean.showShadow) {
                holder.bookRoot.elevation = 1.dpToPx()
            } else {
                holder.bookRoot.elevation = 0f
            }
        }
        // With no calendar items, the empty text gets a SubscriptionClickListener and opens the
        // subscription screen when tapped.
        if (almanacBean.calendarItems == null || almanacBean.calendarItems.isEmpty()) {
            holder.bookRecycler.hide()
            holder.bookEmptyText.show()
            holder.bookEmptyText.setOnClickListener(SubscriptionClickListener(almanacBean, this, holder))
        } else {
            holder.bookRecycler.show()
            holder.bookEmptyText.hide()
            // Uses the same day-of-month parsing as the schedule card.
            holder.bookRecycler.adapter = BookInfoAdapter(context, almanacBean.dateText.split("-")[2].toInt(), theme, almanacBean.calendarItems)
            holder.bookRecycler.isNestedScrollingEnabled = false
            holder.bookRecycler.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * Applies theme styling first. It then fills the card either with the current day's values
     * when nothing is selected, or with the bean's date, lunar text, festivals and suit/unsuit
     * rows.
     */
    private fun bindAlmanacViewHolder(holder: AlmanacViewHolder, position: Int) {
        // set ui.
        theme?.let {
            // Style 1 hides the card's root, but the texts below are still bound.
            if (it.almanacStyle == 1) {
                holder.almanacRoot.hide()
            } else {
                holder.almanacRoot.show()
                holder.dateText.setTextColor(it.primaryTextColor)
                holder.dateDetailText.setTextColor(it.primaryTextColor)
                holder.lunarText.setTextColor(it.secondaryTextColor)
                holder.festivalText.setTextColor(it.secondaryTextColor)

                holder.divider.setBackgroundColor(it.dividerColor)

                holder.suitText.setTextColor(it.secondaryTextColor)
                holder.unsuitText.setTextColor(it.secondaryTextColor)

                if (it.showShadow) {
                    holder.almanacRoot.elevation = 1.dpToPx()
                } else {
                    holder.almanacRoot.elevation = 0f
                }
            }
        }
        // With no selection every value comes from a fresh Calendar at the current time, the
        // suit/unsuit rows are hidden, and the method returns early.
        if (almanacBean == null) {
            val calendar = Calendar.getInstance()

            holder.dateText.text = calendar.timeInMillis.formatDate(datePattern)
            holder.dateDetailText.text = CalendarUtils.getWeekText(calendar.timeInMillis) + CalendarUtils.getDaySuffix(calendar.timeInMillis)
            // Calendar.MONTH is zero-based, hence the +1 before the lunar conversion. lunarDate[0]
            // serves as the lunar year for the animal and gan-zhi lookups.
            val lunarDate = LunarCalendar.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            val animalInfo = lunarHelper.getAnimal(lunarDate[0])
            setAnimalImages(animalInfo, holder.animalImage, holder.animalBgImage, true)
            val pHon = lunarHelper.getGanZhiYear(lunarDate[0])
            val lunarHour = lunarHelper.getLunarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH))
            // Joins the lunar date, the gan-zhi year, the animal followed by 年, and the
            // constellation of the solar month and day.
            val lunarText = lunarHour + " " +
                    pHon +
                    animalInfo + "年 " +
                    ConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            holder.lunarText.text = lunarText
            // The festival line starts with the week of the year formatted into
            // calendar_week_info2.
            var weekInfo = getFormattedString(R.string.calendar_week_info2, calendar.get(Calendar.WEEK_OF_YEAR).toString())
            // A lunar festival is appended only when CalendarUtils.isShowLunarFestival() is true
            // and the lookup returns text that is not blank.
            val solarTerm = if (CalendarUtils.isShowLunarFestival()) lunarHelper.getLunarFestival(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)) else ""
            if (solarTerm != null && solarTerm.isNotBlank()) {
                weekInfo = "$weekInfo $solarTerm"
            }
            holder.festivalText.text = weekInfo

            holder.suitFlagText.hide()
            holder.suitText.hide()
            holder.unsuitFlagText.hide()
            holder.unsuitText.hide()

            // This branch sets only the 12dp left padding, with no bottom padding.
            holder.almanacRoot.setPadding(12.dpToPx().toInt(), 0, 0, 0)
            return
        }

        holder.dateText.text = almanacBean!!.time.formatDate(datePattern)

        // The shared calendar is moved to the bean's time, so the week suffix, the constellation
        // and the week-of-year below all describe the selected day.
        calendar.timeInMillis = almanacBean!!.time
        val dateInfo = CalendarUtils.getWeekText(almanacBean!!.time) + CalendarUtils.getDaySuffix(calendar.timeInMillis)
        holder.dateDetailText.text = dateInfo
        // The lunar values come from dateText's year, month and day, while the headline, week and
        // constellation come from time, so both fields must describe the same day.
        val dateArray = almanacBean!!.dateText.split("-")
        val lunarDate = LunarCalendar.solarToLunar(dateArray[0].toInt(), dateArray[1].toInt(), dateArray[2].toInt())
        val animalInfo = lunarHelper.getAnimal(lunarDate[0])
        setAnimalImages(animalInfo, holder.animalImage, holder.animalBgImage, true)
        val pHon = lunarHelper.getGanZhiYear(lunarDate[0])
        val lunarHour = lunarHelper.getLunarDate(dateArray[0].toInt(), dateArray[1].toInt(), dateArray[2].toInt())
        val lunarText = lunarHour +
                " " +
                pHon +
                animalInfo +
                "年 " +
                ConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        holder.lunarText.text = lunarText
        var weekInfo = getFormattedString(R.string.calendar_week_info2, calendar.get(Calendar.WEEK_OF_YEAR).toString())
        val solarTerm = if (CalendarUtils.isShowLunarFestival()) lunarHelper.getLunarFestival(dateArray[0].toInt(), dateArray[1].toInt(), dateArray[2].toInt()) else ""

        val solarTermList = solarTerm
        // Merges the bean's own text with the lunar festival. Blank text shows only the festival;
        // when both exist, the text is dropped if the festival already contains it.
        if (almanacBean!!.text == null || almanacBean!!.text!!.isBlank()) {
            if (solarTermList != null && solarTermList.isNotBlank()) {
                weekInfo = "$weekInfo $solarTermList"
            }
        } else {
            if (solarTermList != null && !solarTermList.isBlank()) {
                // A 节 is removed before the containment test, so the text "中秋节" counts as present
                // in any festival string containing "中秋", and the line then shows only the week
                // info and the festival.
                if (!solarTermList.contains(almanacBean!!.text!!.replace("节", ""))) {
                    weekInfo = "$weekInfo ${almanacBean!!.text} $solarTermList"
                } else {
                    weekInfo = "$weekInfo $solarTermList"
                }
            } else {
                weekInfo = "$weekInfo ${almanacBean!!.text}"
            }
        }

        holder.festivalText.text = weekInfo

        // The divider starts invisible, keeping its space, and is shown when either the subtitle
        // row or the title row appears.
        holder.divider.invisible()
        // A subtitle that is not blank fills the suit row.
        if (almanacBean!!.subtitle != null && almanacBean!!.subtitle!!.isNotBlank()) {
            holder.divider.show()
            holder.suitFlagText.show()
            holder.suitText.show()
            holder.suitText.text = almanacBean!!.subtitle
        } else {
            holder.suitFlagText.hide()
            holder.suitText.hide()
        }

        // A title that is not blank fills the unsuit row and gives left padding only.
        if (almanacBean!!.title != null && almanacBean!!.title!!.isNotBlank()) {
            holder.divider.show()
            holder.unsuitFlagText.show()
            holder.unsuitText.show()
            holder.unsuitText.text = almanacBean!!.title
            holder.almanacRoot.setPadding(12.dpToPx().toInt(), 0, 0, 0)
        } else {
            holder.unsuitFlagText.hide()
            holder.unsuitText.hide()
            // A 12dp bottom padding is added only when the subtitle row is the last visible row;
            // with neither row the card gets left padding only.
            if (almanacBean!!.subtitle != null && almanacBean!!.subtitle!!.isNotBlank()) {
                holder.almanacRoot.setPadding(12.dpToPx().toInt(), 0, 0, 12.dpToPx().toInt())
            } else {
                holder.almanacRoot.setPadding(12.dpToPx().toInt(), 0, 0, 0)
            }
        }
    }

    /**
     * Maps the animal name from LunarCalendar.getAnimal to its icon, and isSelected picks the _l
     * background over the _s one; both callers here pass true. A name that matches no branch sets
     * nothing, so the views keep their previous images.
     */
    private fun setAnimalImages(animalInfo: String, animalImage: ImageView, animalBgImage: ImageView, isSelected: Boolean) {
        when (animalInfo) {
            "兔" -> {
                animalImage.setImageResource(R.drawable.rabbit)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_rabbit_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_rabbit_s)
                }
            }
            "牛" -> {
                animalImage.setImageResource(R.drawable.cow)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_cow_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_cow_s)
                }
            }
            "狗" -> {
                animalImage.setImageResource(R.drawable.dog)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_dog_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_dog_s)
                }
            }
            "猪" -> {
                animalImage.setImageResource(R.drawable.pig)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_pig_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_pig_s)
                }
            }
            "猴" -> {
                animalImage.setImageResource(R.drawable.monkey)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_monkey_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_monkey_s)
                }
            }
            "羊" -> {
                animalImage.setImageResource(R.drawable.sheep)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_sheep_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_sheep_s)
                }
            }
            "虎" -> {
                animalImage.setImageResource(R.drawable.tiger)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_tiger_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_tiger_s)
                }
            }
            "蛇" -> {
                animalImage.setImageResource(R.drawable.snake)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_snake_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_snake_s)
                }
            }
            "马" -> {
                animalImage.setImageResource(R.drawable.horse)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_horse_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_horse_s)
                }
            }
            "鸡" -> {
                animalImage.setImageResource(R.drawable.rooster)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_rooster_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_rooster_s)
                }
            }
            "鼠" -> {
                animalImage.setImageResource(R.drawable.mouse)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_mouse_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_mouse_s)
                }
            }
            "龙" -> {
                animalImage.setImageResource(R.drawable.dragon)
                if (isSelected) {
                    animalBgImage.setImageResource(R.drawable.bg_dragon_l)
                } else {
                    animalBgImage.setImageResource(R.drawable.bg_dragon_s)
                }
            }
        }
    }

    /**
     * Receives the theme despite its name, stores it, and rebinds every row so the new colors
     * apply.
     */
    override fun setOnDateSelected(theme: CalendarTheme) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the row set from nothing. The almanac, book, schedule, alarm and both filler rows
     * are always added, and the ad row only when the application's ad config enables ads. This
     * gives 7 rows with ads and 6 without.
     */
    override fun onDateSelected(almanacBean: CalendarInfo?) {
        this.almanacBean = almanacBean
        viewTypeFlags = 0
        viewTypeFlags = viewTypeFlags or TYPE_ALMANAC
        //深V与非深V都展示闹铃
        val wmApp = WMApplication.getApp()
        if (wmApp.getAdConfig().isAdEnabled()) {
            viewTypeFlags = viewTypeFlags or TYPE_AD
        }
        viewTypeFlags = viewTypeFlags or TYPE_EMPTY
        viewTypeFlags = viewTypeFlags or TYPE_BOOK
        viewTypeFlags = viewTypeFlags or TYPE_SCHEDULE
        viewTypeFlags = viewTypeFlags or TYPE_ALARM
        viewTypeFlags = viewTypeFlags or TYPE_BOTTOM_EMPTY
        notifyDataSetChanged()
    }

    /**
     * Counts one row per set flag, so adding a row type needs both a flag test here and a position
     * in getItemViewType.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (viewTypeFlags and TYPE_ALMANAC != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_ALARM != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_SCHEDULE != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_BOOK != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_AD != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_EMPTY != 0) {
            count++
        }
        if (viewTypeFlags and TYPE_BOTTOM_EMPTY != 0) {
            count++
        }
        return count
    }

    /**
     * Positions 0 to 3 are fixed whatever the flags are, and positions 4 and 5 shift when the ad
     * row is absent. With ads, 4 is the ad, 5 the filler and 6 the bottom filler; without ads the
     * count is 6, so 4 is the filler and 5 the bottom filler. Any other position falls back to the
     * almanac.
     */
    override fun getItemViewType(position: Int): Int =
            when (position) {
                0 -> TYPE_ALMANAC
                1 -> TYPE_SCHEDULE
                2 -> TYPE_BOOK
                3 -> TYPE_ALARM
                4 -> if (viewTypeFlags and TYPE_AD != 0) TYPE_AD else TYPE_EMPTY
                5 -> if (viewTypeFlags and TYPE_AD != 0) TYPE_EMPTY else TYPE_BOTTOM_EMPTY
                6 -> TYPE_BOTTOM_EMPTY
                else -> TYPE_ALMANAC
            }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Branches on getItemViewType(position) rather than the holder's stored type. The casts hold
     * because onCreateViewHolder builds the matching holder class for each type, and positions are
     * fixed to types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_ALMANAC) {
            bindAlmanacViewHolder(holder as AlmanacViewHolder, position)
        } else if (type == TYPE_BOOK) {
            bindBookViewHolder(holder as BookViewHolder, position)
        } else if (type == TYPE_SCHEDULE) {
            bindScheduleViewHolder(holder as ScheduleViewHolder, position)
        } else if (type == TYPE_ALARM) {
            bindAlarmViewHolder(holder as AlarmViewHolder, position)
        } else if (type == TYPE_AD) {
            bindAdViewHolder(holder as AdViewHolder, position)
        } else if (type == TYPE_EMPTY) {
            bindEmptyViewHolder(holder as EmptyViewHolder, position)
        } else if (type == TYPE_BOTTOM_EMPTY) {
            bindBottomEmptyViewHolder(holder as BaseViewHolder, position)
        } else {
            bindAlmanacViewHolder(holder as AlmanacViewHolder, position)
        }
    }

    /**
     * The filler rows are static layouts, so there is nothing to bind.
     */
    private fun bindEmptyViewHolder(holder: EmptyViewHolder, position: Int) {
    }

    private fun bindBottomEmptyViewHolder(holder: BaseViewHolder, position: Int) {
    }

    /**
     * Inflates each layout with attachToRoot false, because RecyclerView attaches the view itself.
     * The bottom filler uses the library's BaseViewHolder, and an unknown type falls back to the
     * almanac card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ALMANAC) {
            val view = inflater.inflate(R.layout.adapter_almanac_day_info_layout, parent, false)
            return AlmanacViewHolder(view)
        } else if (viewType == TYPE_BOOK) {
            val view = inflater.inflate(R.layout.adapter_book_info_layout, parent, false)
            return BookViewHolder(view)
        } else if (viewType == TYPE_SCHEDULE) {
            val view = inflater.inflate(R.layout.adapter_schedule_info_layout, parent, false)
            return ScheduleViewHolder(view)
        } else if (viewType == TYPE_ALARM) {
            val view = inflater.inflate(R.layout.adapter_alarm_info_layout, parent, false)
            return AlarmViewHolder(view)
        } else if (viewType == TYPE_AD) {
            val view = inflater.inflate(R.layout.adapter_ad_view_layout, parent, false)
            return AdViewHolder(view)
        } else if (viewType == TYPE_EMPTY) {
            val view = inflater.inflate(R.layout.adapter_calendar_empty_layout, parent, false)
            return EmptyViewHolder(view)
        } else if (viewType == TYPE_BOTTOM_EMPTY) {
            val view = inflater.inflate(R.layout.adapter_calendar_bottom_empty_layout, parent, false)
            return BaseViewHolder(view)
        }
        val view = inflater.inflate(R.layout.adapter_almanac_day_info_layout, parent, false)
        return AlmanacViewHolder(view)
    }
}
