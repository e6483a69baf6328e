/*
 * Records voice while recognition turns the speech into text in a rich text editor. The recognizer
 * callbacks drive the state. onAsrReady starts the timer and the wave view. Partial results are
 * shown after the committed text, and final results are added to it. onAsrLongFinish appends the
 * segment's audio file to the main recording, and onAsrExit brings back the idle buttons.
 * Subclasses read the text, the audio path and whether anything was recorded. They call
 * markDiscardable to have the audio files deleted when the view is destroyed.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;

import app.compat.CompatBase;
import app.file.util.RapidTapGuard;
import app.file.util.RecognizerParams;
import app.goal.cache.NoteAttachmentFileProvider;
import app.goal.cache.PageUtils;
import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import cn.cynevik.assistant.android.notes.view.VoiceWaveView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.wm.rteditor.RTEditText;
import com.wm.rteditor.RichTextManager;

import app.util.DateUtils;
import app.util.FileUtils;

import richtext.AppContextHolder;
import richtext.GoalReminderScheduler;

import format.TextFormat;
import app.language.ThemeAttrs;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Voice note editor that combines recognition, a per-second recording timer and audio file
 * management.
 */
public class NoteVoiceEditorFragment extends VoiceRecognitionFragment {
    @BindView(R.id.rich_editor)
    RTEditText tvVoice;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.clear)
    View clearBtn;
    @BindView(R.id.tv_clear)
    View tvClear;
    @BindView(R.id.tv_done)
    View doneBtn;
    @BindView(R.id.iv_voice)
    ImageView voiceBtn;
    @BindView(R.id.duration)
    TextView tvDuration;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.voice_wave)
    VoiceWaveView voiceWaveView;

    /**
     * tempFilePath is the file for the current recognition segment and is set in getRecogParams.
     * mainFilePath collects all finished segments.
     */
    private String tempFilePath, mainFilePath;
    private Timer timer;
    /**
     * Counts whole seconds while recording. Each tick of the timer adds one, and only the clear
     * confirmation resets it to zero.
     */
    private int duration;
    /**
     * Files are kept by default. They are deleted in onDestroyView only after markDiscardable.
     */
    private boolean keepFiles = true;
    /**
     * Set in onAsrReady and cleared in onAsrExit and onAsrLongFinish. It decides whether a voice
     * tap starts or stops recognition, and it gates the insert actions.
     */
    private boolean recording;
    private RichTextManager speechController;
    /**
     * Holds only committed text: final results, line breaks and time tags. Partial results are
     * drawn after it and never stored.
     */
    private final SpannableStringBuilder recognizedText = new SpannableStringBuilder();

    /**
     * Keeps the cursor at the end so the newest words stay in view.
     */
    private void appendRecognized(String text) {
        tvVoice.append(text);
        tvVoice.setSelection(tvVoice.getText().length());
    }

    /**
     * Deletes both the current segment file and the merged file.
     */
    private void deleteTempFiles() {
        AudioFileUtils.deleteFile(tempFilePath);
        AudioFileUtils.deleteFile(mainFilePath);
    }

    // Appends the latest recording to the main audio file
    private void mergeRecordings() {
        if (!TextUtils.isEmpty(tempFilePath)) {
            // For the first segment, its file simply becomes the main file and nothing is copied.
            if (TextUtils.isEmpty(mainFilePath)) {
                mainFilePath = tempFilePath;
            } else {
                // Each later segment is appended to the main file and then deleted, so only one
                // file holds the audio.
                FileUtils.appendFile(new File(mainFilePath), new File(tempFilePath));
                AudioFileUtils.deleteFile(tempFilePath);
            }
        }
    }

    private void setEditorText(CharSequence text) {
        tvVoice.setText(text);
        tvVoice.setSelection(tvVoice.getText().length());
    }

    /**
     * Null checks are needed because a timer tick can be posted after unbind has cleared the bound
     * views.
     */
    private void updateDuration(int ts) {
        if (tvDuration != null) {
            tvDuration.setText(formatDuration(ts));
        }
        if (progressBar != null) {
            progressBar.setProgress(ts);
        }
    }

    private void startTimer() {
        // Any running timer is cancelled first, so at most one timer increments the duration.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The increment runs on the Timer thread, and the display update is posted to the
                // view's thread. The first tick comes one second after the start.
                duration++;
                if (tvDuration != null) {
                    tvDuration.post(this::postRefreshDuration);
                }
            }

            private void postRefreshDuration() {
                updateDuration(duration);
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Always hides the clear confirmation, so a pending confirmation is dropped whenever recording
     * starts or stops.
     */
    private void setButtonsVisible(boolean flag) {
        tvClear.setVisibility(View.GONE);
        clearBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
        doneBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Audio files survive by default. They are deleted only after markDiscardable, so a saved
        // note keeps its recording.
        if (!keepFiles) {
            deleteTempFiles();
        }
        stopTimer();
        if (speechController != null) {
            speechController.destroy(true);
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_voice_editor;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    /**
     * Each recognition start gets a fresh temp path, which is passed as the output file. Every
     * segment therefore records to its own file before mergeRecordings combines them.
     */
    @Override
    protected Map<String, Object> getRecogParams() {
        tempFilePath = AudioFileUtils.getNotesRecordPath();
        Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(2));
        params.put("vad.endpoint-timeout", 0);
        params.put("accept-audio-data", true);
        params.put("outfile", tempFilePath);
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (speechController != null) {
            speechController.saveInstanceState(outState);
        }
    }

    /**
     * Puts the screen back in its idle state: stops the timer and the wave view, shows the clear
     * and done buttons, and switches the icon to start.
     */
    @Override
    public void onAsrExit() {
        super.onAsrExit();
        stopTimer();
        recording = false;
        setButtonsVisible(true);
        voiceBtn.setImageResource(R.drawable.note_voice_record_start);
        voiceWaveView.stop();
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            recognizedText.append(results[0]);
            setEditorText(recognizedText);
        }
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        recording = false;
        mergeRecordings();
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            setEditorText(recognizedText);
            appendRecognized(results[0]);
        }
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        recording = true;
        setButtonsVisible(false);
        voiceBtn.setImageResource(R.drawable.note_voice_record_pause);
        voiceWaveView.start();
        startTimer();
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        voiceWaveView.setVolume(volumePercent);
    }

    @Override
    public void onAsrFinishError(int errorType, int subErrorType, String descMessage, RecogResult recogResult) {
        super.onAsrFinishError(errorType, subErrorType, descMessage, recogResult);
    }

    @OnClick
    public void onClearClick() {
        clearBtn.setVisibility(View.GONE);
        tvClear.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void onClearConfirmClick() {
        stopTimer();
        duration = 0;
        updateDuration(0);
        cancelRecognizer();
        recognizedText.clear();
        setEditorText(recognizedText);
        deleteTempFiles();
        setButtonsVisible(false);
    }

    @OnClick
    public void onDoneClick() {
        onRightClick(doneBtn);
    }

    @OnClick
    public void onVoiceClick() {
        if (RapidTapGuard.isWithinInterval(600)) return;
        if (!recording) {
            restartRecognizer();
        } else {
            stopRecognizer();
        }
    }

    @OnClick
    public void onInsertEnterClick() {
        if (!recording) return;
        recognizedText.append("\n");
        setEditorText(recognizedText);
    }

    // Inserts the current recording time as a marked tag on its own line
    @OnClick
    public void onInsertTagClick() {
        // The span covers exactly the tag characters. For example, with 10 committed chars and a
        // 5-char tag, the text is 11 chars after the first "\n" and 16 after the tag, so the span
        // is 11 to 16.
        if (!recording) return;
        String textTag = formatDuration(duration);
        recognizedText.append("\n");
        recognizedText.append(textTag);
        recognizedText.setSpan(new CompatBase(), recognizedText.length() - textTag.length(), recognizedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recognizedText.append("\n");
        setEditorText(recognizedText);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs theme, String key) {
        return true;
    }

    protected void stopRecognition() {
        stopRecognizer();
    }

    protected String getPlainText() {
        return tvVoice.getFormattedText(TextFormat.PLAIN_TEXT);
    }

    /**
     * Returns the merged file once a segment has finished, or the current segment's file before
     * that.
     */
    protected String getAudioPath() {
        return TextUtils.isEmpty(mainFilePath) ? tempFilePath : mainFilePath;
    }

    protected CharSequence getEditorText() {
        return tvVoice.getText();
    }

    /**
     * Based on timer ticks, so a recording shorter than one second counts as no recording.
     */
    protected boolean hasRecorded() {
        return duration > 0;
    }

    /**
     * Makes onDestroyView delete the audio files. Subclasses call it when the recording should be
     * discarded.
     */
    protected void markDiscardable() {
        this.keepFiles = false;
    }

    /**
     * Wires the rich text manager to the editor and restores its state from the saved bundle.
     * Setting showSoftInputOnFocus to false keeps the keyboard closed when the editor takes focus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContextHolder appContextHolder = new AppContextHolder(getActivity(), new GoalReminderScheduler(getActivity()), new NoteAttachmentFileProvider(getActivity()));
        // Restores from the bundle that onSaveInstanceState fills through saveInstanceState.
        speechController = new RichTextManager(appContextHolder, savedInstanceState);
        speechController.registerEditor(tvVoice, true);
        tvVoice.setShowSoftInputOnFocus(false);
        tvVoice.requestFocus();
        updateDuration(duration);
        setDateTime(new Date());
    }

    private String formatDuration(int ts) {
        return PageUtils.formatDuration(ts);
    }

    /**
     * The pattern gives year, month and day without zero padding, plus the hour and minute in
     * 24-hour time.
     */
    public void setDateTime(Date date) {
        tvDateTime.setText(DateUtils.newDateFormat("yyyy-M-d HH:mm").format(date));
    }
}
