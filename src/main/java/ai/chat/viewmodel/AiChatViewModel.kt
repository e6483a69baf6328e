/*
 * Runs an AI chat screen. It shows stored chat history as a paged list, streams answers through a
 * ChatStreamManager, and turns chat text into schedules, plans or notes. Each question is first
 * written as a question/answer row pair. The pair is then published to LiveData, and every
 * streamed update is queued to a recorder that saves it on the io thread. The paging source
 * factory reads mCurrHistoryUid and mIsRequesting, so reloadMessages must set both before it
 * invalidates the current source. The init block subscribes the recorder, builds the pager, loads
 * the session, then starts the schedule and plan pipelines.
 */
package ai.chat.viewmodel

import app.base.util.UserSession
import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.schedule.category.RecurrenceUtils
import app.schedule.category.ScheduleCategoryRepository
import chat.ui.ChatAdapter
import app.model7.ScheduleItem2
import app.error4.ApiException2
import app.chathistory.ChatHistoryRepository
import aichat2.AiChatPagingSource
import v2.ChatStreamManager
import v2.ChatStreamManager.AnswerMessage
import v2.ChatStreamManager.ChatListener
import v2.ChatStreamManager.ChatMessage
import v2.ChatStreamManager.QuestionMessage
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.assistant.android.notes.entity.PageText
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import app.schedule.event.RefreshEvent
import app.util.EventBusHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.notes.mvp.AddNoteView
import app.notes.mvp.NotePagePresenter
import app.note.event.NotesRefreshEvent
import nlp.calendar.NlpEventParser
import app.plan.callback.PlanPresenter
import app.plan.callback.PlanAddCallback
import event.PlanUpdateEvent
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.events2.ValueEvent
import app.schedule2.AddScheduleView
import app.schedule2.SchedulePresenter
import app.sync.SyncManager
import app.util.AppUtils
import app.util.DateUtils

/**
 * Implements the three presenter callback interfaces, so the schedule, plan and note presenters
 * built below report their results back to this instance.
 */
class AiChatViewModel : ViewModel(),
    AddScheduleView,
    PlanAddCallback,
    AddNoteView {
    private var mChatHistoryDisposable: Disposable? = null
    private var mSelectHistoryDisposable: Disposable? = null
    /**
     * Stays null until subscribeAiChatSession has loaded recent history, and askQuestion and
     * retryQuestion return null until then.
     */
    private var mAnswerWsSession: ChatStreamManager? = null
    private val mAiChatRepository: ChatHistoryRepository = ChatHistoryRepository(
        WMApplication.getApp().daoSession.aiChatHistoryDao
    )
    /**
     * Receives this instance as its view, so a finished addSchedule call arrives in addComplete or
     * addError.
     */
    private val mScheduleRepositoryWrapper: SchedulePresenter = SchedulePresenter(this)
    private val mScheduleDialogPresenter: PlanPresenter =
        PlanPresenter(this, PlanRepositoryWrapper(PlanRepositoryImpl()))
    private val mAddNotePresenter: NotePagePresenter = NotePagePresenter(this)
    private val mScheduleCategoryRepository: ScheduleCategoryRepository =
        ScheduleCategoryRepository(WMApplication.getApp(), WMApplication.getApp().daoSession)

    private lateinit var mHistoryRecorderDisposable: Disposable
    /**
     * Assigned synchronously inside subscribeAiChatHistory during init, so recordHistory can push
     * into it from then on.
     */
    private lateinit var mSaveHistoryEmitter: ObservableEmitter<ScheduleItem2>

    /**
     * Holds the question/answer pair of the stream in flight and is null otherwise;
     * isDuplicateHistory and the paging map use it to recognise rows still being written.
     */
    private val mCurrentPairLiveData: MutableLiveData<Pair<ScheduleItem2, ScheduleItem2>> =
        MutableLiveData()
    private val mLatestAnswerLiveData: MutableLiveData<ScheduleItem2> = MutableLiveData()

    private var mCreateScheduleDisposable: Disposable? = null
    private var mCreatePlanDisposable1: Disposable? = null
    private lateinit var mCreateScheduleEmitter: ObservableEmitter<String>
    private lateinit var mCreatePlanEmitter: ObservableEmitter<String>

    /**
     * The source last produced by the pager factory; invalidating it makes the pager build a new
     * one from the current anchor fields.
     */
    private var mMsgPagingSource: AiChatPagingSource? = null
    private var mCurrHistoryUid: Long? = null
    private var mIsRequesting: Boolean = false
    private val mMsgPager: Pager<Long, ScheduleItem2>
    private val messageFlow: Flow<PagingData<ChatAdapter.ChatItem>>

    /**
     * Kept only as in-memory state for the UI and never persisted.
     */
    private var mSelectedTextDraft: CharSequence? = null

    /**
     * Loads the 10 most recent history rows on io and, on the main thread, builds a fresh
     * streaming session seeded with them as chat messages. Any earlier load is disposed first, and
     * the isDisposed check skips delivery when it was cancelled mid-query.
     */
    private fun subscribeAiChatSession() {
        mChatHistoryDisposable?.dispose()
        val disposable = Single.create<List<ScheduleItem2>> { emitter ->
            val resultList = mAiChatRepository.listRecentHistory(10)
            if (emitter.isDisposed) {
                return@create
            }
            emitter.onSuccess(resultList)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { histories ->
                mAnswerWsSession = ChatStreamManager(
                    WMApplication.getApp(),
                    UserSession.getUserIdLong(),
                    "",
                    histories.map { toChatItem(it) }
                )
            }
        mChatHistoryDisposable = disposable
    }

    /**
     * Text pushed through emitScheduleContent is parsed for times off the main thread, converted
     * to a ScheduleEntity and handed to the schedule presenter. The emitter is only set once the
     * subscription has run on the main thread.
     */
    private fun subscribeAiCreateSchedule() {
        mCreateScheduleDisposable = Observable.create<String> {
            mCreateScheduleEmitter = it
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMapSingle {
                parseChatRequest(it)
            }.subscribe {
                val scheduleEntity = it.toScheduleEntity()
                mScheduleRepositoryWrapper.addSchedule(scheduleEntity, emptyList())
            }
    }

    /**
     * Every item pushed through recordHistory is saved on the io thread in arrival order. There is
     * no subscribeOn, so the emitter exists as soon as this call returns.
     */
    private fun subscribeAiChatHistory() {
        mHistoryRecorderDisposable = Observable.create<ScheduleItem2> {
            mSaveHistoryEmitter = it
        }
            .observeOn(Schedulers.io())
            .subscribe {
                mAiChatRepository.saveHistory(it)
            }
    }


    /**
     * Works like the schedule pipeline, but the parsed request becomes a PlanEntity for the plan
     * presenter.
     */
    private fun subscribeAiChatPlan() {
        mCreatePlanDisposable1 = Observable.create<String> {
            mCreatePlanEmitter = it
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMapSingle {
                parseChatRequest(it)
            }
            .subscribe {
                mScheduleDialogPresenter.addPlan(
                    it.toPlanEntity(), null
                )
            }
    }

    /**
     * Uses the first non-blank line, cut to about 90 UTF-8 bytes, as the title and keeps the full
     * text as remark. A missing start takes the next half hour and a missing end takes start plus
     * one hour, so at 14:10 with no times parsed you get 14:30 to 15:30.
     */
    private fun ChatRequest.toScheduleEntity(): ScheduleEntity {
        val entity = ScheduleEntity()
        entity.sid = UserSession.getSid()
        entity.user_id = UserSession.getUserIdInt()
        entity.content = truncateToBytes(content, 90)
        entity.remark = content
        //category
        val categoryEntity = mScheduleCategoryRepository.findDefaultCategory(UserSession.getUserIdLong())
        // With no default category both category ids are 0; otherwise RecurrenceUtils copies the
        // category onto the entity.
        if (categoryEntity == null) {
            entity.categoryId = 0L
            entity.serverCategoryId = 0L
        } else {
            RecurrenceUtils.applyCategory(entity, categoryEntity)
        }

        entity.allDay = allDay
        entity.startTime = this.startTime ?: nextHalfHour()
        entity.endTime = this.endTime ?: Calendar.getInstance().run {
            timeInMillis = entity.startTime
            add(Calendar.HOUR_OF_DAY, 1)
            timeInMillis
        }
        entity.rrule = ""
        entity.timezone = TimeZone.getDefault().id
        val now = System.currentTimeMillis()
        entity.createTime = now
        entity.updateTime = now
        // All-day events are widened from the start of the start day to the end of the end day,
        // after the defaults above were applied.
        if (entity.allDay) {
            Calendar.getInstance().let { calendar ->
                calendar.timeInMillis = entity.startTime
                DateUtils.setToStartOfDay(calendar)
                entity.startTime = calendar.timeInMillis
                calendar.timeInMillis = entity.endTime
                DateUtils.setToEndOfDay(calendar)
                entity.endTime = calendar.timeInMillis
            }
        }
        return entity
    }

    /**
     * A reminder is set only for a positive parsed start time, whose millis become notifyTime.
     * isSetTime is 0 for all-day requests and 1 otherwise.
     */
    private fun ChatRequest.toPlanEntity(): PlanEntity {
        val entity = PlanEntity()
        entity.sid = UserSession.getSid()
        entity.user_id = UserSession.getUserIdInt()
        entity.content = truncateToBytes(content, 90)
        entity.level = 0
        entity.done = false
        entity.remark = content
        // 9 * 3600 evaluates to 32400.
        entity.remindTime = 9 * 3600
        entity.isRead = true
        val start = startTime
        if (start != null && start > 0) {
            val milliseconds = start
            entity.notify = 1
            entity.notifyTime = milliseconds
        } else {
            entity.notify = 0
            entity.notifyTime = 0
        }
        entity.isSetTime = if (allDay) 0 else 1
        val calendar = Calendar.getInstance()
        entity.createTime = calendar.time
        entity.updatedOn = calendar.time
        return entity
    }


    /**
     * Rounds up to the next :30 or :00 mark with seconds cleared, so 14:10 gives 14:30, and both
     * 14:30 and 14:45 give 15:00. Adding the hour rolls the date over past midnight.
     */
    private fun nextHalfHour(): Long {
        val calendar = Calendar.getInstance()
        if (calendar.get(Calendar.MINUTE) < 30) {
            calendar.set(Calendar.MINUTE, 30)
        } else {
            calendar.set(Calendar.MINUTE, 0)
            calendar.add(Calendar.HOUR_OF_DAY, 1)
        }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Despite the name, this returns the text before the first '\n' at or after from. If that
     * prefix is blank, it searches again past that newline. If there is no newline, it returns the
     * whole text. Example: "ab\ncd" gives "ab".
     */
    private fun findFirstNewlineIndex(s: CharSequence, from: Int): String {
        var lastIndex = -1
        for (i in from until s.length) {
            if (s[i] == '\n') {
                lastIndex = i
                break
            }
        }
        if (lastIndex < 0) return s.toString()
        // The prefix always starts at index 0, so a result found after blank lines still carries
        // those lines; truncateToBytes trims them.
        val result = s.subSequence(0, lastIndex).toString()
        return if (result.isBlank()) {
            findFirstNewlineIndex(s, lastIndex + 1)
        } else {
            result
        }
    }

    /**
     * Checks the builder's byte size before each append, so a character is added while the text is
     * under maxBytes. The result can therefore pass the limit by one character: 89 bytes plus a
     * 3-byte character gives 92. Empty or blank text yields "".
     */
    private fun truncateToBytes(text: CharSequence, maxBytes: Int): String {
        val line = findFirstNewlineIndex(text, 0).trim()
        val sb = StringBuilder()
        for (ch in line) {
            val str = sb.toString()
            if (str.toByteArray(charset("UTF-8")).size < maxBytes) {
                sb.append(ch)
            }
        }
        return sb.toString()
    }

    fun copyText(content: CharSequence) {
        AppUtils.copyText(content.toString())
    }

    /**
     * Assistant rows become answers, with empty text while incomplete, and all other types become
     * questions. Each message gets the row uuid and status != 0 as its third argument.
     */
    private fun toChatItem(it: ScheduleItem2): ChatMessage {
        return if (it.type == "assistant") {
            if (it.isIncomplete) {
                AnswerMessage("", it.uuid, it.status != 0)
            } else {
                AnswerMessage(it.prompt, it.uuid, it.status != 0)
            }
        } else {
            QuestionMessage(it.prompt, it.uuid, it.status != 0)
        }
    }

    fun stopGeneration() {
        mAnswerWsSession?.disposeCurrent()
    }

    fun hasSession(): Boolean {
        return mAnswerWsSession != null
    }

    fun getMessageFlow(): Flow<PagingData<ChatAdapter.ChatItem>> {
        return messageFlow
    }

    fun getCurrentPair(): LiveData<Pair<ScheduleItem2, ScheduleItem2>> {
        return mCurrentPairLiveData
    }

    fun getLatestAnswer(): LiveData<ScheduleItem2> {
        return mLatestAnswerLiveData
    }

    fun getDraftContent(): CharSequence? {
        return mSelectedTextDraft
    }

    fun setDraftContent(content: CharSequence?) {
        mSelectedTextDraft = content
    }

    /**
     * Clears the session's messages and forces the pager to rebuild its source with the current
     * anchor.
     */
    fun releaseSession() {
        mAnswerWsSession?.clear()
        mMsgPagingSource?.invalidate()
    }

    /**
     * Inserts a reset-chat row on io, makes it the latest answer, clears the session's messages
     * and reloads the list anchored on that row.
     */
    fun selectHistory() {
        mSelectHistoryDisposable?.dispose()
        val disposable = Single.create<ScheduleItem2> {
            val item = mAiChatRepository.insertResetChat()
            if (it.isDisposed) {
                return@create
            }
            it.onSuccess(item)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                mLatestAnswerLiveData.value = it
                mAnswerWsSession?.clear()
                reloadMessages(it)
            }
        mSelectHistoryDisposable = disposable
    }

    /**
     * Returns true only when a stream is in flight and the item has the id of its question or
     * answer; a null pair gives false.
     */
    fun isDuplicateHistory(scheduleItem: ScheduleItem2): Boolean {
        val pair = getCurrentPair().value
        return pair != null && (scheduleItem.id == pair.first.id || scheduleItem.id == pair.second.id)
    }

    private fun isCurrentAnswer(scheduleItem: ScheduleItem2): Boolean {
        val answer = mCurrentPairLiveData.value?.second ?: return false
        return answer.id == scheduleItem.id
    }

    // The pager reads the anchor history and the requesting flag when it creates its next source
    private fun reloadMessages(history: ScheduleItem2?, requesting: Boolean = false) {
        mIsRequesting = requesting
        mCurrHistoryUid = history?.id
        // If no source exists yet, nothing is invalidated and the pager reads these fields when it
        // first creates one.
        mMsgPagingSource?.invalidate()
    }

    private fun recordHistory(history: ScheduleItem2) {
        // Delivery is asynchronous, so the row is saved on io some time after this returns.
        mSaveHistoryEmitter.onNext(history)
    }

    /**
     * Rows of the stream in flight are skipped. Otherwise the row is updated on io, then dropped
     * from the session by uuid and the list reloads in requesting mode. The returned disposable is
     * not kept.
     */
    @SuppressLint("CheckResult")
    fun saveHistory(scheduleItem: ScheduleItem2) {
        if (isDuplicateHistory(scheduleItem)) {
            return
        }
        Single.create<ScheduleItem2> { emitter ->
            mAiChatRepository.updateHistory(scheduleItem)
            emitter.onSuccess(scheduleItem)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                mAnswerWsSession?.removeMessage(scheduleItem.uuid)
                reloadMessages(scheduleItem, true)
            }
    }

    /**
     * Nothing runs until the caller subscribes, and no scheduler is set, so the update and reload
     * run on the subscriber's thread.
     */
    fun deleteQuestion(question: ScheduleItem2): Single<ScheduleItem2> {
        return Single.create<ScheduleItem2> {
            mAiChatRepository.updateQuestion(question)
            it.onSuccess(question)
        }.doOnSuccess {
            reloadMessages(it, true)
        }
    }

    private fun createQuestionSingle(content: String): Single<Pair<ScheduleItem2, ScheduleItem2>> {
        return Single.create<Pair<ScheduleItem2, ScheduleItem2>> { emitter ->
            emitter.onSuccess(mAiChatRepository.insertExchange(content))
        }
    }

    /**
     * When the repository reports an error code for the question, only a new answer row is saved
     * and paired with the existing question. Otherwise the question is updated and a fresh pair is
     * inserted for the same prompt.
     */
    private fun createQuestionStreamSingle(question: ScheduleItem2): Single<Pair<ScheduleItem2, ScheduleItem2>> {
        return Single.create<Pair<ScheduleItem2, ScheduleItem2>> { emitter ->
            if (mAiChatRepository.hasErrorCode(question)) {
                val answer = mAiChatRepository.saveAnswer(question)
                emitter.onSuccess(Pair(question, answer))
                return@create
            }
            mAiChatRepository.updateQuestion(question)
            emitter.onSuccess(mAiChatRepository.insertExchange(question.prompt))
        }
    }

    /**
     * Returns null while the session is not yet loaded; the caller must subscribe to start
     * anything.
     */
    fun askQuestion(contentText: String): Observable<Pair<ScheduleItem2, ScheduleItem2>>? {
        val answerManager = mAnswerWsSession ?: return null
        return requestAnswer(answerManager, contentText, createQuestionSingle(contentText))
    }

    fun retryQuestion(question: ScheduleItem2): Observable<Pair<ScheduleItem2, ScheduleItem2>>? {
        val answerManager = mAnswerWsSession ?: return null
        return requestAnswer(answerManager, question.prompt, createQuestionStreamSingle(question))
    }

    /**
     * Writes the rows on io, then publishes the pair on the main thread and reloads anchored on
     * the new answer before streaming. The current pair is cleared on completion, disposal or
     * error, and an error also reloads anchored on the latest answer.
     */
    private fun requestAnswer(
        session: ChatStreamManager,
        question: String,
        historySingle: Single<Pair<ScheduleItem2, ScheduleItem2>>
    ): Observable<Pair<ScheduleItem2, ScheduleItem2>> {
        return historySingle
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                mLatestAnswerLiveData.value = it.second
                mCurrentPairLiveData.value = it
                reloadMessages(it.second)
            }
            .flatMapObservable { history ->
                startAnswerStream(question, session, history)
            }
            .doOnComplete { mCurrentPairLiveData.value = null }
            .doOnDispose { mCurrentPairLiveData.value = null }
            .doOnError {
                mCurrentPairLiveData.value = null
                reloadMessages(mLatestAnswerLiveData.value)
            }
    }

    /**
     * Each subscription sends the question once, and the listener pushes every stream event into
     * that subscriber's emitter.
     */
    private fun startAnswerStream(
        question: String,
        session: ChatStreamManager,
        history: Pair<ScheduleItem2, ScheduleItem2>
    ): Observable<Pair<ScheduleItem2, ScheduleItem2>> {
        val (questionHistory, answerHistory) = history
        return Observable.create<Pair<ScheduleItem2, ScheduleItem2>> { emitter ->
            session.sendQuestion(
                question,
                questionHistory.uuid,
                answerHistory.uuid,
                AnswerStreamListener(emitter, questionHistory, answerHistory)
            )
        }
    }

    /**
     * Builds and saves the note on io; the note presenter then reports through addNoteComplete or
     * addNoteError.
     */
    fun recognizeNote(result: CharSequence) {
        Single.create<Unit> {
            val (page, pageText) = buildNotePage(result)
            mAddNotePresenter.saveNote(page, pageText)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The name and summary are the first line cut to about 90 bytes, the full text is stored as
     * both plain text and markdown, and all three timestamps share one value of now.
     */
    private fun buildNotePage(content: CharSequence): Pair<Page, PageText> {
        val newPage = Page.newNote()
        val newPageText = PageText()
        newPage.type = 0
        newPage.userId = UserSession.getUserIdLong()
        newPage.localParentId = Page.Folder.ALL_CATEGORY_ID.toLong()
        newPage.name = truncateToBytes(content, 90)
        newPage.summary = newPage.name
        newPageText.text = content.toString()
        newPageText.setMarkdown(content.toString())
        val currentTime = System.currentTimeMillis()
        newPage.createdOn = currentTime
        newPage.updatedOn = currentTime
        newPage.lastReadTime = currentTime
        return Pair(newPage, newPageText)
    }

    fun emitPlanContent(content: CharSequence) {
        // Needs subscribeAiChatPlan's main-thread subscription to have run, since the emitter is
        // lateinit.
        mCreatePlanEmitter.onNext(content.toString())
    }

    fun emitScheduleContent(content: CharSequence) {
        mCreateScheduleEmitter.onNext(
            content.toString()
        )
    }

    /**
     * Refreshes both calendar widgets, posts a refresh event and starts a schedule sync after a
     * successful insert.
     */
    override fun addComplete(entity: ScheduleEntity) {
        WMCalendarSchAppWidgetProvider.notifyUpdate()
        WMCalendarTodayAppWidgetProvider.notifyUpdate(WMApplication.getApp())
        RefreshEvent.post()
        SyncManager.getInstance().syncSchedule()
    }

    override fun addNoteComplete(detail: Page) {
        NotesRefreshEvent.post()
        WMNoteAppWidgetProvider.notifyUpdate(WMApplication.getApp())
    }

    override fun addError(e: Throwable?) {
    }

    override fun addNoteError(e: Throwable?) {
    }

    override fun planAddComplete(plan: PlanEntity) {
        EventBusHelper.post(PlanUpdateEvent(isDelete = false))
        if (plan.hasSetDateTime()) {
            ValueEvent.post(4, 1, plan.id, plan.getNotifyTime())
        }
        SyncManager.getInstance().syncTodo()
        val app = WMApplication.getApp()
        WMTodoAppWidgetProvider.notifyUpdate(app)
        WMTodoGrade4AppWidgetProvider.notifyUpdate(app)
        WMCalendarTodayAppWidgetProvider.notifyUpdate(app)
    }

    /**
     * The recorder disposable is lateinit but assigned in init, so disposing it here cannot hit an
     * unset field.
     */
    override fun onCleared() {
        mChatHistoryDisposable?.dispose()
        mSelectHistoryDisposable?.dispose()
        mHistoryRecorderDisposable.dispose()
        mCreateScheduleDisposable?.dispose()
        mCreatePlanDisposable1?.dispose()
        mScheduleRepositoryWrapper.release()
        mScheduleDialogPresenter.release()
        mAddNotePresenter.release()
        mAnswerWsSession?.dispose()
    }

    /**
     * Null times mean the parser found none, and conversion then falls back to the defaults.
     */
    private class ChatRequest(
        val content: String,
        val startTime: Long?,
        val endTime: Long?,
        val allDay: Boolean
    )

    /**
     * The recorder is subscribed first because listener callbacks and saves rely on its emitter,
     * and messageFlow has no initializer, so it must be assigned here.
     */
    init {
        subscribeAiChatHistory()
        /**
         * Each new source takes the current anchor uid and requesting flag. The flag is reset
         * right away, so requesting mode applies to one source only.
         */
        mMsgPager = Pager(
            config = PagingConfig(
                pageSize = 20
            ),
            pagingSourceFactory = {
                AiChatPagingSource(
                    UserSession.getUserIdLong(),
                    mCurrHistoryUid,
                    mIsRequesting
                ).also {
                    mIsRequesting = false
                    mMsgPagingSource = it
                }
            }
        )
        val cachedIn =
            mMsgPager
                .flow
                .map {
                    // Human rows are questions and reset rows plain messages. Status 0 with text
                    // is an answer and status 0 without text a plain message. Status 1 counts as
                    // an answer only for the in-flight answer, and anything else shows as an
                    // error, so a stored status-1 answer from an older exchange renders as an
                    // error.
                    it.map { scheduleItem2 ->
                        if (scheduleItem2.type == "human") {
                            return@map ChatAdapter.QuestionItem(scheduleItem2)
                        } else if (scheduleItem2.type == "reset_chat") {
                            return@map ChatAdapter.MessageItem(scheduleItem2, ChatAdapter.MessageItem.MessageLevel.MESSAGE)
                        }
                        if (scheduleItem2.status == 0 && !TextUtils.isEmpty(scheduleItem2.prompt)) {
                            return@map ChatAdapter.AnswerItem(scheduleItem2)
                        }
                        if (scheduleItem2.status == 0) {
                            return@map ChatAdapter.MessageItem(scheduleItem2, ChatAdapter.MessageItem.MessageLevel.MESSAGE)
                        }
                        if (scheduleItem2.status == 1 && isCurrentAnswer(scheduleItem2)) {
                            return@map ChatAdapter.AnswerItem(scheduleItem2)
                        }

                        return@map ChatAdapter.MessageItem(scheduleItem2, ChatAdapter.MessageItem.MessageLevel.ERROR)
                    }
                }.cachedIn(viewModelScope)

        /**
         * Cached in viewModelScope so every collector shares the same loaded pages.
         */
        messageFlow = cachedIn
        subscribeAiChatSession()
        subscribeAiCreateSchedule()
        subscribeAiChatPlan()
    }

    /**
     * 建立接受回应链接的监听器
     * @property emitter ObservableEmitter<Pair<ScheduleItem2, ScheduleItem2>>
     * @property questionHistory ScheduleItem2
     * @property answerHistory ScheduleItem2
     */
    inner class AnswerStreamListener internal constructor(
        private val emitter: ObservableEmitter<Pair<ScheduleItem2, ScheduleItem2>>,
        private val questionHistory: ScheduleItem2,
        private val answerHistory: ScheduleItem2
    ) :
        ChatListener {
        /**
         * Stores the final text, queues it for saving and emits the last pair before completing
         * the stream.
         */
        override fun onSaved(
            qustionMessage: QuestionMessage,
            answerMessage: AnswerMessage
        ) {
            answerHistory.prompt = answerMessage.text
            recordHistory(answerHistory)
            emitter.onNext(Pair(questionHistory, answerHistory))
            emitter.onComplete()
        }

        /**
         * The first update moves both rows from status 1 to 0, saving the question once. Every
         * update saves the answer text and emits the pair.
         */
        override fun onAnswerUpdated(answerMessage: AnswerMessage) {
            if (questionHistory.status == 1) {
                questionHistory.status = 0
                recordHistory(questionHistory)
            }
            if (answerHistory.status == 1) {
                answerHistory.status = 0
            }
            answerHistory.prompt = answerMessage.text
            recordHistory(answerHistory)
            emitter.onNext(Pair(questionHistory, answerHistory))
        }

        /**
         * Emits the unchanged pair so observers can show it before any answer text arrives.
         */
        override fun onChatStarted(
            qustionMessage: QuestionMessage,
            answerMessage: AnswerMessage
        ) {
            emitter.onNext(Pair(questionHistory, answerHistory))
        }

        override fun onFailed(
            throwable: Throwable,
            qustionMessage: QuestionMessage,
            answerMessage: AnswerMessage
        ) {
            // Falls back to status 6 and a generic message unless the throwable is an
            // ApiException2, whose code and message are used instead.
            var status = 6
            var msg = "未知错误"
            if (throwable is ApiException2) {
                status = throwable.code
                msg = throwable.message ?: msg
            }
            questionHistory.status = status
            questionHistory.message = msg
            answerHistory.status = status
            answerHistory.message = msg
            // Both rows are queued with the failure before the error reaches requestAnswer, whose
            // error handler clears the pair and reloads.
            recordHistory(questionHistory)
            recordHistory(answerHistory)
            emitter.onError(throwable)
        }
    }


    // Extracts start/end time and all-day flag from free text
    private fun parseChatRequest(
        content: String
    ): Single<ChatRequest> {
        // The Single succeeds only when the parser invokes the callback; nothing here adds a
        // timeout.
        return Single.create { emitter: SingleEmitter<ChatRequest> ->
            NlpEventParser(ParsedResultCallback(emitter, content)).query(content)
        }
    }

    /**
     * Implements the parser's callback function type, ignores the matched ranges and wraps the
     * text, times and all-day flag into a ChatRequest.
     */
    private class ParsedResultCallback internal constructor(
        private val emitter: SingleEmitter<ChatRequest>,
        private val content: String
    ) : (List<Pair<Int, Int>>?, Long?, Long?, Boolean) -> Unit {
        override fun invoke(
            parsedResults: List<Pair<Int, Int>>?,
            startTime: Long?,
            endTime: Long?,
            allDay: Boolean
        ) {
            emitter.onSuccess(ChatRequest(content, startTime, endTime, allDay))
        }
    }
}
