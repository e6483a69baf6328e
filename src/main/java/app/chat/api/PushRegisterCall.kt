/*
 * Sends a push registration request and returns the response body, which may be null.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestPushRegister

suspend fun pushRegisterCall(mgr: MessageApiManager, requestBox: MsgRequestPushRegister): ApiResult? {
    return mgr.apiOf().registerPush(requestBox).execute().body()
}
