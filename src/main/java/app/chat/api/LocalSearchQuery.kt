/*
 * Searches one channel's local messages for text. It keeps only rows that are not deleted and
 * whose recalled and type fields are both 0, newest first.
 */
package app.chat.api

import app.message.ChatMessage
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.dao.MessageItemEntityDao

fun localSearchQuery(ownerID: String, channelID: String, searchText: String): List<ChatMessage> {
    return WMApplication.getInstance().daoSession.messageItemEntityDao
        .queryBuilder()
        .where(MessageItemEntityDao.Properties.Owner_id.eq(ownerID))
        .where(MessageItemEntityDao.Properties.Channel_id.eq(channelID))
        .where(MessageItemEntityDao.Properties.Is_deleted.eq(false))
        .where(MessageItemEntityDao.Properties.Is_recalled.eq(0))
        .where(MessageItemEntityDao.Properties.Type.eq(0))
        .where(MessageItemEntityDao.Properties.Content.like("%$searchText%"))
        .orderDesc(MessageItemEntityDao.Properties.Created_on)
        .list()
}
