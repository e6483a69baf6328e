/*
 * Fetches a secret channel's history. Nothing here switches dispatcher, so execute() runs on the
 * caller's context.
 */
package app.chat.api

import cn.cynevik.calendar.android.api.gson.MsgGetHistoriesResult
import cn.cynevik.calendar.android.api.gson.MsgRequestSecretChannelHistories

suspend fun secretHistoriesCall(mgr: MessageApiManager, requestBox: MsgRequestSecretChannelHistories): MsgGetHistoriesResult? {
    return mgr.apiOf().getSecretChannelHistories(requestBox).execute().body()
}
