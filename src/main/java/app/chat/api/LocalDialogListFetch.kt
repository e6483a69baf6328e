package app.chat.api

import app.contacts.ResultCallback
import app.message.MessageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localDialogListFetch(callback: ResultCallback<List<MessageItem>>, type: Int) {
    // The query runs on IO, and the callback then runs back on the caller's dispatcher.
    val list = withContext(Dispatchers.IO) {
        localDialogListSuspend(type)
    }
    callback.onResult(list)
}
