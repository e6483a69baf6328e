/*
 * Sends a secret message in a blocking call and saves nothing locally, changing only msgEntity's
 * server IDs and kind.
 */
package app.chat.api

import app.message.ChatMessage
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage
import cn.cynevik.calendar.android.api.gson.MsgSendMessageResult

internal suspend fun secretMessageCoroutine(
    api: MessageApiManager,
    message: MsgRequestSendMessage,
    msgEntity: ChatMessage
): MsgSendMessageResult? {
    val result = api.api.sendSecretMessage(message).execute().body()
    if (result != null && result.isOk()) {
        result.data?.updateServerIDs(msgEntity)
        msgEntity.kind = 0
    } else {
        // A null body or a reply that is not OK sets kind 2.
        msgEntity.kind = 2
    }
    return result
}
