package cn.cynevik.calendar.android.calendar.adapter

import android.view.View
import calendarkit.core.base.info.DayInfo
import cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity
import cn.cynevik.calendar.android.util.ActivityNavigator

/**
 * Opens the subscription pager using the adapter's context; the clicked view itself is ignored.
 */
internal class SubscriptionClickListener(private val dayInfo: DayInfo, private val adapter: CalendarDayInfoAdapter, holder: CalendarDayInfoAdapter.BookViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.startActivity(adapter.context, SubscriptionPagerActivity::class.java)
    }
}
