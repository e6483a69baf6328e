/*
 * Backs a quick-create dialog that turns one line of input into a note, a schedule or a plan,
 * depending on the current create type. The dialog attaches itself through setView.
 * Speech-recognition callbacks splice recognized text into the dialog's input. A date-text parser
 * highlights time phrases and writes the times it finds into the schedule or plan LiveData fields.
 * commitCreate builds an entity from the input text and the selected category and time values,
 * then hands it to the matching presenter. That presenter's completion or error callback shows a
 * message, refreshes widgets, starts a sync and dismisses the dialog.
 */
package cn.cynevik.assistant.android.shortcuts.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.base.util.UserSession;
import app.voice.AudioFileUtils;
import app.dao2.DaoSession2;
import nlp.calendar.NlpEventParser;
import app.state.StarFlag;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import app.notes.mvp.AddNoteView;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.schedule.event.RefreshEvent;
import org.greenrobot.eventbus.Subscribe;
import kotlin.Pair;
import kotlin.Unit;
import app.goal.cache.PageUtils;
import app.plan.callback.PlanAddCallback;
import app.plan.callback.PlanCategoryLoadCallback;
import app.plan.callback.PlanCategoryQueryCallback;
import app.plan.callback.PlanPresenter;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import kotlin.collections.CollectionsKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.view.util.ResourceExtKt;
import app.schedule.category.RecurrenceUtils;
import app.schedule.category.ScheduleCategoryRepository;
import app.schedule2.AddScheduleView;
import app.schedule2.SchedulePresenter;
import app.socket.SocketManager;
import app.analytics.SoundPlayer;
import app.sync.SyncManager;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.file.util.RecognizerParams;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.shortcuts.activity.QuickCreateDialogActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListenerAdapter;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the presenters' callback interfaces, so the three presenters report back to this same
 * object. Every view call re-reads mViewReference and checks for null first, because the view can
 * be collected between two calls.
 */
@Keep
public final class QuickCreateViewModel extends AndroidViewModel implements AddNoteView, CategoryView, AddScheduleView,
        PlanCategoryLoadCallback, PlanAddCallback, PlanCategoryQueryCallback {

    /**
     * Receives this object as both AddNoteView and CategoryView, so saved notes and loaded note
     * folders come back through addNoteComplete, addNoteError and getCategoriesComplete.
     */
    private NotePagePresenter mNotesPresenter;

    // Schedule关联
    private NlpEventParser mDateTextDetector;
    /**
     * Built with this object as AddScheduleView; the outcome of addSchedule arrives in addComplete
     * or addError.
     */
    private final SchedulePresenter mSchedulePresenter;
    private ScheduleCategoryRepository mScheduleCategoryHelper;
    /**
     * Holds the running schedule-category load, so a newer load or onCleared can dispose it before
     * it delivers a result.
     */
    private Disposable mLoadAllScheduleCategoryDisposable;
    private boolean mAllScheduleCategoryLoaded;
    /**
     * Searched by findScheduleCategory. Until the first load emits it is the empty list set in the
     * constructor, so lookups return null rather than failing.
     */
    private List<? extends ScheduleCategoryEntity> mAllScheduleCategory;

    // Plan关联
    private PlanPresenter mPlanPresenter;
    /**
     * Cached plan categories. Once mAllPlanCategoryLoaded is true, getAllPlanCategory reuses this
     * list instead of asking the presenter again.
     */
    private List<? extends PlanCategory> mAllPlanCategory;
    private boolean mAllPlanCategoryLoaded;

    /**
     * True while partial speech results are arriving; set false by the final result, onAsrExit and
     * onAsrLongFinish.
     */
    private boolean voiceInputting;
    // AI相关
    private MyRecognizer mRecognizer;
    /**
     * Set by startAi and cleared when the recognizer exits or reports a long finish.
     */
    private boolean isVoiceInputStarted;
    private IRecogListenerAdapter mIRecogListenerAdapter;
    /**
     * Output audio path picked anew by buildAiParams on each start; onAsrExit deletes this file.
     */
    private String mVoiceOutPath;
    /**
     * Input text captured when a speech segment begins; each partial result restores it before
     * inserting, so successive partials replace each other instead of piling up.
     */
    private String mInputTextBackup;
    /**
     * Cursor offset saved with mInputTextBackup; recognized text is inserted at this offset.
     */
    private int mInputCursorPosition;
    /**
     * When true, the next partial result first snapshots the current input and cursor; it is
     * cleared as soon as that snapshot is taken.
     */
    private boolean mShouldBackupInput;

    // 视图与数据
    private List<? extends Page> mAllNoteCategory;
    /**
     * Gates getAllNoteCategory between showing the cached list and loading it.
     */
    private boolean mAllNoteCategoryLoaded;
    /**
     * Weak, so this ViewModel does not keep a finished dialog alive; null until setView is called,
     * and every view effect is skipped while it is null.
     */
    private WeakReference<QuickCreateView> mViewReference;
    /**
     * Selected note folder; a null value makes createNote file the note under the all-notes folder
     * id.
     */
    private final MutableLiveData<Page> noteCategory;
    /**
     * Starts empty and is filled with the first loaded schedule category, or by the view.
     */
    private final MutableLiveData<ScheduleCategoryEntity> scheduleCategory;
    /**
     * Start and end default to the rounded hour and one hour later, and are overwritten by parsed
     * dates in schedule mode.
     */
    private final MutableLiveData<Long> scheduleStartTime;
    private final MutableLiveData<Long> scheduleEndTime;
    /**
     * When true, createSchedule snaps start to the start of its day and end to the end of its day.
     */
    private final MutableLiveData<Boolean> scheduleAllDay;
    /**
     * When true, detectDateText skips parsing in schedule mode, so parsed text does not override
     * times the user picked by hand.
     */
    private boolean disableDetectScheduleText;
    private final MutableLiveData<PlanCategory> planCategory;
    /**
     * True means the plan has no start time, and planStartTime is then ignored by createPlan.
     */
    private final MutableLiveData<Boolean> planNoStartTime;
    private final MutableLiveData<Long> planStartTime;
    private final MutableLiveData<Boolean> planAllDay;
    /**
     * Same role as disableDetectScheduleText, but for plan mode.
     */
    private boolean disableDetectPlanText;

    /**
     * Chooses the branch in commitCreate, detectDateText and the parser callback; defaults to
     * NOTE.
     */
    private QuickCreateDialogActivity.CreateType createType;

    /**
     * Sets every LiveData to a default before the parser and recognizer are created, and registers
     * with EventBus last; onCleared undoes the registration. For example, at 10:40
     * computeStartTime yields 11:00, so the schedule runs from 11:00 to 12:00.
     */
    public QuickCreateViewModel(Application application) {
        super(application);

        mNotesPresenter = new NotePagePresenter(this);
        mSchedulePresenter = new SchedulePresenter(this);
        DaoSession2 daoSession = WMApplication.getApp().getDaoSession();
        mScheduleCategoryHelper = new ScheduleCategoryRepository(application, daoSession);

        PlanRepositoryImpl planRepository = new PlanRepositoryImpl();
        PlanRepositoryWrapper planRepositoryWrapper = new PlanRepositoryWrapper(planRepository);
        mPlanPresenter = new PlanPresenter(this, planRepositoryWrapper);

        // An empty string, not null, so a final result that arrives before any partial result
        // restores an empty input.
        mInputTextBackup = "";

        // Empty lists keep findScheduleCategory and the show calls free of null checks before
        // anything loads.
        mAllNoteCategory = CollectionsKt.emptyList();
        mAllScheduleCategory = CollectionsKt.emptyList();
        mAllPlanCategory = CollectionsKt.emptyList();
        noteCategory = new MutableLiveData<>();
        scheduleCategory = new MutableLiveData<>();
        scheduleStartTime = new MutableLiveData<>();
        scheduleEndTime = new MutableLiveData<>();
        scheduleAllDay = new MutableLiveData<>();
        planCategory = new MutableLiveData<>();
        planNoStartTime = new MutableLiveData<>();
        planStartTime = new MutableLiveData<>();
        planAllDay = new MutableLiveData<>();

        createType = QuickCreateDialogActivity.CreateType.NOTE;

        long startTime = computeStartTime();
        // One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
        long endTime = startTime + 60 * 60 * 1000;
        noteCategory.setValue(Page.Folder.all());
        scheduleStartTime.setValue(startTime);
        scheduleEndTime.setValue(endTime);
        scheduleAllDay.setValue(false);
        // The plan defaults to the collect-box category with no start time. planStartTime still
        // holds the current time, but it is used only once planNoStartTime becomes false.
        PlanCategory category = new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_collect),
                PlanCateIds.ID_COLLECT_BOX);
        planCategory.setValue(category);
        planNoStartTime.setValue(true);
        planStartTime.setValue(System.currentTimeMillis());
        planAllDay.setValue(false);

        // All three must run here, since onCleared cancels mDateTextDetector and releases
        // mRecognizer without null checks.
        initRecognizer();
        initDateTextDetector();
        loadAllScheduleCategory();

        // Asks the socket manager to reconnect right away when the dialog's model is created.
        SocketManager.getInstance().reconnectNow();

        // Needed for onScheduleSyncResultEvent to receive sync results.
        EventBusHelper.registerSafely(this);
    }

    public final MutableLiveData<PlanCategory> getPlanCategory() {
        return planCategory;
    }

    public final MutableLiveData<Boolean> getPlanNoStartTime() {
        return planNoStartTime;
    }

    public final MutableLiveData<Long> getPlanStartTime() {
        return planStartTime;
    }

    public final MutableLiveData<Boolean> getPlanAllDay() {
        return planAllDay;
    }

    public final QuickCreateDialogActivity.CreateType getCreateType() {
        return createType;
    }

    public final MutableLiveData<Page> getNoteCategory() {
        return noteCategory;
    }

    public final MutableLiveData<ScheduleCategoryEntity> getScheduleCategory() {
        return scheduleCategory;
    }

    public final MutableLiveData<Long> getScheduleStartTime() {
        return scheduleStartTime;
    }

    public final MutableLiveData<Long> getScheduleEndTime() {
        return scheduleEndTime;
    }

    public final MutableLiveData<Boolean> getScheduleAllDay() {
        return scheduleAllDay;
    }

    /**
     * Read by the view to learn whether automatic date detection is off for schedules.
     */
    public final boolean getDisableDetectScheduleText() {
        return disableDetectScheduleText;
    }

    public final void setDisableDetectScheduleText(boolean disabled) {
        disableDetectScheduleText = disabled;
    }

    public final boolean getDisableDetectPlanText() {
        return disableDetectPlanText;
    }

    public final void setDisableDetectPlanText(boolean disabled) {
        disableDetectPlanText = disabled;
    }

    /**
     * Lets the view tell whether speech is being transcribed at this moment.
     */
    public final boolean getVoiceInputting() {
        return voiceInputting;
    }

    public final void setCreateType(QuickCreateDialogActivity.CreateType type) {
        createType = type;
    }

    /**
     * Disposes any pending category load so its subscriber no longer fires, unregisters from
     * EventBus, stops the date parser and releases the recognizer.
     */
    @Override
    protected void onCleared() {
        if (mLoadAllScheduleCategoryDisposable != null) {
            mLoadAllScheduleCategoryDisposable.dispose();
        }
        EventBusHelper.unregisterSafely(this);
        mDateTextDetector.cancel();
        releaseAi();
    }

    /**
     * Returns early when detection is turned off for the active schedule or plan mode. NOTE mode
     * always queries, and its callback then only updates highlights, because neither time branch
     * matches. Results arrive asynchronously in the callback set up by initDateTextDetector.
     */
    public final void detectDateText(CharSequence inputText) {
        if (createType == QuickCreateDialogActivity.CreateType.SCHEDULE) {
            if (disableDetectScheduleText) {
                return;
            }
        } else if (createType == QuickCreateDialogActivity.CreateType.PLAN && disableDetectPlanText) {
            return;
        }
        // Null, empty and whitespace-only input is never sent to the parser.
        if (inputText == null || StringsKt.isBlank(inputText) || inputText.length() == 0) {
            return;
        }
        mDateTextDetector.query(inputText.toString());
    }

    /**
     * Only starts creation; success or failure is reported later through the presenter callbacks,
     * which also dismiss the dialog.
     */
    public final void commitCreate() {
        switch (createType) {
            case NOTE:
                createNote();
                break;
            case SCHEDULE:
                createSchedule();
                break;
            case PLAN:
                createPlan();
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to an empty string and cursor 0 when the view is gone or returns null text, so
     * later splicing always has a base.
     */
    private void backupInputState() {
        String inputText = "";
        int cursorPos = 0;
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            String text = view.getInputText();
            if (text != null) {
                inputText = text;
            }
        }
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            cursorPos = view.getCursorPosition();
        }
        mInputTextBackup = inputText;
        mInputCursorPosition = cursorPos;
    }

    /**
     * Replaces any earlier view. The reference is weak, so the caller must keep the view alive for
     * callbacks to reach it.
     */
    public final void setView(QuickCreateView view) {
        mViewReference = new WeakReference<>(view);
    }

    /**
     * One listener is created here and kept in mIRecogListenerAdapter, so startAi can reattach it
     * when it recreates a released recognizer.
     */
    private void initRecognizer() {
        mIRecogListenerAdapter = new IRecogListenerAdapter() {
            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                // An empty final result is ignored, leaving voiceInputting and the backup flag as
                // they were.
                if (results == null || results.length == 0) {
                    return;
                }
                voiceInputting = false;
                // 回调结束
                String best = results[0];
                // 仅移除标点
                String text = new Regex("[，。,.]").replace(best, "");
                // Restores the segment's starting text, inserts the recognized text at the saved
                // cursor and moves the cursor past it. For example, backup "buy milk" with cursor
                // 4 and result "today" gives an insert at 4 and a cursor at 9.
                QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.setInputText(mInputTextBackup);
                }
                view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.insertText(mInputCursorPosition, text);
                }
                view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.setCursorPosition(mInputCursorPosition + text.length());
                }
                // Snapshots the finished text as the new base, and re-arms the flag so the next
                // segment takes its own snapshot.
                backupInputState();
                mShouldBackupInput = true;
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, RecogResult recogResult) {
                // Only error codes 1 and 2 are shown to the user, as a network message; every
                // other error is silent.
                if (errorCode == 1 || errorCode == 2) {
                    // 网络问题
                    QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
                    if (view != null) {
                        view.showErrorResId(R.string.network_disconnect);
                    }
                }
            }

            @Override
            public void onAsrReady() {
                // 引擎就绪
                SoundPlayer.getInstance().playAiActive();
                // Arms the snapshot so the first partial result of this session records the input
                // as it was before speaking.
                mShouldBackupInput = true;
            }

            @Override
            public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                if (results == null || results.length == 0) {
                    return;
                }
                voiceInputting = true;
                // 识别过程
                String best = results[0];
                // 仅移除标点
                String text = new Regex("[，。,.]").replace(best, "");
                // 一段语音开始时备份当前输入
                if (mShouldBackupInput) {
                    // The snapshot is taken once per segment, on its first partial result; later
                    // partials reuse it.
                    mShouldBackupInput = false;
                    backupInputState();
                }
                // Rebuilds the input from the snapshot each time, so a longer partial result
                // replaces the shorter one shown before.
                QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.setInputText(mInputTextBackup);
                }
                view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.insertText(mInputCursorPosition, text);
                }
                view = mViewReference != null ? mViewReference.get() : null;
                if (view != null) {
                    view.setCursorPosition(mInputCursorPosition + text.length());
                }
            }

            @Override
            public void onAsrExit() {
                // 识别结束
                isVoiceInputStarted = false;
                voiceInputting = false;
                // Deletes the audio file recorded for this session, using the path chosen by
                // buildAiParams.
                AudioFileUtils.deleteFile(mVoiceOutPath);
            }

            @Override
            public void onAsrLongFinish() {
                // Clears both flags but, unlike onAsrExit, leaves the recorded file in place.
                isVoiceInputStarted = false;
                voiceInputting = false;
            }
        };
        mRecognizer = MyRecognizer.requireInstance(getApplication(), mIRecogListenerAdapter);
    }

    /**
     * The callback receives (start, length) pairs for the matched text, optional start and end
     * times, and an all-day flag.
     */
    private void initDateTextDetector() {
        mDateTextDetector = new NlpEventParser((list, startTime, endTime, isAllDay) -> {
            // 清除已有的高亮
            QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
            // Highlights are cleared before the staleness check, so old ranges disappear even when
            // this result is then dropped.
            if (view != null) {
                view.clearHighlights();
            }
            view = mViewReference != null ? mViewReference.get() : null;
            String inputText = view != null ? view.getInputText() : null;
            // Drops the result when the text that was parsed no longer matches the view's current
            // text, since its offsets would be wrong. A missing view gives null, which differs
            // from any parsed text.
            if (!Objects.equals(mDateTextDetector.getLastInput(), inputText)) {
                return Unit.INSTANCE;
            }
            // 高亮解析的字符串
            if (list != null) {
                for (Pair<Integer, Integer> pair : list) {
                    // A negative start means there is no usable position, so nothing is
                    // highlighted for that pair.
                    if (pair.getFirst() < 0) {
                        continue;
                    }
                    int start = pair.getFirst();
                    // The second value is a length. For example, the pair (3, 2) highlights
                    // offsets 3 to 5.
                    int end = start + pair.getSecond();
                    view = mViewReference != null ? mViewReference.get() : null;
                    if (view != null) {
                        view.highlightRange(start, end);
                    }
                }
            }
            // 解析并设置日程相关时间
            if (getCreateType() == QuickCreateDialogActivity.CreateType.SCHEDULE) {
                updateScheduleTime(startTime, endTime, isAllDay);
            } else if (getCreateType() == QuickCreateDialogActivity.CreateType.PLAN) {
                updatePlanStartTime(startTime, isAllDay);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * A null start falls back to the rounded hour. A null end becomes the new start plus one hour,
     * read back from the LiveData that setValue has just updated; for example, a start of 14:00
     * with no end gives 15:00.
     */
    private void updateScheduleTime(Long startTime, Long endTime, boolean isAllDay) {
        scheduleStartTime.setValue(startTime != null ? startTime : computeStartTime());
        if (endTime == null) {
            Long value = scheduleStartTime.getValue();
            endTime = value + 60 * 60 * 1000;
        }
        scheduleEndTime.setValue(endTime);
        scheduleAllDay.setValue(isAllDay);
    }

    /**
     * A missing or non-positive start only marks the plan as having no start time; the earlier
     * start and all-day values stay stored but are ignored by createPlan.
     */
    private void updatePlanStartTime(Long startTime, boolean isAllDay) {
        if (startTime != null && startTime > 0) {
            planNoStartTime.setValue(false);
            planStartTime.setValue(startTime);
            planAllDay.setValue(isAllDay);
        } else {
            planNoStartTime.setValue(true);
        }
    }

    /**
     * Picks a fresh output path for every recognition session and stores it so onAsrExit can
     * delete that file.
     */
    private Map<String, Object> buildAiParams() {
        mVoiceOutPath = AudioFileUtils.getNotesRecordPath();
        Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(2));
        params.put("vad.endpoint-timeout", 0);
        params.put("accept-audio-data", false);
        params.put("outfile", mVoiceOutPath);
        return params;
    }

    /**
     * Rounds to a whole hour. Minutes 0 to 30 round down and 31 to 59 round up, so 10:30 gives
     * 10:00 and 10:31 gives 11:00. Calendar.add rolls the date over, so 23:45 gives 00:00 of the
     * next day.
     */
    private long computeStartTime() {
        // 取最近的整点时间，超过30分时取下一个整点
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // 设置分钟、秒和毫秒为0
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (minute > 30) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Called only from onCleared; startAi can still revive the recognizer afterwards through
     * isReleased.
     */
    private void releaseAi() {
        mRecognizer.release();
    }

    public final void stopAi() {
        mRecognizer.stop();
    }

    /**
     * Sets both flags before starting, so the first partial result snapshots the input. A released
     * recognizer is recreated with the same listener before start.
     */
    public final void startAi() {
        isVoiceInputStarted = true;
        mShouldBackupInput = true;
        if (mRecognizer.isReleased()) {
            mRecognizer = MyRecognizer.requireInstance(getApplication(), mIRecogListenerAdapter);
        }
        mRecognizer.start(buildAiParams());
    }

    public final boolean isVoiceInputStarted() {
        return isVoiceInputStarted;
    }

    /**
     * Lets the view clear or set the started flag itself, for example after calling stopAi.
     */
    public final void setVoiceInputStarted(boolean started) {
        isVoiceInputStarted = started;
    }

    public final void setVoiceInputting(boolean inputting) {
        voiceInputting = inputting;
    }

    /**
     * Empty text returns without saving, so no completion callback runs and the dialog stays open.
     */
    private void createNote() {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        String text = view != null ? view.getInputText() : null;
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Page page = Page.newNote();
        PageText pageText = new PageText();
        page.setUserId(UserSession.getUserIdInt());
        pageText.setText(text);
        pageText.setMarkdown(text);
        // JSONObject.quote escapes quotes and backslashes in the text, so the content stays valid
        // JSON whatever the user typed.
        pageText.setContent("[{\"text\":" + JSONObject.quote(text) + ",\"paragraph\":{},\"character\":{}}]");
        pageText.setInitPageDelta(true);
        page.setName("");
        // The note's summary fields are filled from the text here, since the name has been set to
        // empty.
        PageUtils.applyTextSummary(page, pageText);
        long time = System.currentTimeMillis();
        // Created, updated and last-read times share one timestamp.
        page.setCreatedOn(time);
        page.setUpdatedOn(time);
        page.setLastReadTime(time);
        Page category = noteCategory.getValue();
        // With no folder selected, only the local parent id is set, to the all-notes folder; the
        // server parent id is left unset.
        if (category == null) {
            page.setLocalParentId(Page.Folder.ALL_CATEGORY_ID.longValue());
        } else {
            page.setLocalParentId(category.getId());
            page.setParentId(category.getPageId());
        }
        mNotesPresenter.saveNote(page, pageText);
    }

    /**
     * Unlike createNote, empty text is still saved as a schedule with empty content.
     */
    private void createSchedule() {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        String text = view != null ? view.getInputText() : null;
        if (text == null) {
            text = "";
        }
        entity.setContent(text);
        ScheduleCategoryEntity category = scheduleCategory.getValue();
        // A missing category stores 0 for both the local and the server category id.
        if (category == null) {
            entity.setCategoryId(0L);
            entity.setServerCategoryId(0L);
        } else {
            RecurrenceUtils.applyCategory(entity, category);
        }
        Boolean allDayValue = scheduleAllDay.getValue();
        entity.setAllDay(allDayValue != null ? allDayValue : false);
        Long startTimeValue = scheduleStartTime.getValue();
        entity.setStartTime(startTimeValue);
        Long endTimeValue = scheduleEndTime.getValue();
        entity.setEndTime(endTimeValue);
        // An empty rule and the device's default time zone are stored with every quick-created
        // schedule.
        entity.setRrule("");
        entity.setTimezone(TimeZone.getDefault().getID());
        long time = new Date().getTime();
        entity.setCreateTime(time);
        entity.setUpdateTime(time);
        // For all-day schedules the stored start and end are replaced by the start of the start
        // day and the end of the end day.
        if (entity.getAllDay()) {
            Calendar calendar = Calendar.getInstance();
            Long startTimeVal = scheduleStartTime.getValue();
            calendar.setTimeInMillis(startTimeVal);
            DateUtils.setToStartOfDay(calendar);
            entity.setStartTime(calendar.getTimeInMillis());

            Long endTimeVal = scheduleEndTime.getValue();
            calendar.setTimeInMillis(endTimeVal);
            DateUtils.setToEndOfDay(calendar);
            entity.setEndTime(calendar.getTimeInMillis());
        }

        // The schedule is saved with an empty list as its second argument; the outcome arrives in
        // addComplete or addError.
        mSchedulePresenter.addSchedule(entity, CollectionsKt.emptyList());
    }

    /**
     * The five preset ids map straight to fixed labels without a query. Any other id is looked up
     * by the presenter, and the result is applied later in onQueryPlanCateComplete.
     */
    public final void setPlanCategory(long categoryId) {
        PlanCategory category;
        Long presetId = PlanCateIds.ID_COLLECT_BOX;
        if (presetId != null && categoryId == presetId) {
            category = new PlanCategory("收集箱", PlanCateIds.ID_COLLECT_BOX);
            planCategory.setValue(category);
            return;
        }
        presetId = PlanCateIds.ID_NEXT_BOX;
        if (presetId != null && categoryId == presetId) {
            category = new PlanCategory("下一步", PlanCateIds.ID_NEXT_BOX);
            planCategory.setValue(category);
            return;
        }
        presetId = PlanCateIds.ID_FUTURE_BOX;
        if (presetId != null && categoryId == presetId) {
            category = new PlanCategory("将来处理", PlanCateIds.ID_FUTURE_BOX);
            planCategory.setValue(category);
            return;
        }
        presetId = PlanCateIds.ID_START_BOX;
        if (presetId != null && categoryId == presetId) {
            category = new PlanCategory("已收藏", PlanCateIds.ID_START_BOX);
            planCategory.setValue(category);
            return;
        }
        presetId = PlanCateIds.ID_FILED_BOX;
        if (presetId != null && categoryId == presetId) {
            category = new PlanCategory("归档", PlanCateIds.ID_FILED_BOX);
            planCategory.setValue(category);
            return;
        }
        mPlanPresenter.loadCategoryById(categoryId);
    }

    /**
     * A null input text is replaced by a fixed placeholder label. Empty text is still saved.
     */
    private void createPlan() {
        PlanEntity entity = new PlanEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        String text = view != null ? view.getInputText() : null;
        if (text == null) {
            text = "（未知待办）";
        }
        entity.setContent(text);
        entity.setLevel(0);
        entity.setDone(false);
        entity.setRemark("");
        entity.setRemindTime(32400);
        entity.setIsRead(true);
        Boolean noStartTimeValue = planNoStartTime.getValue();
        if (noStartTimeValue == null) {
            noStartTimeValue = false;
        }
        boolean noStartTime = noStartTimeValue;
        Long startTimeValue = planStartTime.getValue();
        if (startTimeValue == null) {
            startTimeValue = 0L;
        }
        long startTime = startTimeValue;
        // A reminder is set only when the plan has a start time and that time is positive;
        // otherwise notify and notify time are both 0.
        if (!noStartTime && startTime > 0L) {
            entity.setNotify(1);
            entity.setNotifyTime(startTime);
        } else {
            entity.setNotify(0);
            entity.setNotifyTime(0L);
        }
        // All-day stores 0 and a timed plan stores 1; a null all-day value counts as timed.
        entity.setIsSetTime(Boolean.TRUE.equals(planAllDay.getValue()) ? 0 : 1);
        PlanCategory category = planCategory.getValue();
        Long categoryId = category != null ? category.getId() : null;
        // Without a selected category the plan goes into the collect box.
        if (categoryId == null) {
            categoryId = PlanCateIds.ID_COLLECT_BOX;
        }
        mPlanPresenter.addPlan(entity, categoryId);
    }

    /**
     * A linear scan. It returns null when the id is absent or the categories have not loaded yet.
     */
    public final ScheduleCategoryEntity findScheduleCategory(long targetId) {
        for (ScheduleCategoryEntity category : mAllScheduleCategory) {
            Long id = category.getId();
            if (id != null && id == targetId) {
                return category;
            }
        }
        return null;
    }

    /**
     * Any earlier load is disposed first so two results cannot race. Loading runs on the IO
     * scheduler and delivers on the main thread, as setValue requires.
     */
    private void loadAllScheduleCategory() {
        if (mLoadAllScheduleCategoryDisposable != null) {
            mLoadAllScheduleCategoryDisposable.dispose();
        }
        mLoadAllScheduleCategoryDisposable = mScheduleCategoryHelper.listByUserAsync(UserSession.getUserIdLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mAllScheduleCategoryLoaded = true;
                    mAllScheduleCategory = CollectionsKt.toList(list);
                    // Each load, including one triggered by a sync event, selects the first
                    // category and replaces whatever was chosen before; an empty result leaves the
                    // selection alone.
                    if (!list.isEmpty()) {
                        scheduleCategory.setValue(list.get(0));
                    }
                });
    }

    /**
     * The result arrives in loadPlanCategorysComplete.
     */
    private void loadAllPlanCategory() {
        mPlanPresenter.getAllCategorysAndCollected(false);
    }

    /**
     * Refreshes both to-do widgets and the today widget, tells other screens to refresh, starts a
     * to-do sync and then closes the dialog.
     */
    @Override
    public void planAddComplete(PlanEntity plan) {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showToast("待办创建成功");
        }
        WMApplication application = WMApplication.getApp();
        WMTodoAppWidgetProvider.updateWidgets(application);
        WMTodoGrade4AppWidgetProvider.updateWidgets(application);
        WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetCompanion = WMCalendarTodayAppWidgetProvider.Companion;
        widgetCompanion.refresh(application);
        RefreshEvent.post();
        SyncManager.getInstance().syncTodo();
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.dismissDialog();
        }
    }

    /**
     * Completes setPlanCategory for ids that are not presets.
     */
    @Override
    public void onQueryPlanCateComplete(PlanCategory cate) {
        planCategory.setValue(cate);
    }

    /**
     * Shows the schedule-failure message and closes the dialog either way.
     */
    @Override
    public void addError(Throwable throwable) {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showErrorMessage("日程创建失败");
        }
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.dismissDialog();
        }
    }

    /**
     * Refreshes the schedule and today widgets, tells other screens to refresh, starts a schedule
     * sync and closes the dialog.
     */
    @Override
    public void addComplete(ScheduleEntity schedule) {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showToast("日程创建成功");
        }
        WMCalendarSchAppWidgetProvider.updateWidgets();
        WMCalendarTodayAppWidgetProvider.Companion.refresh(WMApplication.getApp());
        RefreshEvent.post();
        SyncManager.getInstance().syncSchedule();
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.dismissDialog();
        }
    }

    /**
     * Runs on the main thread. Categories are reloaded only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleSyncResultEvent(StarFlag event) {
        if (event.getValue()) {
            loadAllScheduleCategory();
        }
    }

    /**
     * Uses the cache once loaded; otherwise the list reaches the view later through
     * getCategoriesComplete.
     */
    public final void getAllNoteCategory() {
        if (mAllNoteCategoryLoaded) {
            QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
            if (view != null) {
                view.showNoteCategories(mAllNoteCategory);
            }
        } else {
            loadAllNoteCategory();
        }
    }

    /**
     * Uses the cache once loaded; otherwise the list reaches the view later through
     * loadPlanCategorysComplete.
     */
    public final void getAllPlanCategory() {
        if (mAllPlanCategoryLoaded) {
            QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
            if (view != null) {
                view.showPlanCategories(mAllPlanCategory);
            }
        } else {
            loadAllPlanCategory();
        }
    }

    private void loadAllNoteCategory() {
        mNotesPresenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> c) {
        // ignore
    }

    /**
     * A null list is replaced by a list holding only the all-notes folder, so the view always gets
     * at least one folder; a non-null list is copied before it is cached.
     */
    @Override
    public void getCategoriesComplete(List<Page> c) {
        mAllNoteCategoryLoaded = true;
        List<Page> pages = c != null ? CollectionsKt.toList(c) : null;
        if (pages == null) {
            pages = CollectionsKt.listOf(Page.Folder.all());
        }
        mAllNoteCategory = pages;
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showNoteCategories(mAllNoteCategory);
        }
    }

    /**
     * Refreshes the note widget, tells other screens to refresh, starts a note sync and closes the
     * dialog.
     */
    @Override
    public void addNoteComplete(Page detail) {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showToast("笔记创建成功");
        }
        WMNoteAppWidgetProvider.updateWidgets(WMApplication.getApp());
        RefreshEvent.post();
        SyncManager.getInstance().syncNote();
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.dismissDialog();
        }
    }

    /**
     * Shows the note-failure message and closes the dialog.
     */
    @Override
    public void addNoteError(Throwable error) {
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showErrorMessage("笔记创建失败");
        }
        view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.dismissDialog();
        }
    }

    /**
     * Stores the list as given without copying it and marks the cache loaded.
     */
    @Override
    public void loadPlanCategorysComplete(List<? extends PlanCategory> cates) {
        mAllPlanCategoryLoaded = true;
        mAllPlanCategory = cates;
        QuickCreateView view = mViewReference != null ? mViewReference.get() : null;
        if (view != null) {
            view.showPlanCategories(mAllPlanCategory);
        }
    }

    public static final Factory Companion = new Factory();

    /**
     * Scoped to the given owner, so repeated calls with the same owner return the same instance.
     */
    public static final QuickCreateViewModel newInstance(Application application, ViewModelStoreOwner viewModelStoreOwner) {
        return Companion.create(application, viewModelStoreOwner);
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * ViewModelProvider returns the owner's existing instance or creates one through
         * AndroidViewModelFactory, which calls the Application constructor.
         */
        public final QuickCreateViewModel create(Application application, ViewModelStoreOwner viewModelStoreOwner) {
            return new ViewModelProvider(viewModelStoreOwner, new ViewModelProvider.AndroidViewModelFactory(application)).get(QuickCreateViewModel.class);
        }
    }

    /**
     * Implemented by the dialog. Text offsets passed to insertText, setCursorPosition and
     * highlightRange are positions in the current input text.
     */
    public interface QuickCreateView {
        void setInputText(String text);

        void insertText(int start, String insert);

        void setCursorPosition(int cursorPosition);

        int getCursorPosition();

        String getInputText();

        void highlightRange(int start, int end);

        void clearHighlights();

        void dismissDialog();

        void showNoteCategories(List<? extends Page> categories);

        void showPlanCategories(List<? extends PlanCategory> categories);

        void showErrorMessage(String message);

        void showErrorResId(int resId);

        void showToast(String message);
    }
}
