/*
 * Asks the server to recall a message and returns the nullable response body.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestRecall

suspend fun recallMessageCall(mgr: MessageApiManager, requestBox: MsgRequestRecall): ApiResult? {
    return mgr.apiOf().recallMessage(requestBox).execute().body()
}
