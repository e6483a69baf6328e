/*
 * Runs a text search over one channel's stored messages on the IO dispatcher and then passes the
 * matches to the callback.
 */
package app.chat.api

import app.contacts.ResultCallback
import app.message.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localSearchFetch(callback: ResultCallback<List<ChatMessage>>, ownerID: String, channelID: String, searchText: String) {
    val list = withContext(Dispatchers.IO) {
        localSearchQuery(ownerID, channelID, searchText)
    }
    callback.onResult(list)
}
