/*
 * Loads the current user's stored conversations of one channel type and hands them to a callback.
 * The database query runs on the IO dispatcher, and the callback is called only once the query has
 * returned, back on the caller's coroutine context.
 */
package app.chat.api

import app.contacts.ResultCallback
import app.base.util.UserSession
import app.message.MessageItem
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.dao.MessageDialogEntityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localDialogListFetch(callback: ResultCallback<List<MessageItem>>, type: Int) {
    val list = withContext(Dispatchers.IO) {
        localDialogListSuspend(type)
    }
    // This runs after withContext returns, so it is on the caller's context, not on an IO thread.
    callback.onResult(list)
}

/**
 * The current user's conversations of one channel type that are not deleted, most recently
 * updated first.
 */
fun localDialogListSuspend(type: Int): List<MessageItem> {
    return WMApplication.getInstance().daoSession.messageDialogEntityDao
        .queryBuilder()
        .where(MessageDialogEntityDao.Properties.Owner_id.eq(UserSession.getUserIdString()))
        .where(MessageDialogEntityDao.Properties.Channel_type.eq(type))
        .where(MessageDialogEntityDao.Properties.Is_deleted.eq(false))
        .orderDesc(MessageDialogEntityDao.Properties.Updated_on)
        .list()
}
