package cn.cynevik.assistant.android.notes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asr.AsrFileUtils;
import asr.BaseAsrFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.widget.CircleProgressView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import app.note.event.NotesRefreshEvent;

import helper.NoteHelper;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.Note;
import model.NoteCategory;

import presenter.NoteAddPresenter;
import presenter.NoteAddView;

import quicknote.QuickNoteManager;

import settings.CalendarSettings;

import app.file.util.RecognizerParams;

import stats.StatisticsTracker;

import util.NetworkUtils;
import util.PermissionHelper;
import app.util.ToastUtils;

/**
 * Records one voice quick note of up to 60 seconds, shows the recognized text, and saves it as a
 * note with the recorded audio file.
 */
public class NoteVoiceShortFragment extends BaseAsrFragment implements NoteAddView, PermissionHelper.Host {

    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.progress_view)
    CircleProgressView circleProgressView;
    /**
     * Holds only final recognition results; partial text is shown after it but never stored here.
     */
    private SpannableStringBuilder recognizedText = new SpannableStringBuilder();
    /**
     * When false at recognition exit, the recorded file is deleted; only cancel and reset clear
     * it.
     */
    private boolean keepAudioFile;
    private String audioFilePath;
    private boolean continueAfterSave;
    private boolean isListening;
    /**
     * Set when reset is pressed mid-session, so the restart waits for onAsrExit instead of
     * overlapping the cancelled session.
     */
    private boolean restartPending;
    private Timer durationTimer;
    private int elapsedSeconds;
    protected NoteAddPresenter notePresenter;
    private Long cateId = NoteCategory.DEFAULT_ID;
    private PermissionHelper<Fragment> recordPermissionHelper;

    public interface VoiceCallback {
    }

    private void appendPartialText(String partialText) {
        if (tvVoice != null) {
            tvVoice.append(partialText);
        }
    }

    /**
     * Inside the dialog activity the whole host is finished; otherwise only this fragment is
     * removed, by its tag.
     */
    private void closeFragment() {
        FragmentActivity activity = o4();
        if (isEmbeddedInDialog()) {
            o4().finish();
        } else {
            removeVoiceFragment(activity.getSupportFragmentManager());
        }
    }

    /**
     * Uses the default category; the flag makes the root transparent and makes closing finish the
     * host activity.
     */
    public static NoteVoiceShortFragment newEmbeddedInstance() {
        Bundle args = new Bundle();
        args.putLong("cate_id", NoteCategory.DEFAULT_ID);
        args.putBoolean("embed_in_dialog_activity", true);
        NoteVoiceShortFragment fragment = new NoteVoiceShortFragment();
        fragment.K6(args);
        return fragment;
    }

    @OnClick
    public void onRootClick() {
        // 点击空白区域不做任何处理
    }

    /**
     * Finds the fragment by the tag given in attachVoiceFragment; does nothing when it is not
     * attached.
     */
    public static void removeVoiceFragment(FragmentManager fragmentManager) {
        Fragment voiceShortFragment = fragmentManager.findFragmentByTag("voice_short_fragment");
        if (voiceShortFragment != null) {
            fragmentManager.beginTransaction().remove(voiceShortFragment).commit();
        }
    }

    @Override
    protected void initView() {
        applyTransparentRoot();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_voice_short_pop;
    }

    private void applyTransparentRoot() {
        View rootView = findView(R.id.root_layout);
        if (rootView != null && isEmbeddedInDialog()) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private boolean isEmbeddedInDialog() {
        Bundle args = t4();
        if (args == null) {
            return false;
        }
        return args.getBoolean("embed_in_dialog_activity", false);
    }

    /**
     * Called from the permission grant callback; recording starts only when the network is
     * connected.
     */
    private void startRecordingIfOnline(String permission, int requestCode) {
        if (NetworkUtils.isConnected(B6())) {
            startAsr();
        } else {
            ToastUtils.show(B6(), R.string.network_disconnect);
        }
    }

    private void resetRecognition() {
        recognizedText.clear();
        setDisplayText("");
        elapsedSeconds = 0;
        circleProgressView.setProgress(0);
    }

    @Override
    protected Map<String, Object> getAsrParams() {
        // Each session gets a fresh file path, which saveNote later attaches to the note.
        audioFilePath = AsrFileUtils.newAudioFilePath();
        final Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(2));
        params.put("vad.endpoint-timeout", 0);
        params.put("accept-audio-data", true);
        params.put("outfile", audioFilePath);
        return params;
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        StatisticsTracker.getInstance().trackVoiceInput();
        // Reset at every start so a file is kept unless cancel or reset turns this off.
        keepAudioFile = true;
        isListening = true;
        restartPending = false;
        resetRecognition();
        startTimer();
    }

    @OnClick
    public void onCancelClick() {
        keepAudioFile = false;
        cancelAsr();
        closeFragment();
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        stopTimer();
        isListening = false;
        // Deletes the audio only for cancelled or reset sessions.
        if (!keepAudioFile) {
            AsrFileUtils.deleteFile(audioFilePath);
        }
        // Restarts only after the previous session has fully exited.
        if (restartPending) {
            restartPending = false;
            restartAsr();
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String msg, RecogResult rawResult) {
        super.onAsrFinishError(errorCode, subErrorCode, msg, rawResult);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult rawResult) {
        super.onAsrFinalResult(results, rawResult);
        if (results != null && results.length > 0) {
            String preText = results[0];
            // Strips Chinese and ASCII commas and full stops before committing the segment.
            preText = preText.replaceAll("[，。,.]", "");
            recognizedText.append(preText);
            setDisplayText(recognizedText);
        }
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        isListening = false;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult rawResult) {
        super.onAsrPartialResult(results, rawResult);
        if (results != null && results.length > 0) {
            String preText = results[0];
            preText = preText.replaceAll("[，。,.]", "");
            // Redraws the committed text first, so each partial replaces the previous partial
            // instead of piling up.
            setDisplayText(recognizedText);
            appendPartialText(preText);
        }
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @OnClick
    public void onDoneClick() {
        continueAfterSave = false;
        stopAndSave();
    }

    @Override
    public void r5(Bundle savedInstanceState) {
        super.r5(savedInstanceState);
        cateId = t4() != null ? t4().getLong("cate_id", NoteCategory.DEFAULT_ID) : NoteCategory.DEFAULT_ID;
        notePresenter = new NoteAddPresenter(this);
        // Relies on recordPermissionHelper having been built in x5; recording begins from its
        // grant callback.
        recordPermissionHelper.requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        recordPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick
    public void onNextClick() {
        continueAfterSave = true;
        stopAndSave();
    }

    @OnClick
    public void onResetClick() {
        // Reset discards the current audio; while listening it cancels and lets onAsrExit start
        // the new session.
        keepAudioFile = false;
        if (isListening) {
            restartPending = true;
            cancelAsr();
            return;
        }
        restartAsr();
    }

    /**
     * Saves whatever tvVoice shows, including any partial text not yet committed.
     */
    protected void stopAndSave() {
        stopAsr();
        saveNote();
    }

    private void saveNote() {
        // Empty text only shows a hint; no note is added and the audio file stays.
        String text = tvVoice.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(o4(), R.string.note_editor_input_hint);
            return;
        }
        Date now = new Date();
        Note note = new Note();
        note.setUserId(CalendarSettings.getUserId());
        note.setAccountId(CalendarSettings.getAccountId());
        note.setContent(text);
        note.setSummary(note.getContent());
        NoteHelper.prepareNote(note);
        note.setFromVoice(true);
        note.setCategoryId(cateId);
        note.setAudioFile(new File(audioFilePath));
        note.setCreatedOn(now);
        note.setUpdatedOn(now);
        note.setModifiedOn(now);
        notePresenter.addNote(note);
    }

    @Override
    public void x5(Bundle savedInstanceState) {
        super.x5(savedInstanceState);
        initPermissionHelper();
    }

    private void setDisplayText(CharSequence sequence) {
        if (tvVoice != null) {
            tvVoice.setText(sequence);
        }
    }

    public static void showVoiceFragment(FragmentManager fragmentManager, int containerId, NoteCategory category) {
        attachVoiceFragment(fragmentManager, containerId, category, null);
    }

    public static void attachVoiceFragment(FragmentManager fragmentManager, int containerId,
                                           NoteCategory category, VoiceCallback callback) {
        Bundle bundle = new Bundle();
        // A null category falls back to the default id.
        bundle.putLong("cate_id", category != null ? category.getId() : NoteCategory.DEFAULT_ID);
        NoteVoiceShortFragment voiceShortFragment = new NoteVoiceShortFragment();
        voiceShortFragment.K6(bundle);
        fragmentManager.beginTransaction()
                .add(containerId, voiceShortFragment, "voice_short_fragment")
                .commit();
    }

    private void initPermissionHelper() {
        recordPermissionHelper = new PermissionHelper<>(this, "android.permission.RECORD_AUDIO", 1,
                "语音输入需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.Rationale("微秘将会用到您的录音权限", "用于语音输入。"),
                (permission, requestCode) -> startRecordingIfOnline(permission, requestCode));
    }

    /**
     * Ticks every 1000 ms after a 1000 ms delay on the timer thread; the UI update is posted to
     * the view. At 60 ticks, about 60 seconds, the note is saved automatically.
     */
    private void startTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        durationTimer = new Timer();
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (circleProgressView != null) {
                    circleProgressView.post(() -> updateProgress());
                }
            }

            private void updateProgress() {
                if (circleProgressView != null) {
                    circleProgressView.setProgress(elapsedSeconds);
                    if (elapsedSeconds >= 60) {
                        stopAndSave();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Stops the timer and detaches the presenter before the base teardown, so no tick or callback
     * reaches a torn-down view.
     */
    @Override
    public void E5() {
        stopTimer();
        if (notePresenter != null) {
            notePresenter.detach();
        }
        super.E5();
    }

    /**
     * "Next" clears the path and resets for another note; "done" closes and refreshes the note
     * widgets.
     */
    @Override
    public void addNoteComplete(Note note) {
        if (isEmbeddedInDialog()) {
            QuickNoteManager.getInstance().onNoteAdded();
        }
        NotesRefreshEvent.post();
        ToastUtils.showSuccess(o4(), "已添加闪记");
        if (!continueAfterSave) {
            closeFragment();
            WMNoteAppWidgetProvider.updateWidgets(WMApplication.getInstance());
        } else {
            continueAfterSave = false;
            // Cleared first because the reset turns keepAudioFile off, so the exit delete must not
            // target the file just saved.
            audioFilePath = null;
            onResetClick();
        }
    }

    @Override
    public void addNoteError(Throwable throwable) {
        // Cleared so a later save closes instead of continuing.
        continueAfterSave = false;
        ToastUtils.showError(o4(), throwable.getMessage());
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
