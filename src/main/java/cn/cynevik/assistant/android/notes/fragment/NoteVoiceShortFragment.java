/*
 * Runs a short voice-note capture screen. Once the record-audio permission is granted and the
 * network is up, it starts speech recognition and shows the committed and in-progress text. It
 * then saves that text, with the recorded audio, as a note through the presenter. Recognizer
 * callbacks and button handlers share flags that decide whether the audio file is kept and whether
 * a new session starts after the current one exits. A one-second timer drives the progress ring
 * and saves automatically at sixty seconds. Closing either finishes the host activity, for
 * dialog-embedded instances, or removes the fragment by tag.
 */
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

import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.widget.CircleProgressView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import app.note.event.NotesRefreshEvent;

import app.analytics.SoundPlayer;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;

import presenter.NoteAddPresenter;
import presenter.NoteAddView;

import app.prefs.AppSettings;

import app.base.util.UserSession;

import app.file.util.RecognizerParams;


import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

/**
 * Implements NoteAddView to receive save results from the presenter, and PermissionHost so the
 * permission helper can work through this fragment.
 */
public class NoteVoiceShortFragment extends VoiceRecognitionFragment implements NoteAddView, PermissionHelper.PermissionHost {

    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.progress_view)
    CircleProgressView circleProgressView;
    /**
     * Holds only final results; partial text goes to the view but is never stored here, so each
     * partial update redraws from this base.
     */
    private SpannableStringBuilder recognizedText = new SpannableStringBuilder();
    /**
     * When false at session exit, onAsrExit deletes the recorded audio; each session start sets it
     * true, while cancel and reset set it false.
     */
    private boolean keepAudioFile;
    private String audioFilePath;
    /**
     * Set by the done or next button and read in addNoteComplete to choose between closing and
     * recording again.
     */
    private boolean continueAfterSave;
    /**
     * True from onAsrReady until the long-speech finish or exit callback; reset uses it to choose
     * between deferring the restart and restarting at once.
     */
    private boolean isListening;
    /**
     * Set when reset cancels a live session, so onAsrExit starts the next session only after the
     * old one has fully ended.
     */
    private boolean restartPending;
    private Timer durationTimer;
    /**
     * Seconds counted on the timer thread since recognition became ready; it is also the progress
     * value, and reaching sixty ends the recording.
     */
    private int elapsedSeconds;
    protected NoteAddPresenter notePresenter;
    /**
     * Category given to the saved note; onActivityCreated replaces it from the arguments.
     */
    private Long cateId = NoteCategory.ALL_CATEGORY_ID;
    private PermissionHelper<Fragment> recordPermissionHelper;

    public interface VoiceCallback {
    }

    /**
     * tvVoice is null once view bindings are cleared, so late recognizer callbacks change nothing.
     */
    private void appendPartialText(String partialText) {
        if (tvVoice != null) {
            tvVoice.append(partialText);
        }
    }

    /**
     * Dialog-hosted instances finish the whole activity; otherwise the fragment is removed by the
     * tag attachVoiceFragment gives it.
     */
    private void closeFragment() {
        FragmentActivity activity = getActivity();
        if (isEmbeddedInDialog()) {
            getActivity().finish();
        } else {
            removeVoiceFragment(activity.getSupportFragmentManager());
        }
    }

    /**
     * The embed flag makes the root transparent, makes closing finish the activity and makes a
     * successful save notify AppSettings.
     */
    public static NoteVoiceShortFragment newEmbeddedInstance() {
        Bundle args = new Bundle();
        args.putLong("cate_id", NoteCategory.ALL_CATEGORY_ID);
        args.putBoolean("embed_in_dialog_activity", true);
        NoteVoiceShortFragment fragment = new NoteVoiceShortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaching a listener makes the root clickable, so taps on the overlay's empty area are
     * consumed instead of reaching views beneath.
     */
    @OnClick
    public void onRootClick() {
        // 点击空白区域不做任何处理
    }

    /**
     * Does nothing when no fragment with this fixed tag is attached.
     */
    public static void removeVoiceFragment(FragmentManager fragmentManager) {
        Fragment voiceShortFragment = fragmentManager.findFragmentByTag("voice_short_fragment");
        if (voiceShortFragment != null) {
            fragmentManager.beginTransaction().remove(voiceShortFragment).commit();
        }
    }

    @Override
    protected void initViews() {
        applyTransparentRoot();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_voice_short_pop;
    }

    /**
     * Only dialog-embedded instances get a transparent background; a missing root view is skipped.
     */
    private void applyTransparentRoot() {
        View rootView = findView(R.id.root_layout);
        if (rootView != null && isEmbeddedInDialog()) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Missing arguments count as not embedded; attachVoiceFragment never sets the flag, so only
     * newEmbeddedInstance yields true.
     */
    private boolean isEmbeddedInDialog() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        return args.getBoolean("embed_in_dialog_activity", false);
    }

    /**
     * Recording starts only with a network connection; offline, a toast is shown and no session
     * begins.
     */
    private void startRecordingIfOnline(String permission, int requestCode) {
        if (NetworkUtils.isNetworkConnected(requireContext())) {
            startRecognizer();
        } else {
            ToastUtils.show(requireContext(), R.string.network_disconnect);
        }
    }

    /**
     * Runs at every session start, so a redo or follow-up recording begins with empty text and a
     * zero progress ring.
     */
    private void resetRecognition() {
        recognizedText.clear();
        setDisplayText("");
        elapsedSeconds = 0;
        circleProgressView.setProgress(0);
    }

    /**
     * The path is read afresh for every session and stored, so the later attach and delete steps
     * act on this session's audio file.
     */
    @Override
    protected Map<String, Object> getRecogParams() {
        audioFilePath = AudioFileUtils.getNotesRecordPath();
        final Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(2));
        params.put("vad.endpoint-timeout", 0);
        params.put("accept-audio-data", true);
        params.put("outfile", audioFilePath);
        return params;
    }

    /**
     * Marks the audio as worth keeping until cancel or reset says otherwise, then clears the text
     * and restarts the timer so the sixty-second limit counts from this session.
     */
    @Override
    public void onAsrReady() {
        super.onAsrReady();
        SoundPlayer.getInstance().playAiActive();
        keepAudioFile = true;
        isListening = true;
        restartPending = false;
        resetRecognition();
        startTimer();
    }

    @OnClick
    public void onCancelClick() {
        keepAudioFile = false;
        cancelRecognizer();
        closeFragment();
    }

    /**
     * Runs after cancel, stop or error. The audio is deleted unless keepAudioFile is still true. A
     * pending reset is cleared before restarting, so the next exit does not restart again.
     */
    @Override
    public void onAsrExit() {
        super.onAsrExit();
        stopTimer();
        isListening = false;
        if (!keepAudioFile) {
            AudioFileUtils.deleteFile(audioFilePath);
        }
        if (restartPending) {
            restartPending = false;
            restartRecognizer();
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String msg, RecogResult rawResult) {
        super.onAsrFinishError(errorCode, subErrorCode, msg, rawResult);
    }

    /**
     * Final segments accumulate with full-width and ASCII commas and periods removed; for example
     * results[0] "你好，世界。" appends "你好世界".
     */
    @Override
    public void onAsrFinalResult(String[] results, RecogResult rawResult) {
        super.onAsrFinalResult(results, rawResult);
        if (results != null && results.length > 0) {
            String preText = results[0];
            preText = preText.replaceAll("[，。,.]", "");
            recognizedText.append(preText);
            setDisplayText(recognizedText);
        }
    }

    /**
     * Only clears the listening flag; onAsrExit handles the timer and the audio file.
     */
    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        isListening = false;
    }

    /**
     * The view is reset to the committed text before the cleaned partial is appended, so each
     * partial replaces the last one; for example, committed "ab" plus partial "c" shows "abc".
     */
    @Override
    public void onAsrPartialResult(String[] results, RecogResult rawResult) {
        super.onAsrPartialResult(results, rawResult);
        if (results != null && results.length > 0) {
            String preText = results[0];
            preText = preText.replaceAll("[，。,.]", "");
            setDisplayText(recognizedText);
            appendPartialText(preText);
        }
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    /**
     * Saves the note and closes the screen once the save succeeds.
     */
    @OnClick
    public void onDoneClick() {
        continueAfterSave = false;
        stopAndSave();
    }

    /**
     * Arguments override the default category; with no arguments the all-categories id stays.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cateId = getArguments() != null ? getArguments().getLong("cate_id", NoteCategory.ALL_CATEGORY_ID) : NoteCategory.ALL_CATEGORY_ID;
        notePresenter = new NoteAddPresenter(this);
        // Relies on recordPermissionHelper having been built in onCreate; recording begins from its
        // grant callback.
        recordPermissionHelper.ensurePermission();
    }

    /**
     * Forwarding lets the helper see the grant and run the callback that starts recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        recordPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Saves the note; on success the path is cleared and reset starts another recording on the
     * same screen.
     */
    @OnClick
    public void onNextClick() {
        continueAfterSave = true;
        stopAndSave();
    }

    /**
     * While a session is live, it is cancelled and the restart is deferred to onAsrExit, which
     * also deletes the audio because keepAudioFile is now false. When idle, any leftover file is
     * deleted and recognition restarts at once. A null path, as set after a continued save, skips
     * the delete so the file attached to the saved note stays.
     */
    @OnClick
    public void onResetClick() {
        keepAudioFile = false;
        if (isListening) {
            restartPending = true;
            cancelRecognizer();
            return;
        }
        if (audioFilePath != null) {
            AudioFileUtils.deleteFile(audioFilePath);
        }
        restartRecognizer();
    }

    /**
     * Stops the timer first so no further ticks are scheduled; the saved text is whatever the view
     * shows, including any partial text.
     */
    protected void stopAndSave() {
        stopTimer();
        stopRecognizer();
        saveNote();
    }

    /**
     * Uses the visible text; empty text shows the input hint and saves nothing. The content
     * doubles as the subtitle, all three timestamps share one Date, and the result arrives through
     * addNoteComplete or addNoteError.
     */
    private void saveNote() {
        String text = tvVoice.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getActivity(), R.string.note_editor_input_hint);
            return;
        }
        Date now = new Date();
        NoteDetail note = new NoteDetail();
        note.setUser_id(UserSession.getUserIdLong());
        note.setSid(UserSession.getSid());
        note.setContent(text);
        note.setSubTitle(note.getContent());
        note.setFormatJson(note.buildPlainTextJson());
        note.setVoiceShort(true);
        note.setCategoryId(cateId);
        // Needs audioFilePath as set by getRecogParams, since new File with a null path throws.
        note.addVoiceAttachment(new File(audioFilePath));
        note.setCreateTime(now);
        note.setUpdateTime(now);
        note.setModifyTime(now);
        notePresenter.addNote(note);
    }

    /**
     * Builds the permission helper here because onActivityCreated calls it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionHelper();
    }

    private void setDisplayText(CharSequence sequence) {
        if (tvVoice != null) {
            tvVoice.setText(sequence);
        }
    }

    /**
     * Same as attachVoiceFragment without a callback.
     */
    public static void showVoiceFragment(FragmentManager fragmentManager, int containerId, NoteCategory category) {
        attachVoiceFragment(fragmentManager, containerId, category, null);
    }

    /**
     * Adds a new instance under the tag that removeVoiceFragment looks up; a null category falls
     * back to the all-categories id.
     */
    public static void attachVoiceFragment(FragmentManager fragmentManager, int containerId,
                                           NoteCategory category, VoiceCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", category != null ? category.getId() : NoteCategory.ALL_CATEGORY_ID);
        NoteVoiceShortFragment voiceShortFragment = new NoteVoiceShortFragment();
        voiceShortFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .add(containerId, voiceShortFragment, "voice_short_fragment")
                .commit();
    }

    /**
     * Asks for RECORD_AUDIO with request code 1, using the given prompt and rationale texts; on
     * grant the lambda starts recording if the device is online.
     */
    private void initPermissionHelper() {
        recordPermissionHelper = new PermissionHelper<>(this, "android.permission.RECORD_AUDIO", 1,
                "语音输入需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的录音权限", "用于语音输入。"),
                (permission, requestCode) -> startRecordingIfOnline(permission, requestCode));
    }

    /**
     * Any earlier timer is cancelled so only one ticks. The first tick comes after one second,
     * then one every second on the timer thread, with UI work posted to the progress view. For
     * example, the sixtieth tick, about sixty seconds in, sets progress 60 and calls stopAndSave.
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

    /**
     * Nulling the field makes repeated calls no-ops; stopAndSave, onAsrExit and onDestroyView may
     * all reach here.
     */
    private void stopTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Stops the ticks before the views go away and detaches the presenter from this view.
     */
    @Override
    public void onDestroyView() {
        stopTimer();
        if (notePresenter != null) {
            notePresenter.detach();
        }
        super.onDestroyView();
    }

    /**
     * Dialog-hosted saves are reported to AppSettings, and every save posts a refresh event. In
     * done mode the screen closes and widgets refresh; in next mode the flag and path are cleared
     * and onResetClick records again.
     */
    @Override
    public void addNoteComplete(NoteDetail note) {
        if (isEmbeddedInDialog()) {
            new AppSettings(requireContext()).onNoteAdded();
        }
        NotesRefreshEvent.post();
        ToastUtils.showSuccess(getActivity(), "已添加闪记");
        if (!continueAfterSave) {
            closeFragment();
            WMNoteAppWidgetProvider.refreshWidgets(WMApplication.getInstance());
        } else {
            continueAfterSave = false;
            audioFilePath = null;
            onResetClick();
        }
    }

    /**
     * Clears next mode and leaves the screen open with its text, so the user can try again.
     */
    @Override
    public void addNoteError(Throwable throwable) {
        continueAfterSave = false;
        ToastUtils.showError(getActivity(), throwable.getMessage());
    }

    /**
     * Gives the permission helper the fragment it requests permissions through.
     */
    @Override
    public Fragment getHostFragment() {
        return this;
    }

}
