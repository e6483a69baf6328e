package app.chat.api

import app.contacts.ResultCallback
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.api.gson.MsgClearChannelHistoriesResult
import cn.cynevik.calendar.android.api.gson.MsgCreateChannelResult
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptCopyNote
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptShareNote
import cn.cynevik.calendar.android.api.gson.MsgRequestClearChannelHistories
import cn.cynevik.calendar.android.api.gson.MsgRequestCreateChannel
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteDialog
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteHistories
import cn.cynevik.calendar.android.api.gson.MsgRequestForward
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead
import cn.cynevik.calendar.android.api.gson.MsgRequestTyping
import cn.cynevik.calendar.android.dao.MessageDialogEntityDao
import cn.cynevik.calendar.android.dao.MessageItemEntityDao
import entity.MessageDialogEntity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.util.UserSession

class MessageApiManager {
    private val api = application<app.property.services.MsgRequest>()

    private val exceptionHandler = ExceptionCallbackHandler(this, null)
    /**
     * A single scope runs on Dispatchers.IO, so every completion below is invoked on a background
     * thread. Callers must switch threads themselves before touching UI.
     */
    private var resetScope = CoroutineScope(Dispatchers.IO + exceptionHandler)

    fun setSecretMessageRead(msgRequestSetRead: MsgRequestSetRead, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.setRead(msgRequestSetRead).execute().body()
            }
            // A null body, as for a non-2xx response, counts as failure. Only an explicit isOk
            // reports success.
            completion(result?.isOk == true)
        }
    }

    fun createDirectChannel(msgRequestCreateChannel: MsgRequestCreateChannel, completion: (MsgCreateChannelResult?) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.createChannel(msgRequestCreateChannel).execute().body()
            }
            completion(result)
        }
    }

    fun deleteDialog(msgRequestDeleteDialog: MsgRequestDeleteDialog, completion: ResultCallback<Boolean>) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.deleteDialog(msgRequestDeleteDialog).execute().body()
            }
            completion.onResult(result?.isOk == true)
        }
    }

    fun deleteHistories(msgRequestDeleteHistories: MsgRequestDeleteHistories, completion: ResultCallback<Boolean>) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.deleteHistories(msgRequestDeleteHistories).execute().body()
            }
            completion.onResult(result?.isOk == true)
        }
    }

    fun clearChannelHistories(userId: String, clearType: String, completion: ResultCallback<MsgClearChannelHistoriesResult?>) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                val dialog = WMApplication.getInstance().daoSession.messageDialogEntityDao.queryBuilder()
                    .where(MessageDialogEntityDao.Properties.Owner_id.eq(UserSession.getUserIdString()))
                    .where(MessageDialogEntityDao.Properties.User_id.eq(userId))
                    .where(MessageDialogEntityDao.Properties.Is_deleted.eq(false))
                    .limit(1).unique()
                // channel id of the dialog with this user
                val fId = (dialog?.channel_id ?: "")
                // The server request is sent even when no local dialog matched.
                val result = api.clearChannelHistories(MsgRequestClearChannelHistories(clearType, fId)).execute().body()

                // Local messages are changed only after the server confirms the clear. A failed
                // request leaves the local store untouched.
                if (result?.isOk == true) {
                    // The channel id is copied onto the result so the callback can tell which
                    // channel was cleared.
                    result.apply {
                        channel_id = fId
                    }

                    // clear local histories
                    var daoSession = WMApplication.getInstance().daoSession
                    val entityDao = daoSession.messageItemEntityDao
                    // Rows are soft-deleted, with content blanked and the flag set, rather than
                    // removed. Only this owner's undeleted messages in that channel are touched.
                    val list = entityDao.queryBuilder()
                        .where(MessageItemEntityDao.Properties.Owner_id.eq(UserSession.getUserIdString()))
                        .where(MessageItemEntityDao.Properties.Channel_id.eq(fId))
                        .where(MessageItemEntityDao.Properties.Is_deleted.eq(false))
                        .list()?.map {
                            it.setContent("")
                            it.setIs_deleted(true)
                            it
                        }
                    // The batch update runs in one transaction and is skipped when nothing
                    // matched.
                    if (list != null && list.isNotEmpty()) {
                        entityDao.updateInTx(list)
                    }
                }
                result
            }

            completion.onResult(result)
        }
    }

    fun forwardMessage(msgRequestForward: MsgRequestForward,completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.forward(msgRequestForward).execute().body()
            }
            completion(result?.isOk == true)
        }
    }

    /**
     * Returns only visible, undeleted dialogs of this owner with user id "S1000", ordered most
     * recently updated first.
     */
    fun getLocalDialogList(ownerId: Int, completion: (List<MessageDialogEntity>) -> Unit) {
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

    fun acceptShareNote(msgRequestAcceptShareNote: MsgRequestAcceptShareNote, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.acceptShareNote(msgRequestAcceptShareNote).execute().body()
            }

            completion(result?.isOk == true)
        }
    }

    fun acceptCopyNote(msgRequestAcceptCopyNote: MsgRequestAcceptCopyNote, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.acceptCopyNote(msgRequestAcceptCopyNote).execute().body()
            }

            completion(result?.isOk == true)
        }
    }

    fun typing(msgRequestTyping: MsgRequestTyping, completion: (isSuccess: Boolean) -> Unit) {
        resetScope.launch() {
            val result = withContext(Dispatchers.IO) {
                api.typing(msgRequestTyping).execute().body()
            }

            completion(result?.isOk == true)
        }
    }

    /**
     * Only the exception handler calls this, and a cancelled scope is never recreated.
     */
    private fun cancel() {
        resetScope.cancel()
    }

    class ExceptionCallbackHandler(
        private val apiManager: MessageApiManager,
        private val callBack: ResultCallback<*>?
    ) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Any exception thrown in a launched block cancels the whole shared scope. Every later
         * call on this manager then launches nothing. Because callBack is null here, the caller's
         * completion is not invoked for the failed call.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            apiManager.cancel()
            callBack?.onError(exception)
        }
    }
}
