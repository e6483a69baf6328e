/*
 * Sends an ordinary chat message and records its progress in the local message table, setting kind
 * 1 while it is sent and then 0 or 2 once the reply arrives.
 */
package app.chat.api

import app.message.ChatMessage
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage
import cn.cynevik.calendar.android.api.gson.MsgSendMessageResult
import cn.cynevik.calendar.android.dao.MessageItemEntityDao

internal suspend fun sendMessageCoroutine(
    message: MsgRequestSendMessage,
    msgEntity: ChatMessage,
    api: MessageApiManager
): MsgSendMessageResult? {
    val dao = WMApplication.getInstance().daoSession.messageItemEntityDao
    // The row is matched on channel, sender and message uuid, so a resend of a message already
    // stored does not insert a second row.
    val recode = dao.queryBuilder()
        .where(MessageItemEntityDao.Properties.Channel_id.eq(message.channel_id))
        .where(MessageItemEntityDao.Properties.Owner_id.eq(message.sender_id))
        .where(MessageItemEntityDao.Properties.Msg_uuid.eq(message.getMsg_uuid()))
        .unique()

    if (recode == null) {
        msgEntity.kind = 1
        dao.insert(msgEntity)
    }

    val result = try {
        api.api.sendMessage(message).execute().body()
    } catch (e: Exception) {
        msgEntity.kind = 2
        dao.update(msgEntity)
        throw e
    }

    if (result != null && result.isOk()) {
        result.data?.updateServerIDs(msgEntity)
        msgEntity.kind = 0
        dao.update(msgEntity)
    } else {
        msgEntity.kind = 2
        dao.update(msgEntity)
    }

    return result
}
