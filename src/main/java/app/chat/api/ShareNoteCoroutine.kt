/*
 * Sends a shared-note request with a blocking call and returns the reply body, which may be null.
 */
package app.chat.api

import app.base2.ApiResult
import cn.cynevik.calendar.android.api.gson.MsgRequestShareNote

internal suspend fun shareNoteCoroutine(
    api: MessageApiManager,
    note: MsgRequestShareNote
) : ApiResult? {
    return api.api.sendShareNote(note).execute().body()
}
