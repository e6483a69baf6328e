/*
 * Turns speech into a saved schedule. The base recognition fragment delivers partial and final
 * results, and the final ones build up in a builder that the text field is redrawn from. Done
 * sends the field's text through ScheduleAction on an IO thread, then AssistantActions saves the
 * result on the main thread. The saving subscription blocks a second save and is disposed with the
 * view. Listening starts with the view, stops while a save runs and starts again if the save
 * fails.
 */
package todo.voice;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import java.util.Map;

import ai.action.AssistantActions;
import ai.action.ScheduleAction;
import app.file.util.RecognizerParams;
import app.util.ToastUtils;
import app.voice.VoiceRecognitionFragment;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Voice popup of the main screen that turns speech into a schedule: the words go to the language
 * service (ScheduleAction), which finds the time, and the schedule is saved as the assistant saves
 * one. "Done" saves and closes, "Redo" clears and listens again, "Cancel" closes.
 */
public class VoiceScheduleFragment extends VoiceRecognitionFragment {
    /**
     * The tag that show adds the popup under and that close looks up; if the two differ, close
     * leaves the popup on screen.
     */
    private static final String START_TAG = "voice_schedule_fragment";

    /** Final results only; a partial result is shown after it and replaced by the next one. */
    private final SpannableStringBuilder inputBuilder = new SpannableStringBuilder();
    private EditText voiceText;
    private Disposable saving;
    private final AssistantActions actions = new AssistantActions();

    public static void show(FragmentManager fm) {
        if (fm == null) return;
        // Added over android.R.id.content, so the popup covers the whole activity rather than
        // sitting in a container.
        fm.beginTransaction().add(android.R.id.content, new VoiceScheduleFragment(), START_TAG).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_ai_pop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceText = requireViewInContent(R.id.tv_voice);
        requireViewInContent(R.id.tv_next).setVisibility(View.GONE);
        // An empty click listener makes the root consume taps, so they don't reach the views under
        // the popup.
        requireViewInContent(R.id.root_layout).setOnClickListener(v -> { });
        requireViewInContent(R.id.tv_cancel).setOnClickListener(v -> close());
        requireViewInContent(R.id.tv_redo).setOnClickListener(v -> {
            // Redo drops both the saved final results and the shown text, so the next recognition
            // starts from empty.
            inputBuilder.clear();
            voiceText.setText("");
            restartRecognizer();
        });
        requireViewInContent(R.id.tv_done).setOnClickListener(v -> save());
        startRecognizer();
    }

    @Override
    public void onDestroyView() {
        if (saving != null) saving.dispose();
        super.onDestroyView();
    }

    @Override
    protected Map<String, Object> getRecogParams() {
        Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(1));
        return params;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            // Redraws from the builder first so the earlier partial is replaced, not added to:
            // builder 'buy' with partial ' milk' shows 'buy milk', and a later partial ' milk at
            // six' then shows 'buy milk at six'.
            voiceText.setText(inputBuilder);
            voiceText.append(results[0]);
        }
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            inputBuilder.append(results[0]);
            voiceText.setText(inputBuilder);
        }
    }

    /** Empty text keeps the popup open with a hint; otherwise the schedule is saved off the main thread. */
    private void save() {
        // Reads the field rather than the builder, so a trailing partial result and any typed
        // edits are saved too.
        String text = voiceText.getText().toString();
        Context context = getActivity();
        if (context == null) return;
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastRes(context, R.string.note_editor_input_hint);
            return;
        }
        // Ignores Done while an earlier save is still pending.
        if (saving != null && !saving.isDisposed()) return;
        // Stops listening so new speech can't change the text while it is being routed.
        stopRecognizer();
        saving = Observable.fromCallable(() -> new ScheduleAction().route(context, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    actions.createSchedule(result);
                    ToastUtils.showSuccessToast(context, "已添加");
                    close();
                }, e -> {
                    e.printStackTrace();
                    ToastUtils.showFailureToast(context, "添加失败");
                    // On failure listening starts again and the popup stays open, so the user can
                    // speak again.
                    startRecognizer();
                });
    }

    private void close() {
        cancelRecognizer();
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(START_TAG);
        if (fragment != null) activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
}
