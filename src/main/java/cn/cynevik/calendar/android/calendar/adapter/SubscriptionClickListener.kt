/*
 * Opens SubscriptionPagerActivity through AppUtils.launchActivity with the adapter's context when
 * the empty subscription card created in CalendarDayInfoAdapter's book binding is tapped.
 */
package cn.cynevik.calendar.android.calendar.adapter

import android.view.View
import app.calendar2.CalendarInfo
import cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity
import app.util.AppUtils
internal class SubscriptionClickListener(private val dayInfo: CalendarInfo, private val adapter: CalendarDayInfoAdapter, holder: CalendarDayInfoAdapter.BookViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.launchActivity(adapter.context, SubscriptionPagerActivity::class.java)
    }
}
