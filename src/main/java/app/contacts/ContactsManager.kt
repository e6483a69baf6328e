/*
 * Exposes contact, contact-request and blacklist operations to callers through ResultCallback. It
 * runs blocking Retrofit calls and greenDAO queries off the main thread and delivers results on
 * it. The two pull methods page through the server with RxJava and upsert each row into the local
 * tables. The local list and query methods read only those tables, so they show what the last pull
 * stored. The other calls launch a coroutine in a shared main-dispatcher scope, switch to the IO
 * dispatcher for the request, and report the body or failure to the callback, with escaped
 * failures going to ErrorHandler.
 */
package app.contacts

import app.api2.ContactsApi
import app.base2.ApiResult
import app.model2.ContactEntity
import app.model2.SummaryEntity
import app.network.ApiClient
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.api.gson.ContactsAddContactRequestResult
import cn.cynevik.calendar.android.api.gson.ContactsRequestAcceptContact
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddBlacklist
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddContact
import cn.cynevik.calendar.android.api.gson.ContactsRequestDeleteContacts
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullBlacklist
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullContactList
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullContactRequestList
import cn.cynevik.calendar.android.api.gson.ContactsRequestRejectContact
import cn.cynevik.calendar.android.api.gson.ContactsRequestRemoveBlacklist
import cn.cynevik.calendar.android.api.gson.ContactsRequestSearchStrangerUser
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetContactAlias
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetStrangerPreference
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult
import cn.cynevik.calendar.android.api.gson.ContactsSetStrangerPreferenceResult
import cn.cynevik.calendar.android.api.gson.MsgClearRequestCount
import cn.cynevik.calendar.android.dao.ContactEntityDao
import cn.cynevik.calendar.android.dao.ContactRequestEntityDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactsManager {

    /**
     * One Retrofit service instance is created per manager and shared by every call, both the Rx
     * pulls and the coroutine calls.
     */
    private val api = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(ContactsApi::class.java)
    /**
     * This is a var because renewScope swaps in a new scope. The supervisor job lets one failed
     * call end without cancelling the others, and the main dispatcher makes callbacks run on the
     * main thread.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Blocking execute() calls and DAO queries are moved here so they do not block the main
     * thread.
     */
    private val dispatcher = Dispatchers.IO

    /**
     * A cancelled scope silently ignores later launches, so a fresh scope is needed before the
     * next call can run.
     */
    private fun renewScope() {
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Cancels coroutine calls in flight. The Rx-based pulls hold no link to this scope and keep
     * running, and their subscriptions are not kept, so they cannot be cancelled here.
     */
    fun cancel() {
        scope.cancel()
    }

    /**
     * Pages contact requests newer than the newest stored one into the local table, then reports
     * true on the main thread. A thrown network or database error goes to onError instead.
     */
    fun pullContactRequests(userId: Int, cb: ResultCallback<Boolean>) {
        val pullCount = 20
        val maxRetry = 5
        Observable.fromCallable {
            val dao = WMApplication.getInstance().daoSession.contactRequestEntityDao
            // The counter rises on every request, not just on failures, so one call makes at most
            // five requests. For example, full pages of 20 each time stop after 100 rows.
            var retry = 0
            while (retry++ < maxRetry) {
                // The cursor is the largest stored modifyId for this owner, or 0 when there is
                // none. It is re-read on each pass, so the next page starts after the rows the
                // previous pass just saved.
                val sinceId = dao.queryBuilder()
                    .where(ContactRequestEntityDao.Properties.Owner_id.eq(userId))
                    .orderDesc(ContactRequestEntityDao.Properties.Modify_id)
                    .limit(1)
                    .unique()?.modifyId ?: 0L
                val result = api.pullContactRequestList(ContactsRequestPullContactRequestList(userId, sinceId, pullCount)).execute().body()
                // A null body skips to the next pass without any database write, but it still uses
                // up one of the five requests.
                val data = result?.data ?: continue
                val entityList = data.map { it.toEntity() }
                entityList.forEach {
                    // Matching on owner and request id, then copying the stored rowId, makes
                    // update overwrite that row, so a request seen again never becomes a second
                    // row.
                    val exists = dao.queryBuilder()
                        .where(ContactRequestEntityDao.Properties.Owner_id.eq(it.ownerId))
                        .where(ContactRequestEntityDao.Properties.Request_id.eq(it.requestId))
                        .limit(1).unique()
                    if (exists == null) {
                        dao.insert(it)
                    } else {
                        it.rowId = exists.rowId
                        dao.update(it)
                    }
                }
                // A short page means the server has nothing more. For example, 20 rows loops again
                // and 7 rows stops.
                if (data.size < pullCount) {
                    break
                }
            }
            // The result is true even when every request returned no body.
            true
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cb.onResult(it)
            }, {
                cb.onError(it)
            })
    }

    /**
     * Uses the same paging and upsert as pullContactRequests over the contact table, keyed by
     * owner and contact id. It reports whether any rows arrived at all.
     */
    fun pullContacts(userId: Int, cb: ResultCallback<Boolean>) {
        val pullCount = 20
        val maxRetry = 5
        Observable.fromCallable {
            val dao = WMApplication.getInstance().daoSession.contactEntityDao
            var retry = 0
            var totalCount = 0
            while (retry++ < maxRetry) {
                // The newest row is picked by Modify_id, but its updatedAt is what is sent as the
                // cursor.
                val sinceId = dao.queryBuilder()
                    .where(ContactEntityDao.Properties.Owner_id.eq(userId))
                    .orderDesc(ContactEntityDao.Properties.Modify_id)
                    .limit(1)
                    .unique()?.updatedAt ?: 0L
                val result = api.pullContactList(ContactsRequestPullContactList(userId, sinceId, pullCount)).execute().body()
                val data = result?.data ?: continue
                val entityList = data.map { it.toEntity() }
                entityList.forEach {
                    val exists = dao.queryBuilder()
                        .where(ContactEntityDao.Properties.Owner_id.eq(it.ownerId))
                        .where(ContactEntityDao.Properties.Contact_id.eq(it.contactId))
                        .limit(1).unique()
                    if (exists == null) {
                        dao.insert(it)
                    } else {
                        it.rowId = exists.rowId
                        dao.update(it)
                    }
                }
                totalCount += data.size
                if (data.size < pullCount) {
                    break
                }
            }
            // For example, pages of 20 and 7 give 27 and true, while an empty first page or five
            // null bodies give false.
            totalCount > 0
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cb.onResult(it)
            }, {
                cb.onError(it)
            })
    }

    /**
     * The request runs on the IO dispatcher and the result is reported on the main thread. A
     * thrown network error and a null body both land in the catch and reach onError. The same
     * shape repeats in the other try-based calls below.
     */
    fun acceptContactRequest(json: ContactsRequestAcceptContact, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.acceptContactRequest(json).execute().body()
                }
                // The !! turns a missing body, as Retrofit gives for a non-success response, into
                // a NullPointerException so the catch below reports it.
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun addBlacklist(json: ContactsRequestAddBlacklist, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.addBlacklist(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun addContactRequest(json: ContactsRequestAddContact, callback: ResultCallback<ContactsAddContactRequestResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.addContactRequest(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun clearRequestCount(json: MsgClearRequestCount, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            // With no try block, a thrown network error escapes to ErrorHandler, which reports it.
            val body = withContext(dispatcher) {
                api.clearRequestCount(json).execute().body()
            }
            // A null body is reported as an IOException rather than passed on, so onResult here
            // always gets a non-null value.
            if (body != null) {
                callback.onResult(body)
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    fun deleteContacts(json: ContactsRequestDeleteContacts, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.deleteContacts(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    /**
     * Reads only the local table: contacts of this owner that are neither deleted nor blocked,
     * sorted by the full pinyin of the username. A database failure reaches onError through
     * ErrorHandler.
     */
    fun getLocalContactList(userId: Int, callback: ResultCallback<List<ContactEntity>>) {
        scope.launch(createErrorHandler(callback)) {
            val list = withContext(dispatcher) {
                WMApplication.getInstance().daoSession.contactEntityDao
                    .queryBuilder()
                    .where(ContactEntityDao.Properties.Owner_id.eq(userId))
                    .where(ContactEntityDao.Properties.Is_deleted.eq(false))
                    .where(ContactEntityDao.Properties.Is_blocked.eq(false))
                    .orderAsc(ContactEntityDao.Properties.Username_pinyin_full)
                    .list()
            }
            callback.onResult(list)
        }
    }

    /**
     * The in projection lets a callback over a supertype of List<SummaryEntity> be passed. Rows
     * are this owner's undeleted requests, newest created first.
     */
    fun getLocalContactRequestList(userId: Int, callback: ResultCallback<in List<SummaryEntity>>) {
        scope.launch(createErrorHandler(callback)) {
            val list = withContext(dispatcher) {
                WMApplication.getInstance().daoSession.contactRequestEntityDao
                    .queryBuilder()
                    .where(ContactRequestEntityDao.Properties.Owner_id.eq(userId))
                    .where(ContactRequestEntityDao.Properties.Is_deleted.eq(false))
                    .orderDesc(ContactRequestEntityDao.Properties.Created_on)
                    .list()
            }
            callback.onResult(list)
        }
    }

    /**
     * Fetches from the server without storing anything locally. A thrown network error has no try
     * here, so it goes to ErrorHandler.
     */
    fun pullBlacklist(json: ContactsRequestPullBlacklist, callback: ResultCallback<in List<ContactEntity>>) {
        scope.launch(createErrorHandler(callback)) {
            val body = withContext(dispatcher) {
                api.pullBlacklist(json).execute().body()
            }
            // A response that is present but not isOk is treated the same as a missing body.
            if (body != null && body.isOk) {
                callback.onResult(body.data
                    .filter {
                        // Rows marked deleted on the server are dropped before mapping, so only
                        // entries with is_deleted equal to 0 reach the callback.
                        it.is_deleted == 0
                    }.map {
                        it.toEntity()
                    })
            } else {
                callback.onError(IOException("网络异常"))
            }
        }
    }

    /**
     * Searches only undeleted, unblocked contacts of this owner. A row matches if alias, username
     * or either full pinyin contains the key; for example, the key li matches a username pinyin of
     * zhangli.
     */
    fun queryLocalContacts(userId: Int, key: String, callback: ResultCallback<in List<ContactEntity>>) {
        scope.launch(createErrorHandler(callback)) {
            val list = withContext(dispatcher) {
                WMApplication.getInstance().daoSession.contactEntityDao
                    .queryBuilder()
                    .where(ContactEntityDao.Properties.Owner_id.eq(userId))
                    .where(ContactEntityDao.Properties.Is_deleted.eq(false))
                    .where(ContactEntityDao.Properties.Is_blocked.eq(false))
                    .whereOr(
                        ContactEntityDao.Properties.Alias.like("%$key%"),
                        ContactEntityDao.Properties.Username.like("%$key%"),
                        ContactEntityDao.Properties.Alias_pinyin_full.like("%$key%"),
                        ContactEntityDao.Properties.Username_pinyin_full.like("%$key%")
                    )
                    .orderAsc(ContactEntityDao.Properties.Username_pinyin_full)
                    .list()
            }
            callback.onResult(list)
        }
    }

    /**
     * Uses the same try-and-!! pattern as acceptContactRequest, so a missing body reaches onError
     * as a NullPointerException.
     */
    fun rejectContactRequest(json: ContactsRequestRejectContact, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.rejectContactRequest(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun removeBlacklist(json: ContactsRequestRemoveBlacklist, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.removeBlacklist(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun searchStrangerUser(json: ContactsRequestSearchStrangerUser, callback: ResultCallback<ContactsSearchStrangerUserResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.searchStrangerUser(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun setContactAlias(json: ContactsRequestSetContactAlias, callback: ResultCallback<ApiResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.setContactAlias(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun setStrangerPreference(json: ContactsRequestSetStrangerPreference, callback: ResultCallback<ContactsSetStrangerPreferenceResult>) {
        scope.launch(createErrorHandler(callback)) {
            try {
                val body = withContext(dispatcher) {
                    api.setStrangerPreference(json).execute().body()
                }
                callback.onResult(body!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    /**
     * The callback may be null, in which case failures are not reported.
     */
    private fun <T> createErrorHandler(callback: ResultCallback<T>?): CoroutineExceptionHandler {
        // Each launch gets its own handler, so a failure is reported only to the callback of the
        // call that failed.
        return ErrorHandler(callback)
    }

    // Uncaught coroutine failures end only their own call and are reported to the callback
    private inner class ErrorHandler<T>(private val callback: ResultCallback<T>?) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * The scope has a supervisor job, so other calls in flight go on; it is renewed only if it
         * is no longer active, before the callback is notified, so a callback that starts a new
         * call launches into a live scope.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (!scope.isActive) renewScope()
            callback?.onError(exception)
        }
    }
}
