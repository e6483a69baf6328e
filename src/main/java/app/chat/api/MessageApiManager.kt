/*
 * Wraps the chat server's Retrofit API and the local message and dialog tables behind
 * callback-style methods. Most methods launch in scope, a main-thread coroutine scope with a
 * supervisor job. They run the blocking Retrofit call or DAO query inside
 * withContext(ioDispatcher) and then hand the body to a ResultCallback on the main thread, turning
 * a null body into an IOException. The pull methods run on RxJava's io scheduler instead: they
 * fetch pages from the server, merge them into the local tables and report whether any rows
 * arrived. A second set of overloads runs in resetScope on the IO dispatcher and gives a Boolean
 * or a nullable result to a plain function on that thread. Image sends first upload the file
 * through MsgOssUploader, passing this manager to the upload callback.
 */
package app.chat.api

import app.api2.MessageApi2
import app.base.util.UserSession
import app.base2.ApiResult
import app.contacts.ResultCallback
import app.file.FileUtils
import app.image.ImageUtils
import app.message.ChatMessage
import app.message.MessageItem
import app.network.ApiClient
import app.note.model.NoteItem
import app.upload.MsgOssUploader
import app.util.Md5Utils
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.api.gson.MsgClearChannelHistoriesResult
import cn.cynevik.calendar.android.api.gson.MsgCreateChannelResult
import cn.cynevik.calendar.android.api.gson.MsgGetHistoriesResult
import cn.cynevik.calendar.android.api.gson.MsgPullDialogListResult
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptCopyNote
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptShareNote
import cn.cynevik.calendar.android.api.gson.MsgRequestCreateChannel
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteDialog
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteHistories
import cn.cynevik.calendar.android.api.gson.MsgRequestForward
import cn.cynevik.calendar.android.api.gson.MsgRequestPullDialogList
import cn.cynevik.calendar.android.api.gson.MsgRequestPullHistoryList
import cn.cynevik.calendar.android.api.gson.MsgRequestPushRegister
import cn.cynevik.calendar.android.api.gson.MsgRequestRecall
import cn.cynevik.calendar.android.api.gson.MsgRequestReport
import cn.cynevik.calendar.android.api.gson.MsgRequestSecretChannelHistories
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage
import cn.cynevik.calendar.android.api.gson.MsgRequestSendNote
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead
import cn.cynevik.calendar.android.api.gson.MsgRequestShareNote
import cn.cynevik.calendar.android.api.gson.MsgRequestTyping
import cn.cynevik.calendar.android.api.gson.MsgSendMessageResult
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult
import cn.cynevik.calendar.android.dao.MessageDialogEntityDao
import cn.cynevik.calendar.android.dao.MessageItemEntityDao
import kotlinx.coroutines.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import cn.cynevik.calendar.android.api.gson.MsgRequestClearChannelHistories
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Requests to the message server and the local message store. The calls that take a ResultCallback
 * answer on the main thread; the ones that take a function answer on a background thread.
 */
class MessageApiManager {

    /**
     * One MessageApi2 instance is built when the manager is constructed and is shared by every
     * method. apiOf returns this same instance, not a new one.
     */
    val api: MessageApi2 = ApiClient.getInstance().newRetrofitBuilder(false, true).build()
        .create(MessageApi2::class.java)

    /**
     * Uses the main dispatcher, so code after each withContext(ioDispatcher) block runs on the
     * main thread, including every ResultCallback call. It is a var because resetScope() swaps in
     * a fresh scope, and callbackContext checks whichever scope is current when an exception
     * arrives.
     */
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun apiOf(): MessageApi2 = api

    /**
     * Runs the blocking execute() calls and DAO queries in the scope-based methods. The completion
     * overloads use Dispatchers.IO directly instead.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    // 最多拉取5页会话，每页20条，从本地最新的 modify_id 开始
    private fun pullDialogsAndSave(owner_id: Int): Boolean {
        // Blocking: each page is one synchronous HTTP request plus DAO reads and writes, so this
        // must run off the main thread; pullDialogList runs it on RxJava's io scheduler. An
        // IOException from execute() propagates out and ends the loop.
        val entityDao = WMApplication.getInstance().daoSession.messageDialogEntityDao
        var totalCount = 0
        // The cursor is read again from the database on every pass, so rows saved from one page
        // move the cursor for the next. Example: pages of 20 then 7 make totalCount 27 and return
        // true at the short page. Five full pages return true after 100 rows, and an empty first
        // page returns false. A null body or null data skips that page without stopping, so the
        // same cursor is sent again on the next pass.
        for (page in 1..5) {
            // Finds the newest local dialog of this owner by Modify_id. Its version, or 0 when no
            // row exists, is the starting point sent to the server.
            val modifyEntity = entityDao.queryBuilder()
                .where(MessageDialogEntityDao.Properties.Owner_id.eq(owner_id))
                .orderDesc(MessageDialogEntityDao.Properties.Modify_id)
                .limit(1)
                .unique()
            val pullRequest = MsgRequestPullDialogList(
                owner_id,
                modifyEntity?.version ?: 0L,
                20
            )
            // execute() blocks the thread. With Retrofit, a non-2xx response gives a null body
            // rather than throwing.
            val result: MsgPullDialogListResult? = api.getDialogs(pullRequest).execute().body()
            if (result != null) {
                val data = result.data
                if (data != null) {
                    val entityList = data.map { it.toEntity() }
                    entityList.forEach { entity ->
                        val oldEntity = entityDao.queryBuilder()
                            .where(MessageDialogEntityDao.Properties.Owner_id.eq(entity.remark))
                            .where(MessageDialogEntityDao.Properties.Dialog_id.eq(entity.sequence))
                            .limit(1).unique()
                        // An existing row is found by the incoming entity's remark and sequence
                        // values. Copying its localId makes update overwrite that row instead of
                        // adding one. A local isSelected that is true is carried over, while a
                        // false one leaves the server's value in place.
                        if (oldEntity == null) {
                            entityDao.insert(entity)
                        } else {
                            entity.localId = oldEntity.localId
                            if (oldEntity.isSelected) entity.isSelected = true
                            entityDao.update(entity)
                        }
                    }
                    totalCount += data.size
                    // A page shorter than the requested 20 means the server has nothing more, so
                    // the loop ends early.
                    if (data.size < 20) {
                        return totalCount > 0
                    }
                }
            }
        }
        return totalCount > 0
    }

    // 最多拉取10页历史消息，每页50条，从本地最新的 modify_id 开始
    private fun pullHistoriesAndSave(owner_id: String, channel_id: String): Boolean {
        // Same shape as pullDialogsAndSave, but with up to 10 pages of 50, so at most 500 messages
        // per call. Pages of 50, 50 and 3 return true after 103 rows. It also blocks and must run
        // off the main thread.
        val entityDao = WMApplication.getInstance().daoSession.messageItemEntityDao
        var totalCount = 0
        for (page in 1..10) {
            // The cursor is the localSeq of the newest stored message of this owner and channel,
            // ordered by Modify_id, or 0 for an empty channel.
            val modifyEntity = entityDao.queryBuilder()
                .where(MessageItemEntityDao.Properties.Owner_id.eq(owner_id))
                .where(MessageItemEntityDao.Properties.Channel_id.eq(channel_id))
                .orderDesc(MessageItemEntityDao.Properties.Modify_id)
                .limit(1)
                .unique()
            val pullRequest = MsgRequestPullHistoryList(
                channel_id,
                owner_id,
                modifyEntity?.localSeq ?: 0L,
                50
            )
            val result: MsgGetHistoriesResult? = api.getChannelHistories(pullRequest).execute().body()
            if (result != null) {
                val data = result.data
                if (data != null) {
                    val entityList = data.map { it.toEntity() }
                    entityList.forEach { entity ->
                        val oldEntity = entityDao.queryBuilder()
                            .where(MessageItemEntityDao.Properties.Owner_id.eq(entity.extra))
                            .where(MessageItemEntityDao.Properties.Channel_id.eq(entity.subtitle))
                            .where(MessageItemEntityDao.Properties.Msg_id.eq(entity.msgId))
                            .limit(1).unique()
                        // Matching uses the incoming entity's extra and subtitle values as owner
                        // and channel, plus its msgId. An edited message is stored with rawContent
                        // blanked in both branches. An existing row keeps its local id and its
                        // stored text, so the server copy does not replace text.
                        if (oldEntity == null) {
                            if (entity.isEdited) {
                                entity.rawContent = ""
                            }
                            entityDao.insert(entity)
                        } else {
                            entity.id = oldEntity.id
                            entity.text = oldEntity.text
                            if (entity.isEdited) {
                                entity.rawContent = ""
                            }
                            entityDao.update(entity)
                        }
                    }
                    totalCount += data.size
                    if (data.size < 50) {
                        return totalCount > 0
                    }
                }
            }
        }
        return totalCount > 0
    }

    /**
     * Cancels every coroutine still running in the current scope; their callbacks do not run,
     * because cancellation does not reach the exception handler. It then installs a new
     * main-thread scope so later launches work. The function shares its name with the resetScope
     * property: a call with parentheses runs this function.
     */
    private fun resetScope() {
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    //撤回消息
    fun recallMessage(
        json: MsgRequestRecall,
        callback: ResultCallback<ApiResult>
    ) {
        // Pattern shared by the ResultCallback methods: the blocking call runs on ioDispatcher and
        // the coroutine resumes on the main thread. A non-null body goes to onResult even when it
        // carries an error status, so callers must check it. A null body, such as a non-2xx reply,
        // becomes an IOException in onError. An exception thrown by execute() reaches onError
        // through callbackContext.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.recallMessage(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //拒绝分享
    fun refuseShareNote(
        json: MsgRequestAcceptShareNote,
        callback: ResultCallback<ApiResult>
    ) {
        // Sends the same request type that acceptShareNote uses, but to the refuse endpoint.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.refuseShareNote(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //举报
    fun report(
        json: MsgRequestReport,
        callback: ResultCallback<ApiResult>
    ) {
        // Same pattern: any non-null reply reaches onResult.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.report(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //搜索历史消息
    fun queryLocalHistories(
        owner_id: String,
        channel_id: String,
        key: String,
        callback: ResultCallback<List<ChatMessage>>
    ) {
        // Loads every stored message of the channel and filters in memory, so the cost grows with
        // the channel size. Matching is a case-sensitive substring test on rawContent, not on
        // text. Rows whose rawContent is null never match.
        scope.launch(callbackContext(callback)) {
            val messages = withContext(ioDispatcher) {
                WMApplication.getInstance().daoSession.messageItemEntityDao.queryBuilder()
                    .where(MessageItemEntityDao.Properties.Owner_id.eq(owner_id))
                    .where(MessageItemEntityDao.Properties.Channel_id.eq(channel_id))
                    .list()
                    .filter { it.rawContent?.contains(key) == true }
            }
            callback.onResult(messages)
        }
    }

    //拷贝便签消息
    fun sendCopyNoteMessage(
        json: MsgRequestSendNote,
        callback: ResultCallback<ApiResult>
    ) {
        // Sends a MsgRequestSendNote to the copy endpoint, using the same pattern.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.copyNote(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //重发消息
    fun resendMessage(
        msgEntity: ChatMessage,
        callback: ResultCallback<ChatMessage>
    ) {
        // rawContent must hold the JSON that uploadAndSendFile stored. If it does not parse,
        // JSONObject throws a JSONException here on the caller's thread, before anything is sent
        // or any callback runs. optString returns an empty string for a missing key, and that
        // choice selects among the branches below.
        val extraObject = JSONObject(msgEntity.rawContent)
        val path = extraObject.optString("_path")
        val imageUrl = extraObject.optString("url")
        // The content is first built with _path still inside. The uploaded-url branch replaces it
        // through setContent after removing that key.
        val json = MsgRequestSendMessage(
            msgEntity.text,
            UserSession.getUserIdString(),
            msgEntity.subtitle,
            extraObject.toString(),
            1,
            ""
        )
        val messageItemDao = WMApplication.getInstance().daoSession.messageItemEntityDao
        // A url means the image was already uploaded, so only the message is sent again. Otherwise
        // a stored local path starts a fresh upload, and its callback gets this manager to finish
        // the send. With neither, the caller gets FileNotFoundException at once, on the calling
        // thread.
        if (imageUrl.isNotEmpty()) {
            extraObject.remove("_path")
            json.setContent(extraObject.toString())
            sendMessage(json, msgEntity, callback)
        } else if (path.isNotEmpty()) {
            val imageFile = File(path)
            MsgOssUploader.getInstance().upload(
                imageFile, msgEntity.subtitle,
                ImageSendRetryCallback(
                    extraObject,
                    msgEntity,
                    messageItemDao,
                    json,
                    this,
                    callback
                )
            )
        } else {
            callback.onError(FileNotFoundException("文件不存在"))
        }
    }

    //上传图片并发送
    fun uploadAndSendFile(
        filePath: String,
        channel_id: String,
        msgEntity: ChatMessage,
        callback: ResultCallback<ChatMessage>
    ) {
        // Runs on the caller's thread: reading the image size, the MD5 of the whole file and the
        // DAO insert all happen synchronously before the upload starts.
        val imageFile = File(filePath)
        val imagePair = ImageUtils.getImageSize(filePath)
        val extraObject = JSONObject()
        // If a put throws, the exception is only printed. The message then continues with the keys
        // added before it.
        try {
            extraObject.put("width", imagePair[0])
            extraObject.put("height", imagePair[1])
            extraObject.put("size", imageFile.length())
            extraObject.put("name", imageFile.name)
            extraObject.put("ext", FileUtils.getExtension(imageFile.name))
            extraObject.put("md5", Md5Utils.md5OfFile(filePath))
            extraObject.put("_path", filePath)    //本地文件路径
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val json = MsgRequestSendMessage(
            msgEntity.text,
            UserSession.getUserIdString(),
            channel_id,
            extraObject.toString(),
            1,
            ""
        )
        // The same JSON, still carrying _path, is stored as rawContent, and the entity is inserted
        // before the upload. A failed upload therefore leaves a local row that resendMessage can
        // retry from that path.
        msgEntity.rawContent = extraObject.toString()
        val messageItemDao = WMApplication.getInstance().daoSession.messageItemEntityDao
        messageItemDao.insert(msgEntity)
        // The upload callback receives the metadata, the stored entity, the DAO, the request and
        // this manager, so it can finish the send once the upload completes.
        MsgOssUploader.getInstance().upload(
            imageFile, channel_id,
            ImageSendCallback(
                extraObject,
                msgEntity,
                messageItemDao,
                json,
                this,
                callback
            )
        )
    }

    //发送消息
    fun sendMessage(
        json: MsgRequestSendMessage,
        entity: ChatMessage,
        callback: ResultCallback<ChatMessage>
    ) {
        // sendMessageCoroutine makes the request and is handed this manager. A null result from it
        // leads to onError.
        scope.launch(callbackContext(callback)) {
            val result: MsgSendMessageResult? = withContext(ioDispatcher) {
                sendMessageCoroutine(json, entity, this@MessageApiManager)
            }
            if (result != null) {
                // The server errcode is handed back through entity.errorCode. onResult fires for
                // any non-null reply, so callers must check that value to spot a rejected send.
                entity.errorCode = result.errcode
                callback.onResult(entity)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //发送图片消息
    fun sendNewFileMessage(
        filePath: String,
        channel_id: String,
        callback: ResultCallback<ChatMessage>
    ) {
        // Unlike uploadAndSendFile, nothing is written to the local table here. A fresh random
        // UUID fills the first request field, which the other senders take from msgEntity.text.
        // The entity passed on is built from the request by toEntity.
        val imageFile = File(filePath)
        val imagePair = ImageUtils.getImageSize(filePath)
        val extraObject = JSONObject()
        try {
            extraObject.put("width", imagePair[0])
            extraObject.put("height", imagePair[1])
            extraObject.put("size", imageFile.length())
            extraObject.put("name", imageFile.name)
            extraObject.put("ext", FileUtils.getExtension(imageFile.name))
            extraObject.put("md5", Md5Utils.md5OfFile(filePath))
            extraObject.put("_path", filePath)    //本地文件路径
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val json = MsgRequestSendMessage(
            UUID.randomUUID().toString(),
            UserSession.getUserIdString(),
            channel_id,
            extraObject.toString(),
            1,
            ""
        )
        val entity = json.toEntity()
        MsgOssUploader.getInstance().upload(
            imageFile, channel_id,
            SecretImageSendCallback(
                extraObject,
                entity,
                json,
                this,
                callback
            )
        )
    }

    //发送私密消息
    fun sendSecretMessage(
        json: MsgRequestSendMessage,
        entity: ChatMessage,
        callback: ResultCallback<ChatMessage>
    ) {
        // The reply only decides between onResult and onError. onResult gets back the caller's own
        // entity unchanged, without the errcode that sendMessage copies, so a secret send the
        // server rejected still reaches onResult.
        scope.launch(callbackContext(callback)) {
            val result: MsgSendMessageResult? = withContext(ioDispatcher) {
                api.sendSecretMessage(json).execute().body()
            }
            if (result != null) {
                callback.onResult(entity)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //发送分享便签消息
    fun sendShareNoteMessage(
        json: MsgRequestShareNote,
        callback: ResultCallback<ApiResult>
    ) {
        // Same pattern for a MsgRequestShareNote request.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.sendShareNote(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //设置为已读状态
    fun setMessageRead(
        json: MsgRequestSetRead,
        callback: ResultCallback<ApiResult>?
    ) {
        // The callback is optional. With none, a failure is not reported.
        scope.launch(callbackContext(callback)) {
            // Same pattern as the other network calls.
            val result = withContext(ioDispatcher) {
                api.setMessageRead(json).execute().body()
            }
            if (result != null) {
                callback?.onResult(result)
            } else {
                callback?.onError(IOException("网络异常"))
            }
        }
    }

    //设置私密消息已读
    fun setSecretMessageRead(
        json: MsgRequestSetRead,
        callback: ResultCallback<ApiResult>
    ) {
        // This overload answers on the main thread. The overload that takes a Boolean completion
        // runs in resetScope instead.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.setSecretMessageRead(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //拉取会话列表数据
    fun pullDialogList(owner_id: Int, callback: ResultCallback<Boolean>) {
        // Runs on RxJava, not in scope. The Disposable returned by subscribe is not kept, so
        // cancel() does not stop a pull in progress. Failures from pullDialogsAndSave, including
        // IO errors from execute(), reach onError on the main thread.
        val onResult: (Boolean) -> Unit = { callback.onResult(it) }
        val onError: (Throwable) -> Unit = { callback.onError(it) }
        io.reactivex.Observable.fromCallable { pullDialogsAndSave(owner_id) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { onResult(it) },
                { onError(it) }
            )
    }

    //拉取历史消息数据
    fun pullHistories(owner_id: String, channel_id: String, callback: ResultCallback<Boolean>) {
        val onResult: (Boolean) -> Unit = { callback.onResult(it) }
        val onError: (Throwable) -> Unit = { callback.onError(it) }
        // Same RxJava setup as pullDialogList, applied to pullHistoriesAndSave for one channel.
        io.reactivex.Observable.fromCallable { pullHistoriesAndSave(owner_id, channel_id) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { onResult(it) },
                { onError(it) }
            )
    }

    //标记会话已读：拉取历史消息后，把最新一条未读消息及之前的消息设为已读
    fun markRead(owner_id: String, channel_id: String, callback: ResultCallback<Boolean>) {
        // Pulls first so the unread query sees the newest server messages. It then takes the
        // single unread row with the highest Msg_id and sends setMessageRead for it. The response
        // is not checked and no local read flag is changed here. With no unread row, no read
        // request is sent. The callback gets only whether the pull saved any rows.
        io.reactivex.Observable.fromCallable {
            val changed = pullHistoriesAndSave(owner_id, channel_id)
            WMApplication.getInstance().daoSession.messageItemEntityDao.queryBuilder()
                .where(MessageItemEntityDao.Properties.Owner_id.eq(owner_id))
                .where(MessageItemEntityDao.Properties.Channel_id.eq(channel_id))
                .where(MessageItemEntityDao.Properties.Is_read.eq(0))
                .orderDesc(MessageItemEntityDao.Properties.Msg_id)
                .limit(1)
                .unique()?.let { api.setMessageRead(MsgRequestSetRead(owner_id, it.msgId)).execute() }
            changed
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ callback.onResult(it) }, { callback.onError(it) })
    }

    //输入状态提醒
    fun typing(
        json: MsgRequestTyping,
        callback: ResultCallback<ApiResult>?
    ) {
        // The callback is optional. With none, both the result and a failure are dropped.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.sendTyping(json).execute().body()
            }
            if (result != null) {
                callback?.onResult(result)
            } else {
                callback?.onError(IOException("网络异常"))
            }
        }
    }

    //接受拷贝便签
    fun acceptCopyNote(
        json: MsgRequestAcceptCopyNote,
        callback: ResultCallback<ApiResult>
    ) {
        // Same pattern for accepting a copied note.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.acceptCopyNote(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //接受分享便签
    fun acceptShareNote(
        json: MsgRequestAcceptShareNote,
        callback: ResultCallback<ApiResult>
    ) {
        // Same pattern for accepting a shared note.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.acceptShareNote(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //创建直接会话
    fun createDirectChannel(
        json: MsgRequestCreateChannel,
        callback: ResultCallback<MsgCreateChannelResult>
    ) {
        // The whole MsgCreateChannelResult goes to onResult whatever its status, so the caller
        // must check it.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.createDirectChannel(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //删除会话列表项
    fun deleteDialog(json: MsgRequestDeleteDialog, callback: ResultCallback<ApiResult>) {
        // Only the server is asked. This method leaves the local dialog rows unchanged.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.deleteDialog(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //删除多个历史消息
    fun deleteHistories(json: MsgRequestDeleteHistories, callback: ResultCallback<ApiResult>) {
        // Like deleteDialog, this asks only the server and leaves local message rows as they are.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.deleteHistories(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //转发消息
    fun forwardMessage(json: MsgRequestForward, callback: ResultCallback<ApiResult>) {
        // Same pattern, with the ResultCallback overload of forwarding.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.forwardMessage(json).execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //获取会话列表数据
    fun getDialogs(owner_id: Int, callback: ResultCallback<List<MessageItem>>) {
        // Returns every dialog row of the owner, including rows flagged deleted or hidden, with no
        // ordering. getLocalDialogList is the filtered and ordered variant.
        scope.launch(callbackContext(callback)) {
            val dialogs = withContext(ioDispatcher) {
                WMApplication.getInstance().daoSession.messageDialogEntityDao.queryBuilder()
                    .where(MessageDialogEntityDao.Properties.Owner_id.eq(owner_id))
                    .list()
            }
            callback.onResult(dialogs)
        }
    }

    //获取历史消息列表
    fun getHistories(
        owner_id: String,
        channel_id: String,
        callback: ResultCallback<List<NoteItem>>
    ) {
        scope.launch(callbackContext(callback)) {
            val messages = withContext(ioDispatcher) {
                // Returns every stored message of the channel, unordered and with no filter on the
                // deleted flag.
                WMApplication.getInstance().daoSession.messageItemEntityDao.queryBuilder()
                    .where(MessageItemEntityDao.Properties.Owner_id.eq(owner_id))
                    .where(MessageItemEntityDao.Properties.Channel_id.eq(channel_id))
                    .list()
            }
            callback.onResult(messages)
        }
    }

    //获取历史消息列表
    fun getSecretHistories(
        json: MsgRequestSecretChannelHistories,
        callback: ResultCallback<List<NoteItem>>
    ) {
        // Secret histories come straight from the server and are not saved locally. Unlike most
        // methods here, a non-ok reply becomes onError carrying the server's errmsg.
        scope.launch(callbackContext(callback)) {
            val result: MsgGetHistoriesResult? = withContext(ioDispatcher) {
                api.getSecretChannelHistories(json).execute().body()
            }
            if (result != null) {
                if (result.isOk) {
                    callback.onResult(result.data.map { it.toEntity() })
                } else {
                    callback.onError(IOException(result.errmsg))
                }
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //获取用户信息
    fun getUserMobileInfo(callback: ResultCallback<UserWmIDInfoResult>) {
        // The request takes no body; any non-null reply reaches onResult.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.getUserWmIdInfo().execute().body()
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    //注册推送
    fun pushRegister(
        json: MsgRequestPushRegister,
        callback: ResultCallback<ApiResult>?
    ) {
        // The callback is optional, as with setMessageRead.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.registerPush(json).execute().body()
            }
            if (result != null) {
                callback?.onResult(result)
            } else {
                callback?.onError(IOException("网络异常"))
            }
        }
    }

    //注销推送
    fun pushUnregister(
        json: MsgRequestPushRegister,
        callback: ResultCallback<ApiResult>?
    ) {
        // Uses the same request type as pushRegister, sent to the unregister endpoint.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                api.unregisterPush(json).execute().body()
            }
            if (result != null) {
                callback?.onResult(result)
            } else {
                callback?.onError(IOException("网络异常"))
            }
        }
    }

    /**
     * Installed on every launch below. The scope has a supervisor job, so one uncaught failure
     * ends only its own call; the scope is replaced only if it is no longer active, and then the
     * caller is told.
     * Exceptions thrown from inside onResult also land here, in which case onError runs after
     * onResult for the same call.
     */
    private fun <T> callbackContext(callback: ResultCallback<T>?) =
        CoroutineExceptionHandler { _, throwable ->
            // scope 已失效时才需要重建
            if (!scope.isActive) resetScope()
            callback?.onError(throwable)
        }

    /**
     * Cancels both scopes, and neither is recreated here. Any method launched afterwards in scope
     * or resetScope does not run its block, and its callback or completion is never called. RxJava
     * pulls are not affected.
     */
    fun cancel() {
        scope.cancel()
        resetScope.cancel()
    }

    // ---- calls that answer on a background thread ----

    private val exceptionHandler = ExceptionCallbackHandler(this, null)
    /**
     * Background scope for the completion overloads. It uses the IO dispatcher, a supervisor job
     * so that one failed call does not cancel the others, and exceptionHandler for uncaught
     * throws. Completions are invoked on an IO thread, so UI work must be moved to the main thread
     * by the caller. It is declared after exceptionHandler, which must already exist when this
     * initializer runs.
     */
    private var resetScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    /** A request that fails answers null, so the completion still runs; a cancellation goes on. */
    private suspend fun <T> bodyOrNull(call: () -> Call<T>): T? = try {
        // The try covers both call() and execute(), so a failure while building the request also
        // yields null.
        withContext(Dispatchers.IO) { call().execute().body() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    /**
     * The completion gets true only when a body arrives and its isOk holds. A network failure, a
     * non-2xx reply or an error status all give false, on an IO thread.
     */
    fun setSecretMessageRead(msgRequestSetRead: MsgRequestSetRead, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.setSecretMessageRead(msgRequestSetRead) }
            completion(result?.isOk == true)
        }
    }

    /**
     * Passes the raw result on. null stands for every kind of failure, so the completion cannot
     * tell a network error from a non-2xx reply.
     */
    fun createDirectChannel(msgRequestCreateChannel: MsgRequestCreateChannel, completion: (MsgCreateChannelResult?) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.createDirectChannel(msgRequestCreateChannel) }
            completion(result)
        }
    }

    //清空会话历史
    fun clearChannelHistories(
        owner_id: String,
        user_id: String,
        callback: ResultCallback<MsgClearChannelHistoriesResult>
    ) {
        // The channel id is the typeCode of the local, non-deleted dialog between owner and user.
        // The server is asked to clear that channel, and the local rows change only when the reply
        // is ok.
        scope.launch(callbackContext(callback)) {
            val result = withContext(ioDispatcher) {
                val dialog = WMApplication.getInstance().daoSession.messageDialogEntityDao.queryBuilder()
                    .where(MessageDialogEntityDao.Properties.Owner_id.eq(owner_id))
                    .where(MessageDialogEntityDao.Properties.User_id.eq(user_id))
                    .where(MessageDialogEntityDao.Properties.Is_deleted.eq(false))
                    .limit(1).unique()
                // channel id of the dialog with this user
                val fId = (dialog?.typeCode ?: "")
                val result = api.clearChannelHistories(MsgRequestClearChannelHistories(user_id, fId)).execute().body()

                // A null body skips the local step and ends as onError below. A non-ok body skips
                // it too but still reaches onResult.
                if (result?.isOk == true) {
                    result.apply {
                        // The result is returned with channel_id filled in from the locally found
                        // id.
                        channel_id = fId
                    }

                    // clear local histories
                    var daoSession = WMApplication.getInstance().daoSession
                    val entityDao = daoSession.messageItemEntityDao
                    // Local messages are kept as rows, not deleted. Each non-deleted row of the
                    // channel gets empty content and the edited flag.
                    val list = entityDao.queryBuilder()
                        .where(MessageItemEntityDao.Properties.Owner_id.eq(owner_id))
                        .where(MessageItemEntityDao.Properties.Channel_id.eq(fId))
                        .where(MessageItemEntityDao.Properties.Is_deleted.eq(false))
                        .list()?.map {
                            it.setContent("")
                            it.setEdited(true)
                            it
                        }
                    // An empty list skips the write. Otherwise all rows are updated in one
                    // transaction.
                    if (list != null && list.isNotEmpty()) {
                        entityDao.updateInTx(list)
                    }
                }
                result
            }
            if (result != null) {
                callback.onResult(result)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    /**
     * true only for a non-null ok reply; any failure gives false.
     */
    fun forwardMessage(msgRequestForward: MsgRequestForward,completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.forwardMessage(msgRequestForward) }
            completion(result?.isOk == true)
        }
    }

    /**
     * Returns only rows that are not deleted or hidden and whose User_id equals the fixed value in
     * the query, newest Updated_on first. A DAO exception skips the completion and goes to
     * exceptionHandler.
     */
    fun getLocalDialogList(ownerId: Int, completion: (List<MessageItem>) -> Unit) {
        resetScope.launch() {
            val list = withContext(Dispatchers.IO) {
                WMApplication.getInstance().daoSession.messageDialogEntityDao.queryBuilder()
                    .where(MessageDialogEntityDao.Properties.Owner_id.eq(ownerId))
                    .where(MessageDialogEntityDao.Properties.Is_deleted.eq(false))
                    .where(MessageDialogEntityDao.Properties.Is_hide.eq(false))
                    .where(MessageDialogEntityDao.Properties.User_id.eq("S1000"))
                    .orderDesc(MessageDialogEntityDao.Properties.Updated_on)
                    .list()
            }
            completion(list)
        }
    }

    /**
     * Same shape as forwardMessage: true only when the reply is non-null and ok.
     */
    fun acceptShareNote(msgRequestAcceptShareNote: MsgRequestAcceptShareNote, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.acceptShareNote(msgRequestAcceptShareNote) }

            completion(result?.isOk == true)
        }
    }

    /**
     * Same shape: true only when the reply is non-null and ok.
     */
    fun acceptCopyNote(msgRequestAcceptCopyNote: MsgRequestAcceptCopyNote, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.acceptCopyNote(msgRequestAcceptCopyNote) }

            completion(result?.isOk == true)
        }
    }

    /**
     * Same shape: true only when the reply is non-null and ok, on an IO thread.
     */
    fun typing(msgRequestTyping: MsgRequestTyping, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = bodyOrNull { api.sendTyping(msgRequestTyping) }

            completion(result?.isOk == true)
        }
    }


    /**
     * Extending AbstractCoroutineContextElement with the CoroutineExceptionHandler key lets this
     * object be added to a context with +. launch then finds it as the handler for uncaught
     * exceptions. Cancellation is not passed to it.
     */
    class ExceptionCallbackHandler(
        private val apiManager: MessageApiManager,
        private val callBack: ResultCallback<*>?
    ) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * An exception thrown in a launched block ends only that call; the shared scope stays
         * usable for later calls. Because callBack is null here, each call reports its own failure
         * to the caller's completion.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The instance held in exceptionHandler has a null callBack, so exceptions that reach
            // it are dropped. For example, a DAO failure in getLocalDialogList or a throw from a
            // completion lambda leaves that completion uncalled.
            callBack?.onError(exception)
        }
    }
}
