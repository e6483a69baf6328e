/*
 * Shows a voice-input overlay that turns speech into a to-do plan. show() adds the fragment over
 * the activity content under a fixed tag. Once the activity exists, the presenter and parser are
 * built and recognition starts. Recognizer callbacks fill the text box with the committed finals
 * plus the current partial, every non-empty edit is sent to the parser, and a one-second timer
 * drives the progress ring. Done, Next or the 60-second limit stop recognition and submit the
 * text, which is built into a PlanEntity off the main thread and saved; the add callback then
 * closes the overlay or, for Next, records again.
 */
package todo.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.CircleProgressView;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import aiaction.AiActionParser;
import ai.action.AiResult;

import app.base.util.UserSession;
import app.file.util.RecognizerParams;
import event.PlanUpdateEvent;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanAddCallback;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanPresenterView;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.analytics.SoundPlayer;
import app.util.EditTextUnderline;
import app.util.ToastUtils;
import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import nlp.calendar.NlpEventParser;

import kotlin.Unit;
import kotlin.Pair;

public class VoiceTodoFragment extends VoiceRecognitionFragment implements PlanAddCallback {
    /**
     * Tag used by show() to add the fragment and by removeFragment() to find it again, so both
     * must use the same value.
     */
    private static final String START_TAG = "todo_ai_fragment";
    private static final String KEY_CATE_ID = "cate_id";

    /**
     * Holds the text of all final results of the current session; partial results are shown after
     * it but never stored in it.
     */
    private final SpannableStringBuilder inputBuilder = new SpannableStringBuilder();
    /**
     * Category passed to addPlan; stays ID_COLLECT_BOX unless the arguments carry another id.
     */
    private Long cateId = PlanCateIds.ID_COLLECT_BOX;

    private Timer progressTimer;
    private EditText voiceText;
    private CircleProgressView progressView;
    private TextView doneButton;
    private TextView nextButton;
    private TextView cancelButton;
    private TextView redoButton;
    private View rootLayout;

    private PlanPresenterView presenter;
    private NlpEventParser recognizer3;
    private final AiActionParser reminderHelper = new AiActionParser();
    /**
     * Set by Next so that planAddComplete restarts recognition instead of closing the overlay.
     */
    private boolean nextPending;

    /**
     * Seconds counted by the progress timer, reset to 0 in clearRecognitionState when a session
     * becomes ready.
     */
    private int elapsedSeconds;
    /**
     * When true, onAsrExit starts a new session; set by restartRecognition while the recognizer is
     * still running.
     */
    private boolean restartAfterExit;
    /**
     * True from onAsrReady until onAsrLongFinish or onAsrExit; decides whether a restart must wait
     * for the exit callback.
     */
    private boolean asrRunning;
    /**
     * Cleared by cancel and restart so that onAsrExit deletes the draft audio file.
     */
    private boolean recording;
    private String draftText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key keep the collect-box default.
        if (getArguments() != null) cateId = getArguments().getLong(KEY_CATE_ID, PlanCateIds.ID_COLLECT_BOX);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_ai_pop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = requireViewInContent(R.id.root_layout);
        voiceText = (EditText) requireViewInContent(R.id.tv_voice);
        progressView = (CircleProgressView) requireViewInContent(R.id.progress_view);
        doneButton = (TextView) requireViewInContent(R.id.tv_done);
        nextButton = (TextView) requireViewInContent(R.id.tv_next);
        cancelButton = (TextView) requireViewInContent(R.id.tv_cancel);
        redoButton = (TextView) requireViewInContent(R.id.tv_redo);
        bindListeners();
    }

    private void bindListeners() {
        // A no-op listener on the root makes it consume taps, so they do not reach views under the
        // overlay.
        rootLayout.setOnClickListener(VoiceTodoFragment::onNoop);
        doneButton.setOnClickListener(this::onDoneClick);
        nextButton.setOnClickListener(this::onNextClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        redoButton.setOnClickListener(this::onRedoClick);
        voiceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips empty text, such as the reset to "" in clearRecognitionState, so the
                // parser only gets real input.
                if (TextUtils.isEmpty(s)) return;
                // Each change, including the programmatic ones from ASR results, queries the
                // parser again; highlightSpans is the callback the parser was built with.
                recognizer3.query(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private static void onNoop(View view) {
    }

    private void onRedoClick(View view) {
        restartRecognition();
    }

    private void onDoneClick(View view) {
        // Clears any pending restart so the exit caused by stopping does not start a new session,
        // and clears nextPending so the overlay closes after the plan is added.
        restartAfterExit = false;
        nextPending = false;
        finishRecording();
    }

    private void onNextClick(View view) {
        // restartAfterExit is left as is; the restart for Next happens later in planAddComplete.
        nextPending = true;
        finishRecording();
    }

    private void onCancelClick(View view) {
        // With recording false, onAsrExit deletes the draft file; the fragment is removed right
        // after cancelling.
        recording = false;
        cancelRecognizer();
        closeSelf();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Stops the timer first so no tick posts to a view that is being torn down.
        stopProgressTimer();
        recognizer3.cancel();
        if (presenter != null) presenter.release();
    }

    @Override
    protected Map<String, Object> getRecogParams() {
        Map<String, Object> params = AuthUtil.getParam();
        // These recognizer settings are added to the base map from AuthUtil.getParam().
        params.put("pid", RecognizerParams.getPid(1));
        params.put("vad.endpoint-timeout", 0);
        return params;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter reports back through this fragment's PlanAddCallback methods, so it must
        // exist before any submit.
        presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        // The parser must be created before recognition starts, because the text watcher queries
        // it on the first result.
        initRecognizer();
        startRecognizer();
    }

    private void closeSelf() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Removal goes through the tag lookup, so a fragment that is not there is simply ignored.
        removeFragment(activity.getSupportFragmentManager());
    }

    public static void removeFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(START_TAG);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    private Unit highlightSpans(List entries, Long start, Long end, Boolean showNotice) {
        // Old underlines are removed first, so each call replaces the previous set; a null list
        // just clears them.
        EditTextUnderline.removeUnderlines(voiceText);
        if (entries == null) return null;
        for (Pair entry : (List<Pair>) entries) {
            // Entries with a negative getFirst() are skipped. The others are underlined from
            // getFirst() to getFirst() + getSecond().
            if ((Integer) entry.getFirst() < 0) continue;
            // For example, an entry (4, 3) underlines offsets 4 to 7.
            EditTextUnderline.applyUnderline(voiceText, (Integer) entry.getFirst(), (Integer) entry.getFirst() + (Integer) entry.getSecond());
        }
        return null;
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void planAddComplete(PlanEntity entity) {
        // Runs after the presenter added the plan: shows a success toast, plays a sound and posts
        // a PlanUpdateEvent.
        ToastUtils.showSuccessToast(getActivity(), "已添加");
        SoundPlayer.getInstance().playTodoCancel();
        PlanUpdateEvent.Companion.post("", false, true);
        // Next clears the flag and draft and records again; Done or the time limit close the
        // overlay.
        if (nextPending) {
            nextPending = false;
            draftText = null;
            restartRecognition();
        } else {
            closeSelf();
        }
    }

    private PlanEntity createPlanEntity(Context context, String content) throws Exception {
        PlanEntity entity = new PlanEntity();
        // The plan is tied to the current session token and user id.
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent(content);
        // A fixed remind time of 9 * 3600 = 32400 is set on every plan.
        entity.setRemindTime(9 * 3600);
        entity.setIsRead(true);
        // Each plan gets exactly one preset, enabled reminder with a default IsoDuration trigger.
        List<EventReminder> reminders = new ArrayList<>(1);
        EventReminder reminder = new EventReminder();
        reminder.setModifyId(4L);
        ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
        ReminderUtils.setPresetFlag(reminder, true);
        ReminderUtils.setEnabledFlag(reminder, true);
        reminders.add(reminder);
        entity.setNewReminders(reminders);
        // The text is parsed for a time; without a match or a notify time the plan is saved
        // without one.
        AiResult result = reminderHelper.parse(context, content);
        if (result.isMatched() && result.getNotifyTime() != null) {
            entity.setNotifyTime(result.getNotifyTime());
            // All-day results store 0, timed results 1.
            entity.setIsSetTime(result.isAllDay() ? 0 : 1);
            entity.setNotify(1);
        }
        return entity;
    }

    private void restartRecognition() {
        // Underlines from the previous text are dropped before the new session.
        voiceText.getText().clearSpans();
        recording = false;
        // A running recognizer is cancelled and restarted from onAsrExit, so a new session never
        // starts while the old one is active; otherwise it restarts at once.
        if (asrRunning) {
            restartAfterExit = true;
            cancelRecognizer();
        } else {
            restartRecognizer();
        }
    }

    private void clearRecognitionState() {
        // Called when a session becomes ready, so each recording starts from an empty box and a
        // zero progress ring.
        inputBuilder.clear();
        setInputText("");
        elapsedSeconds = 0;
        progressView.setProgress(0);
    }

    @SuppressLint("CheckResult")
    private void submitVoiceText() {
        String text = voiceText.getText().toString();
        // Empty text shows the input hint and saves nothing; the recognizer is already stopped at
        // this point.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastRes(getActivity(), R.string.note_editor_input_hint);
            return;
        }
        Context context = getActivity();
        // The activity is captured before the background step, since createPlanEntity needs a
        // Context.
        if (context == null) return;
        // The entity is built on the io scheduler, because createPlanEntity parses the text, and
        // saved on the main thread; an exception while building goes to printStackTrace and
        // nothing is saved.
        io.reactivex.Observable.just(text)
                .map(it -> createPlanEntity(context, it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::savePlan, Throwable::printStackTrace);
    }

    private void savePlan(PlanEntity entity) throws Exception {
        // The result arrives in planAddComplete.
        presenter.addPlan(entity, cateId);
    }

    private void initRecognizer() {
        // highlightSpans is the callback handed to the parser.
        recognizer3 = new NlpEventParser(this::highlightSpans);
    }

    public static void show(FragmentManager fm, Long cateId) {
        if (fm == null) return;
        VoiceTodoFragment fragment = new VoiceTodoFragment();
        Bundle args = new Bundle();
        // A null id leaves the key out, so onCreate uses its default.
        if (cateId != null) args.putLong(KEY_CATE_ID, cateId);
        fragment.setArguments(args);
        // Added into android.R.id.content with START_TAG so removeFragment can find it.
        fm.beginTransaction().add(android.R.id.content, fragment, START_TAG).commit();
    }

    private void startProgressTimer() {
        // An older timer is cancelled so only one counts at a time.
        if (progressTimer != null) progressTimer.cancel();
        progressTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the view update is posted to the UI thread.
                elapsedSeconds++;
                if (progressView != null) progressView.post(this::updateProgress);
            }

            private void updateProgress() {
                if (progressView != null) {
                    // The ring shows elapsed seconds, so with one tick per second it reaches 60
                    // after about a minute.
                    progressView.setProgress(elapsedSeconds);
                    // Ends recording at 60 seconds. The timer is stopped here so recording is
                    // finished only once.
                    if (elapsedSeconds >= 60 && progressTimer != null) {
                        stopProgressTimer();
                        finishRecording();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void setInputText(CharSequence text) {
        voiceText.setText(text);
    }

    private void appendPartial(String text) {
        voiceText.append(text);
    }

    /**
     * Stops the recognizer and submits the current text; used by Done, Next and the 60-second
     * limit.
     */
    protected void finishRecording() {
        stopRecognizer();
        submitVoiceText();
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        SoundPlayer.getInstance().playAiActive();
        // A ready session resets the flags and the box, then starts counting from 0.
        recording = true;
        asrRunning = true;
        restartAfterExit = false;
        clearRecognitionState();
        startProgressTimer();
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            // Chinese and ASCII commas and periods are stripped; for example "buy milk." becomes
            // "buy milk".
            String text = results[0].replaceAll("[，。,.]", "");
            // The box is reset to the committed finals before the partial is appended, so each
            // partial replaces the previous one; finals "call mom" plus partial "buy" show "call
            // mombuy", with no separator.
            setInputText(inputBuilder);
            appendPartial(text);
        }
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            String text = results[0].replaceAll("[，。,.]", "");
            // Finals are appended to the builder with no separator, then the whole builder is
            // shown.
            inputBuilder.append(text);
            setInputText(inputBuilder);
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String message, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, message, recogResult);
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        // Marks the recognizer as stopped so restartRecognition restarts directly.
        asrRunning = false;
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        // Stops the timer and marks the recognizer as stopped.
        stopProgressTimer();
        asrRunning = false;
        // When recording is false, after cancel or restart, the file named by draftText is
        // deleted.
        if (!recording) AudioFileUtils.deleteFile(draftText);
        // Completes a restart that was requested while the recognizer was still running.
        if (restartAfterExit) {
            restartAfterExit = false;
            restartRecognizer();
        }
    }
}
