/*
 * Runs the AI chat list. Typed or spoken text goes through an ordered chain of actions, and the
 * outcome is written into the adapter's data as reply rows and result cards. The adapter's item
 * callbacks act on pendingResult, the last result or fallback the manager holds, to create, undo
 * or open schedules, plans, notes and reminders through AssistantActions. attach must run first,
 * because list changes return early or are skipped while adapter is null. A schedule result starts
 * a three-tick countdown whose subscription lives in disposable until cancelPending disposes it;
 * detach clears the references and cancels both the countdown and the coroutine scope.
 */
package ai.action

import android.app.Activity
import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.recyclerview.widget.RecyclerView
import app.ai.AiItem
import app.ai.home.AiHomeAdapter
import cn.cynevik.assistant.android.notes.activity.NoteVoiceShortDetailActivity
import cn.cynevik.assistant.android.notes.entity.NoteDetail
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.assistant.android.today.activity.TodaySearchActivity
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pinyin.PinyinConverter
import java.util.concurrent.TimeUnit

class AiActionManager : AiHomeAdapter.ItemActionListener {

    private var adapter: AiHomeAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var textToSpeech: TextToSpeech? = null
    private var actionListener: AiHomeCallback? = null
    private var context: Context? = null
    /**
     * Set to true only for a type 5 result, and reset by onSpeechText or setListening.
     */
    private var isListening = false
    /**
     * Holds the running countdown subscription; cancelPending disposes it and nulls it.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    /**
     * The result that the option-card handlers act on; most of them return without doing anything
     * while it is null.
     */
    private var pendingResult: AiResult? = null
    private var executor = AssistantActions()
    /**
     * Uses the main dispatcher, so list changes made in acceptInput happen on the main thread;
     * detach cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Order matters: acceptInput stops at the first result marked done, so an earlier action takes
     * precedence over later ones.
     */
    private val actions: List<AiAction> = listOf(
        DefaultCommandRouter(),
        NoteAction(),
        ScheduleAction(),
        ReminderAction(),
        PlanAction()
    )

    fun attach(adapter: AiHomeAdapter, view: RecyclerView, context: Context, actionListener: AiHomeCallback) {
        this.adapter = adapter
        this.recyclerView = view
        this.context = context
        this.actionListener = actionListener
        // Registers this manager for the adapter's item callbacks, which is what connects the
        // override handlers below.
        adapter.setListener(this)
    }

    /** AI 结果卡片（类型 2，aid 区分日程/待办/笔记） */
    private fun insertCard(aid: Int, payload: Any?) {
        val a = adapter ?: return
        // The aid picks the card kind. Here 2 holds a schedule, 4 a plan and 5 a voice note. The
        // payload is the created entity that onDetail and onUndo read back.
        val card = AiItem("", 2, aid).apply { this.payload = payload }
        a.data.add(card)
        // Both the notify and the scroll use the last index; with 5 rows already present, the card
        // lands at index 5.
        a.notifyItemInserted(a.data.size - 1)
        recyclerView?.scrollToPosition(a.data.size - 1)
    }

    /** AI 文字回复：加入对话流 */
    private fun insertReply(result: AiResult) {
        if (result.text.isNotEmpty()) {
            val a = adapter ?: return
            a.data.add(AiItem(result.text, 1))
            a.insertItem(a.data.size - 1)
            recyclerView?.scrollToPosition(a.data.size - 1)
            // onTextReady has an empty body here, so this call only matters if it is given a body.
            onTextReady(result.text)
        }
    }

    /** AI 文字回复已加入聊天 */
    fun onTextReady(text: String) {}

    /** 显示提示：对话状态 或 接住等待 */
    fun showPrompt() {
        val a = adapter ?: return
        // A type 5 result means the next recognized speech becomes a plan (see onSpeechText), so a
        // different prompt is shown.
        if (pendingResult?.type == 5) {
            a.data.add(AiItem("正在录入新待办", 1))
            a.insertItem(a.data.size - 1)
        } else {
            a.data.add(AiItem("请您说...", 4))
            a.notifyItemInserted(a.data.size - 1)
        }
    }

    /** 进入编辑 */
    fun startEditing(position: Int, item: AiItem) {
        // The item text becomes both input and text of the new pending result. Every row after
        // position is then dropped, and a prompt and an options card (aid 3) are appended.
        val result = AiResult().apply {
            input = item.text
            text = item.text
        }
        pendingResult = result
        val a = adapter ?: return
        a.notifyItemChanged(position)
        // 从位置后的条目到末尾全部清理
        val removed = (position + 1 until a.data.size).map { a.data[it] }
        // Example: with 8 rows and position 3, rows 4 to 7 are collected, then removed and
        // notified as range (4, 4).
        a.data.removeAll(removed)
        a.notifyItemRangeRemoved(position + 1, removed.size)
        // 添加选项
        a.data.add(AiItem("选择添加到...", 1))
        a.data.add(AiItem("", 2, 3))
        // The range starts at size - 2 so both appended rows are announced in one call.
        a.notifyItemRangeInserted(a.data.size - 2, 2)
    }

    /** 就地添加到日程 */
    override fun onAddSchedule(position: Int, item: AiItem) {
        // Stops any running countdown before the schedule is created here.
        cancelPending()
        val result = pendingResult ?: return
        val dto = executor.createSchedule(result)
        val a = adapter
        if (a != null) {
            // The tapped option card is removed by identity, replaced by a confirmation line, and
            // followed by the new schedule card.
            a.data.remove(item)
            a.notifyItemRemoved(position)
            a.data.add(AiItem("已添加到日程", 1))
            a.insertItem(a.data.size - 1)
        }
        insertCard(2, dto)
    }

    /** 就地添加到语音闪记 */
    override fun onAddNoteVoice(position: Int, item: AiItem) {
        val result = pendingResult ?: return
        // The recorded audio file comes from the callback and is null when no listener is
        // attached.
        val wholeSpeech = actionListener?.getOutFile()
        executor.createVoiceNote(result, wholeSpeech)
        val a = adapter
        if (a != null) {
            a.data.remove(item)
            a.notifyItemRemoved(position)
            a.data.add(AiItem("已添加到语音闪记", 1))
            a.insertItem(a.data.size - 1)
        }
    }

    /** 就地添加到待办 */
    override fun onAddTodo(position: Int, item: AiItem) {
        // Same flow as onAddSchedule, but it creates a plan and shows card aid 4.
        cancelPending()
        val result = pendingResult ?: return
        val dto = executor.createPlan(result)
        val a = adapter
        if (a != null) {
            a.data.remove(item)
            a.notifyItemRemoved(position)
            a.data.add(AiItem("已添加到待办", 1))
            a.insertItem(a.data.size - 1)
        }
        insertCard(4, dto)
    }

    /** 就地添加到笔记 */
    override fun onAddNote(position: Int, item: AiItem) {
        val result = pendingResult ?: return
        executor.createNoteFromResponse(result)
        val a = adapter
        if (a != null) {
            a.data.remove(item)
            a.notifyItemRemoved(position)
            a.data.add(AiItem("已添加到笔记", 1))
            a.insertItem(a.data.size - 1)
        }
    }

    /** 就地取消 */
    override fun onCancel(position: Int, item: AiItem) {
        // Stops the countdown, drops the tapped row and tells the host that voice input was
        // cancelled.
        cancelPending()
        val a = adapter
        if (a != null) {
            a.data.remove(item)
            a.notifyItemRemoved(position)
        }
        actionListener?.onVoiceCancelled()
    }

    /** AI搜索 */
    override fun onSearch(position: Int, item: AiItem) {
        val ctx = context ?: return
        actionListener?.onVoiceCancelled()
        // Passes the pending input, which is null when no result is pending.
        TodaySearchActivity.launch(ctx, pendingResult?.input)
    }

    /** 就地添加到提醒日 */
    override fun onAddReminder(position: Int, item: AiItem) {
        val result = pendingResult ?: return
        executor.createReminder(result)
        val a = adapter
        if (a != null) {
            a.data.remove(item)
            a.notifyItemRemoved(position)
            a.data.add(AiItem("已添加到提醒日", 1))
            a.insertItem(a.data.size - 1)
        }
    }

    /** 就地更多选项 */
    override fun onMore(position: Int, item: AiItem) {
        // Swaps the tapped row for a type 3 row at the end of the list.
        val a = adapter ?: return
        a.data.remove(item)
        a.notifyItemRemoved(position)
        a.data.add(AiItem("", 3))
        a.notifyItemInserted(a.data.size - 1)
    }

    /** 打开日程/待办/笔记详情 */
    override fun onDetail(position: Int, item: AiItem) {
        // Only an entity with a non-null id opens a detail screen; a note must also be a short
        // voice note, and any other payload type is ignored.
        val payload = item.payload ?: return
        when (payload) {
            is ScheduleEntity -> {
                if (payload.id != null) {
                    ScheduleDetailActivity.launchForEntity(context, payload)
                }
            }
            is PlanEntity -> {
                val id = payload.id
                if (id != null) {
                    PlanDetailActivity2.start(context, id)
                }
            }
            is NoteDetail -> {
                val id = payload.id
                // 仅语音短笔记打开专用详情页
                if (id != null && payload.isVoiceShort()) {
                    NoteVoiceShortDetailActivity.startShortDetail(context, id, "笔记")
                }
            }
        }
    }

    /** 撤销 AI 添加 */
    override fun onUndo(position: Int, item: AiItem) {
        // The stored entity is removed only when it has an id. The list is updated for any
        // payload, including types this when does not match.
        val payload = item.payload ?: return
        when (payload) {
            is ScheduleEntity -> {
                if (payload.id != null) {
                    executor.removeSchedule(payload)
                }
            }
            is PlanEntity -> {
                if (payload.id != null) {
                    executor.removePlan(payload)
                }
            }
            is Page -> {
                if (payload.id != null) {
                    executor.removeNote(payload)
                }
            }
        }
        val a = adapter ?: return
        // 移除结果卡片，插入纯文本"已撤销添加"
        a.data.removeAt(position)
        a.notifyItemRemoved(position)
        a.data.add(AiItem("已撤销添加", 1))
        a.notifyItemInserted(a.data.size - 1)
        recyclerView?.scrollToPosition(a.data.size - 1)
    }

    /** 结果卡片-更多:重新编辑 */
    override fun onEdit(position: Int, item: AiItem) {
        cancelPending()
        // Stops the countdown and hands the row to the host's long-click handler.
        actionListener?.onMessageLongClick(position, item)
    }

    /** 意图发送后的 3s 倒计时确认卡片:立即添加 */
    override fun onAddNow(position: Int, item: AiItem) {
        cancelPending()
        // Only the countdown confirm card (aid 1) reacts, and only while a result is pending.
        if (pendingResult == null || item.aid != 1) return
        val result = pendingResult ?: return
        val dto = executor.createSchedule(result)
        val a = adapter
        if (a != null) {
            // The row just above the confirm card is the countdown text added with it in
            // acceptInput. Its text is changed in place, the confirm card is removed, and a new
            // schedule card is appended.
            a.data[position - 1].text = "已添加到日程"
            a.notifyItemChanged(position - 1)
            a.data.removeAt(position)
            a.notifyItemRemoved(position)
        }
        insertCard(2, dto)
    }

    /** 语音识别文本回调 */
    fun onSpeechText(text: String) {
        // Speech becomes a plan only while the pending result is type 5; listening is reset in
        // every case.
        if (text.isNotEmpty() && pendingResult?.type == 5) {
            val input = AiResult().apply { this.input = text; this.text = text }
            executor.createPlan(input)
            val a = adapter
            if (a != null) {
                a.data.add(AiItem("已添加到待办", 1))
                a.insertItem(a.data.size - 1)
            }
        }
        isListening = false
    }

    /** 接受用户输入文本，依次交给各动作解析 */
    fun acceptInput(context: Context, text: String) {
        // Each action's route runs on the IO dispatcher, and the resulting list changes are
        // applied back on the main thread.
        scope.launch {
            var matchedIncomplete: AiResult? = null
            var finalResult: AiResult? = null
            // The last not-done result with non-empty text is kept; if no action finishes, its
            // text becomes the reply instead of the generic message.
            for (action in actions) {
                val result = withContext(Dispatchers.IO) { action.route(context, text) }
                finalResult = result
                if (result.done) {
                    break
                } else if (result.text.isNotEmpty()) {
                    matchedIncomplete = result
                }
            }

            val lastResult = finalResult
            // lastResult stays null only if the action list is empty.
            if (lastResult == null || !lastResult.done) {
                val fallback = matchedIncomplete?.text ?: "无法从以上内容中识别指令"
                // The fallback keeps the input as its text, and the time, so the option card acts
                // on the raw text.
                val fallbackResult = AiResult().apply {
                    input = text
                    this.text = text
                    time = System.currentTimeMillis()
                }
                setPendingResult(fallbackResult)
                val a = adapter
                if (a != null) {
                    a.data.add(AiItem(fallback, 1))
                    // A card row made with the two-argument constructor, shown under the reply, so
                    // the option handlers act on the raw input.
                    a.data.add(AiItem("", 2))
                    a.notifyItemRangeInserted(a.data.size - 2, 2)
                    recyclerView?.scrollToPosition(a.data.size - 1)
                    onTextReady(fallback)
                }
                return@launch
            }

            // Type 1 casts context to Activity and finishes it. Types 2 to 5 add a countdown, a
            // plan, a voice note or a voice follow-up, and any other type adds nothing.
            when (lastResult.type) {
                1 -> (context as Activity).finish()
                2 -> {
                    setPendingResult(lastResult)
                    val a = adapter
                    if (a != null) {
                        val cardText = AiItem("3s后自动添加到日程", 1)
                        val confirm = AiItem("", 2, 1).apply {
                            // The card is shown checked when the result's events contain 1.
                            isChecked = lastResult.events.contains(1)
                        }
                        a.data.add(cardText)
                        a.data.add(confirm)
                        a.notifyItemRangeInserted(a.data.size - 2, 2)
                        recyclerView?.scrollToPosition(a.data.size - 1)
                        // Disposes any earlier countdown, so only one subscription feeds these
                        // rows.
                        cancelPending()
                        // 每秒倒计时一次，第 3 次时自动添加到日程
                        disposable = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
                            .take(3L)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe { time: Long? ->
                                if (time == null || time != 2L) {
                                    // Ticks arrive as 0, 1 and 2: tick 0 shows "2s", tick 1 shows
                                    // "1s", and tick 2 creates the schedule. The confirm card then
                                    // becomes a schedule card (aid 2) carrying the entity, so
                                    // detail and undo work on it.
                                    cardText.text = "${2 - time!!}s后自动添加到日程"
                                    // The index is looked up each tick, by identity: later messages
                                    // may add rows below the cards, and earlier cards may be equal.
                                    a.notifyItemChanged(a.data.indexOfFirst { it === cardText }, cardText)
                                } else {
                                    val dto = executor.createSchedule(lastResult)
                                    cardText.text = "已添加到日程"
                                    confirm.aid = 2
                                    confirm.payload = dto
                                    a.notifyItemChanged(a.data.indexOfFirst { it === cardText })
                                    a.notifyItemChanged(a.data.indexOfFirst { it === confirm })
                                }
                            }
                    }
                }
                3 -> {
                    // The plan is created first, so the card can carry the returned entity.
                    val dto = executor.createPlan(lastResult)
                    insertReply(lastResult)
                    insertCard(4, dto)
                }
                4 -> {
                    val wholeSpeech = actionListener?.getOutFile()
                    val dto = executor.createVoiceNote(lastResult, wholeSpeech)
                    insertReply(lastResult)
                    insertCard(5, dto)
                }
                5 -> {
                    insertReply(lastResult)
                    setPendingResult(lastResult)
                    // Marks listening and restarts voice input, so the next recognized text
                    // reaches onSpeechText as a new plan.
                    isListening = true
                    actionListener?.onRestartVoice()
                }
            }
        }
    }

    /** 按拼音将识别出的短指令纠正为标准关键词 */
    fun mapKeyword(text: String): String {
        // Only texts of 2 to 4 characters are converted. The pinyin is joined with "_", so a
        // 3-character text whose pinyin starts with X and ends with BI_JI maps to the new-note
        // keyword. For schedules, both RI_CHENG and RI_CHEN endings are accepted.
        if (text.length > 4) return text
        val py = PinyinConverter.toPinyin(text, "_")
        return when (text.length) {
            2 -> if (py == "DAI_BAN") "待办" else text
            3 -> when {
                py.startsWith("X") && py.endsWith("DAI_BAN") -> "新待办"
                py.startsWith("X") && py.endsWith("BI_JI") -> "新笔记"
                py.startsWith("X") && (py.endsWith("RI_CHENG") || py.endsWith("RI_CHEN")) -> "新日程"
                else -> text
            }
            4 -> when {
                py == "XIN_JIAN_DAI_BAN" -> "新建待办"
                py == "TIAN_JIA_DAI_BAN" -> "添加待办"
                else -> text
            }
            else -> text
        }
    }

    /** 是否正在监听 */
    fun isListening() = isListening

    /**
     * Clears every reference so later callbacks return early, shuts down any speech engine and
     * stops both the countdown and the coroutines.
     */
    fun detach() {
        adapter = null
        recyclerView = null
        context = null
        actionListener = null
        textToSpeech?.shutdown()
        cancelPending()
        scope.cancel()
    }

    fun cancelPending() {
        // Disposes only a live subscription, then always clears the field, so calling it
        // repeatedly does nothing extra.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = null
    }

    /**
     * Lets the host set state from outside, for example pendingResult before option cards are
     * shown.
     */
    fun setPendingResult(result: AiResult?) { pendingResult = result }
    fun setListening(value: Boolean) { isListening = value }
    fun setDisposable(d: io.reactivex.disposables.Disposable?) { disposable = d }
}
