/*
 * Reacts to server push messages received over the WebSocket, after the base EmptySyncTask
 * handling has run. A full data-updated push lists changed module codes, and each code is handed
 * to the main thread, where it starts the matching SyncManager sync. A delta push instead posts
 * its page_id as an IndexedTime on the EventBus. canHandle limits the task to these two push
 * types.
 */
package app.sync2

import android.os.Handler
import android.os.Looper
import app.sync.SyncException
import app.sync.SyncManager
import app.sync.SyncType
import app.state.IndexedTime
import app.util.EventBusHelper
import okhttp3.WebSocket
import org.json.JSONObject

class WebSocketDispatcher : EmptySyncTask() {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Throws(SyncException::class)
    override fun send(webSocket: WebSocket, text: String, jsonObject: JSONObject, type: Int) {
        super.send(webSocket, text, jsonObject, type)
        var timestamp: Long
        if (type == SyncType.DATA_UPDATED_PUSH.code) {
            val jSONObject2 = jsonObject.optJSONObject("body")
            if (jSONObject2 != null) {
                val jSONArray = jSONObject2.optJSONArray("modules")
                if (jSONArray != null) {
                    for (i in 0 until jSONArray.length()) {
                        postDispatch(jSONArray[i] as Int)
                    }
                }
            }
        } else if (type == SyncType.DELTA_DATA_UPDATED_PUSH.code) {
            // Stays 0 when body or body.data is absent, and optLong also yields 0 for a missing
            // page_id.
            timestamp = 0
            val jSONObject3 = jsonObject.optJSONObject("body")
            if (jSONObject3 != null) {
                val jSONObject4 = jSONObject3.optJSONObject("data")
                if (jSONObject4 != null) {
                    timestamp = jSONObject4.optLong("page_id")
                }
            }
            EventBusHelper.post(IndexedTime(type, timestamp))
        }
    }

    private fun postDispatch(i: Int) {
        // Defers each code to the main looper, so syncs start in the order the codes were listed.
        mainHandler.post { dispatchCommand(i) }
    }

    // Starts the sync that matches a module reported as changed by a push
    private fun dispatchCommand(i: Int) {
        // Several codes share one sync call; for example, both the page and tag fetch codes run
        // syncNote. A code that matches no branch is ignored.
        if (i == SyncType.PAGE_FETCH.code || i == SyncType.PAGE_TEXT_FETCH.code || i == SyncType.PAGE_ATTACHMENT_FETCH.code || i == SyncType.TAG_FETCH.code) {
            SyncManager.getInstance().syncNote()
        } else if (i == SyncType.REMIND_FETCH.code) {
            SyncManager.getInstance().syncReminder()
        } else if (i == SyncType.TODO_FETCH.code || i == SyncType.TODO_CATEGORY_FETCH.code || i == SyncType.TODO_TIMER_FETCH.code) {
            SyncManager.getInstance().syncTodo()
        } else if (i == SyncType.SCHEDULE_CATEGORY_FETCH.code || i == SyncType.SCHEDULE_FETCH.code) {
            SyncManager.getInstance().syncSchedule()
        } else if (i == SyncType.SUBSCRIPTION_PLAN_FETCH.code) {
            SyncManager.getInstance().syncSubscription()
        } else if (i == SyncType.WISHLIST_FETCH.code) {
            SyncManager.getInstance().syncWishlist()
        } else if (i == SyncType.GOAL_FETCH.code || i == SyncType.GOAL_CATEGORY_FETCH.code || i == SyncType.GOAL_INTERVAL_FETCH.code || i == SyncType.GOAL_RECORD_FETCH.code || i == SyncType.GOAL_ATTACHMENT_FETCH.code || i == SyncType.GOAL_FAVORITE_FETCH.code) {
            SyncManager.getInstance().syncGoal()
        } else if (i == SyncType.PREFERENCE_FETCH.code) {
            SyncManager.getInstance().syncPreference()
        } else if (i == SyncType.EVENT_REMINDER_FETCH.code) {
            SyncManager.getInstance().syncEventReminder()
        }
    }

    override fun canHandle(type: Int): Boolean {
        // Accepts only the two push types that send parses.
        return type == SyncType.DATA_UPDATED_PUSH.code || type == SyncType.DELTA_DATA_UPDATED_PUSH.code
    }
}
