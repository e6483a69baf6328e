/*
 * Runs a voice-input popup that turns speech into a to-do plan. show adds the fragment under a
 * fixed tag, onActivityCreated builds the presenter and starts recognition, and the speech
 * callbacks fill the text view while a one-second timer drives the progress ring. Done, next or
 * sixty timer ticks stop recognition and submit the visible text: createPlan parses it off the
 * main thread, addPlan hands it to the presenter, and planAddComplete either dismisses or restarts
 * for another entry. The flags recognizing, listening, nextPending and resetPending carry state
 * between clicks and recognizer callbacks.
 */
package cn.cynevik.assistant.android.ai.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.CircleProgressView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

import aiaction.AiActionParser;
import ai.action.AiResult;

import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.file.util.RecognizerParams;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanAddCallback;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanPresenterView;
import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import event.PlanUpdateEvent;

import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TodoAiPopFragment extends VoiceRecognitionFragment implements PlanAddCallback {

    @BindView(R.id.progress_view)
    CircleProgressView circleProgressView;
    @BindView(R.id.tv_voice)
    TextView tvVoice;

    /**
     * Holds only final results; partial results are shown after it in the text view but never
     * stored here.
     */
    private SpannableStringBuilder recognizedText = new SpannableStringBuilder();
    private AiActionParser parser;
    /**
     * Cleared by cancel and reset, and onAsrExit reads it to decide whether to call deleteFile.
     */
    private boolean recognizing;
    /**
     * Set by next so planAddComplete starts another session instead of dismissing; cleared on
     * completion or failure.
     */
    private boolean nextPending;
    /**
     * True from onAsrReady until a long finish or exit; reset uses it to choose between cancelling
     * first and starting right away.
     */
    private boolean listening;
    private PlanPresenterView presenter;
    /**
     * Defaults to the collect box; onCreate replaces it with the cate_id argument when one was
     * put.
     */
    private Long cateId = PlanCateIds.ID_COLLECT_BOX;

    private Timer timer;
    private int elapsedSeconds;
    /**
     * Set when reset is clicked while listening; onAsrExit then clears it and starts a fresh
     * session once the old one has ended.
     */
    private boolean resetPending;
    private String savedText;
    private DismissListener dismissListener;

    /**
     * Looks the popup up by the same tag show uses, and does nothing when no such fragment is
     * attached.
     */
    public static void removeFragment(FragmentManager fm) {
        Fragment popFragment = fm.findFragmentByTag("todo_ai_fragment");
        if (popFragment != null) {
            fm.beginTransaction().remove(popFragment).commit();
        }
    }

    public TodoAiPopFragment() {
        parser = new AiActionParser();
    }

    /**
     * Fills the user id and token from the session and keeps the raw text unless the parser
     * matches. On a match the parser's text replaces it, and a notify time, if present, turns
     * notification on with isSetTime 0 for all-day and 1 otherwise. Exceptions from parse reach
     * the error handler in submitVoiceText.
     */
    private PlanEntity createPlan(Context context, String text) throws Exception {
        PlanEntity plan = new PlanEntity();
        plan.setUser_id(UserSession.getUserIdInt());
        plan.setSid(UserSession.getAppToken());
        plan.setContent(text);
        AiResult parseResult = parser.parse(context, text);
        if (parseResult.isMatched()) {
            plan.setContent(parseResult.getText());
            if (parseResult.getNotifyTime() != null) {
                plan.setNotifyTime(parseResult.getNotifyTime());
                plan.setIsSetTime(parseResult.isAllDay() ? 0 : 1);
                plan.setNotify(1);
            }
        }
        return plan;
    }

    private void addPlan(PlanEntity plan) throws Exception {
        presenter.addPlan(plan, cateId);
    }

    /**
     * Returns without effect when fm is null; cate_id is put only for a non-null cateId, so
     * onCreate otherwise falls back to the collect box.
     */
    public static void show(FragmentManager fm, Long cateId, DismissListener listener) {
        if (fm == null) {
            return;
        }
        TodoAiPopFragment fragment = new TodoAiPopFragment();
        Bundle args = new Bundle();
        if (cateId != null) {
            args.putLong("cate_id", cateId);
        }
        fragment.setArguments(args);
        fragment.dismissListener = listener;
        fm.beginTransaction().add(android.R.id.content, fragment, "todo_ai_fragment").commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_ai_pop;
    }

    /**
     * A new session clears any pending reset, empties the text and progress, and restarts the
     * timer from zero.
     */
    @Override
    public void onAsrReady() {
        super.onAsrReady();
        SoundPlayer.getInstance().playAiActive();
        recognizing = true;
        listening = true;
        resetPending = false;
        resetText();
        startTimer();
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            // Strips full-width and ASCII commas and full stops, so "a, b." becomes "a b".
            String text = results[0].replaceAll("[，。,.]", "");
            // Resetting the view to the stored final text before appending makes each new partial
            // replace the previous one instead of piling up.
            showText(recognizedText);
            addText(text);
        }
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            String text = results[0].replaceAll("[，。,.]", "");
            // Final results are appended, so text from several utterances accumulates until
            // resetText.
            recognizedText.append(text);
            showText(recognizedText);
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        listening = false;
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        stopTimer();
        listening = false;
        if (!recognizing) {
            AudioFileUtils.deleteFile(savedText);
        }
        // Restarting here rather than in onResetClick makes the new session begin only after the
        // cancelled one has exited.
        if (resetPending) {
            resetPending = false;
            startRecognizer();
        }
    }

    @Override
    public void onAsrVolume(int volume, int rawData) {
    }

    @OnClick
    public void onCancelClick() {
        recognizing = false;
        cancelRecognizer();
        dismiss();
    }

    @OnClick
    public void onResetClick() {
        recognizing = false;
        if (listening) {
            resetPending = true;
            cancelRecognizer();
        } else {
            startRecognizer();
        }
    }

    @OnClick
    public void onNextClick() {
        nextPending = true;
        finishSession();
    }

    @OnClick
    public void onDoneClick() {
        // Clearing resetPending keeps an earlier reset from restarting recognition when the
        // stopped session exits.
        nextPending = false;
        resetPending = false;
        finishSession();
    }

    @OnClick
    public void onRootClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cateId = getArguments().getLong("cate_id", PlanCateIds.ID_COLLECT_BOX);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        startRecognizer();
    }

    @Override
    public void onDestroyView() {
        stopTimer();
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    private void resetText() {
        recognizedText.clear();
        showText("");
        elapsedSeconds = 0;
        circleProgressView.setProgress(0);
    }

    /**
     * Submits whatever the view shows, which may include a partial result that never became final.
     */
    protected void finishSession() {
        stopRecognizer();
        submitVoiceText();
    }

    @Override
    public void planAddComplete(PlanEntity plan) {
        ToastUtils.show(getActivity(), "已添加");
        SoundPlayer.getInstance().playTodoCancel();
        PlanUpdateEvent.Companion.post("", false, true);
        // On next, savedText is cleared and onResetClick opens another session in the same popup;
        // otherwise the popup closes.
        if (!nextPending) {
            dismiss();
        } else {
            nextPending = false;
            savedText = null;
            onResetClick();
        }
    }

    private void submitVoiceText() {
        String text = tvVoice.getText().toString();
        // Empty text only shows a hint, and a fragment with no activity returns quietly; neither
        // submits anything.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getActivity(), R.string.note_editor_input_hint);
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // The plan is built in the background and saved on the main thread.
        Observable.just(text)
                .map(content -> createPlan(context, content))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(plan -> addPlan(plan), throwable -> {
                    throwable.printStackTrace();
                    // Clearing nextPending here means the next successful add dismisses the popup
                    // instead of restarting.
                    nextPending = false;
                    ToastUtils.show(context, "添加失败");
                });
    }

    private void addText(String text) {
        tvVoice.append(text);
    }

    private void showText(CharSequence text) {
        tvVoice.setText(text);
    }

    @Override
    protected Map<String, Object> getRecogParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pid", RecognizerParams.getPid(1));
        params.put("vad.endpoint-timeout", 0);
        return params;
    }

    private void startTimer() {
        // Cancelling an earlier timer first keeps a single timer ticking; the first tick comes one
        // second after scheduling.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        long delay = 1000;
        // Ticks once per second; the session is finished once 60 seconds have passed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (circleProgressView != null) {
                    // Progress and finishing run on the UI thread through post, and the null
                    // checks skip them once the view binding has cleared the field.
                    circleProgressView.post(() -> {
                        if (circleProgressView != null) {
                            circleProgressView.setProgress(elapsedSeconds);
                            if (elapsedSeconds >= 60) {
                                finishSession();
                            }
                        }
                    });
                }
            }
        }, delay, delay);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void dismiss() {
        // Removes the popup through the activity's fragment manager, then notifies the listener
        // passed to show.
        removeFragment(getActivity().getSupportFragmentManager());
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
