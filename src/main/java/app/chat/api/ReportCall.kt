/*
 * Sends a report request and returns the nullable response body.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestReport

suspend fun reportCall(mgr: MessageApiManager, requestBox: MsgRequestReport): ApiResult? {
    return mgr.apiOf().report(requestBox).execute().body()
}
