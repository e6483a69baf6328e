package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A page that can stand as a home tab of the main screen. As a home tab it shows the user entry
 * (avatar, name, unread dot) instead of the view it hides there, such as a back button.
 */
interface HomeTabHost {
    /** True when the page was created as a home tab. */
    fun isHomeSelected(): Boolean

    /** The user entry shown on the home tab. */
    fun getTabView(): View?

    fun getNameView(): TextView? = null

    fun getAvatarView(): ImageView?

    /** Shown only when the page is not a home tab. */
    fun getHideView(): View?

    /** Where a tap opens the personal center or the login. */
    fun getLoginView(): View?

    /** The unread-message dot or count. */
    fun getUnreadView(): View?
}
