/*
 * Reads one channel's stored message history on the IO dispatcher, then gives the list to the
 * callback on the caller's context.
 */
package app.chat.api

import app.contacts.ResultCallback
import app.note.model.NoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localHistoriesFetch(callback: ResultCallback<List<NoteItem>>, ownerID: String, channelID: String) {
    val list = withContext(Dispatchers.IO) {
        localHistoriesQuery(ownerID, channelID)
    }
    callback.onResult(list)
}
