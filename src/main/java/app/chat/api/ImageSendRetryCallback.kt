/*
 * Handles the upload result when an image message is retried, with the same steps as
 * ImageSendCallback. On success it saves the preview URL to the stored row, removes _path and
 * sends through MessageApiManager.sendMessage.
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

class ImageSendRetryCallback
    internal constructor(
        private val json: JSONObject,
        private val msgEntity: ChatMessage,
        private val dao: MessageItemEntityDao,
        private val message: MsgRequestSendMessage,
        private val api: MessageApiManager,
        private val callback: ResultCallback<ChatMessage>
) : UploadListener {

    override fun onError(throwable: Throwable) {
        // On failure the row gets kind 2 and is written through the DAO inside the manager's
        // scope, and only then is the caller told of the error.
        api.scope.launch {
            msgEntity.kind = 2
            dao.update(msgEntity)
            callback.onError(throwable)
        }
    }

    override fun onProgress(current: Long, total: Long) {}

    override fun onSuccess(result: String, info: UploadInfo) {
        try {
            json.put("url", "https://imapi.example/api/v1/preview/" + info.fileId)
            msgEntity.rawContent = json.toString()
            dao.update(msgEntity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // _path is removed only after rawContent has been copied, so the saved row keeps it but
        // the server never sees it.
        json.remove("_path")
        message.setContent(json.toString())
        api.sendMessage(message, msgEntity, callback)
    }
}
