/*
 * Queries the local message table for one owner and one channel, skips rows marked deleted, and
 * returns the rest oldest first.
 */
package app.chat.api

import app.message.ChatMessage
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.dao.MessageItemEntityDao

fun localHistoriesQuery(ownerID: String, channelID: String): List<ChatMessage> {
    return WMApplication.getInstance().daoSession.messageItemEntityDao
        .queryBuilder()
        .where(MessageItemEntityDao.Properties.Owner_id.eq(ownerID))
        .where(MessageItemEntityDao.Properties.Channel_id.eq(channelID))
        .where(MessageItemEntityDao.Properties.Is_deleted.eq(false))
        .orderAsc(MessageItemEntityDao.Properties.Created_on)
        .list()
}
