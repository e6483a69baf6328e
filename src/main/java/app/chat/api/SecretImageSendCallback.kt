/*
 * Handles an image upload for a secret message without touching the database. The preview URL and
 * kind are changed only on the in-memory msgEntity, and sending goes through sendSecretMessage.
 */
package app.chat.api

import app.contacts.ResultCallback
import app.message.ChatMessage
import app.upload.UploadInfo
import app.upload.UploadListener
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class SecretImageSendCallback
    internal constructor(
        private val json: JSONObject,
        private val msgEntity: ChatMessage,
        private val message: MsgRequestSendMessage,
        private val api: MessageApiManager,
        private val callback: ResultCallback<ChatMessage>
) : UploadListener {

    override fun onError(throwable: Throwable) {
        api.scope.launch {
            // Only the in-memory kind changes, and nothing is written to storage.
            msgEntity.kind = 2
            callback.onError(throwable)
        }
    }

    override fun onProgress(current: Long, total: Long) {}

    override fun onSuccess(result: String, info: UploadInfo) {
        try {
            json.put("url", "https://imapi.example/api/v1/preview/" + info.fileId)
            // rawContent keeps the _path entry, which is removed further down just before the
            // content is set on the request.
            msgEntity.rawContent = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.remove("_path")
        message.setContent(json.toString())
        api.sendSecretMessage(message, msgEntity, callback)
    }
}
