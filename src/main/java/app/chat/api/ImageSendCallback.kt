/*
 * Takes the result of an image upload for a chat message and keeps the stored message row in step
 * through the DAO. On success it passes the message to MessageApiManager.sendMessage, and on
 * failure it reports to the caller. Progress is ignored.
 */
package app.chat.api

import app.contacts.ResultCallback
import app.message.ChatMessage
import app.upload.UploadInfo
import app.upload.UploadListener
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage
import cn.cynevik.calendar.android.dao.MessageItemEntityDao
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ImageSendCallback
    internal constructor(
        private val json: JSONObject,
        private val msgEntity: ChatMessage,
        private val dao: MessageItemEntityDao,
        private val message: MsgRequestSendMessage,
        private val api: MessageApiManager,
        private val callback: ResultCallback<ChatMessage>
) : UploadListener {

    override fun onError(throwable: Throwable) {
        // This runs on the manager's scope, and the row is saved with kind 2 before the caller's
        // onError is called.
        api.scope.launch {
            msgEntity.kind = 2
            dao.update(msgEntity)
            callback.onError(throwable)
        }
    }

    override fun onProgress(current: Long, total: Long) {}

    override fun onSuccess(result: String, info: UploadInfo) {
        try {
            // The row saves JSON that still holds _path, and only the outgoing copy drops it. A
            // JSONException is printed and the send still goes ahead.
            json.put("url", "https://imapi.example/api/v1/preview/" + info.fileId)
            msgEntity.rawContent = json.toString()
            dao.update(msgEntity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.remove("_path")
        message.setContent(json.toString())
        api.sendMessage(message, msgEntity, callback)
    }
}
