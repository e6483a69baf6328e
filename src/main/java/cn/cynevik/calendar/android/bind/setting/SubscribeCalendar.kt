/*
 * Describes a subscribed calendar by name, color, URL and sync frequency, and bases its identity
 * on the URL alone.
 */
package cn.cynevik.calendar.android.bind.setting

import androidx.annotation.Keep
import app.schedule.model.ThemeColors

@Keep
data class SubscribeCalendar @JvmOverloads constructor(
    var name: String = "",
    var color: Int = ThemeColors.getThemeColor(0),
    var url: String = "",
    var syncFreq: Int = 1440,
) {
    /**
     * Only url is compared, so two subscriptions that share a url but differ in name, color or
     * frequency are equal, which matches hashCode and match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubscribeCalendar

        if (url != other.url) return false

        return true
    }

    fun match(subscribeCalendar: SubscribeCalendar): Boolean = subscribeCalendar.url == this.url
    override fun hashCode(): Int {
        return url.hashCode()
    }
}
