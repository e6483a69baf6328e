/*
 * Requests user info without any request object; the result may be null.
 */
package app.chat.api

import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult

suspend fun userMobileInfoCall(mgr: MessageApiManager): UserWmIDInfoResult? {
    return mgr.apiOf().getUserWmIdInfo().execute().body()
}
