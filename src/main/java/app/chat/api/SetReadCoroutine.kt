/*
 * Marks secret messages as read with a blocking call and returns the reply body, which may be
 * null.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead

internal suspend fun setReadCoroutine(
    api: MessageApiManager,
    read: MsgRequestSetRead
) : ApiResult? {
    return api.api.setSecretMessageRead(read).execute().body()
}
