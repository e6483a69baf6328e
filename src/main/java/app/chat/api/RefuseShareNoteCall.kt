/*
 * Declines a shared note using the same request type as accepting one, and returns the nullable
 * body.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptShareNote

suspend fun refuseShareNoteCall(mgr: MessageApiManager, requestBox: MsgRequestAcceptShareNote): ApiResult? {
    return mgr.apiOf().refuseShareNote(requestBox).execute().body()
}
