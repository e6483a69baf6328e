/*
 * Sends a note copy request and returns the nullable response body.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestSendNote

suspend fun sendCopyNoteCall(mgr: MessageApiManager, requestBox: MsgRequestSendNote): ApiResult? {
    return mgr.apiOf().copyNote(requestBox).execute().body()
}
