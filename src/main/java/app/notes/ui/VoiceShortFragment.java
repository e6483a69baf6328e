/*
 * Runs a short voice-note capture: after the record-audio permission result, a quota check and a
 * network check, the speech recognizer is started, and its results are shown live and saved as a
 * new note with the recorded audio attached. Recognizer callbacks drive the state flags recording,
 * speechActive and resumeAfterExit, while a one-second timer fills the progress ring and ends the
 * capture at 60 ticks. Finishing stops the recognizer and builds the note on an RxJava io thread;
 * the presenter then reports back through addNoteComplete or addNoteError. The fragment works
 * either inside a container added by tag or embedded in a dialog activity, and the embed flag
 * decides how it closes and whether a sync is triggered.
 */
package app.notes.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.note.event.NotesRefreshEvent;

import app.analytics.SoundPlayer;

import app.base.util.UserSession;

import app.file.util.RecognizerParams;

import app.goal.cache.PageTags;
import app.goal.cache.PageUtils;

import app.notes.mvp.AddNoteView;
import app.notes.mvp.NotePagePresenter;

import app.permission.StorageQuotaChecker;

import app.prefs.AppSettings;

import app.sync.SyncManager;

import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.widget.CircleProgressView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

public class VoiceShortFragment extends VoiceRecognitionFragment
        implements AddNoteView, PermissionHelper.PermissionHost {

    private PermissionHelper<Fragment> permissionRequester;
    private AppSettings recognizer2;
    protected NotePagePresenter noteSaver;
    private CompositeDisposable disposables;
    private Disposable quotaCheck;

    /**
     * Path of the audio file for the current session; assigned each time recognizer parameters are
     * built and attached to the saved note.
     */
    private String outputFile;
    private long noteTagId;
    /**
     * Parent folder for new notes, read from the "cate_id" argument in onActivityCreated.
     */
    private Long cateId = Page.Folder.ALL_CATEGORY_ID;

    private CircleProgressView progressView;
    private TextView resultText;
    private View doneView;
    private View nextView;
    private View cancelView;
    private View redoView;

    /**
     * Cleared by cancel and redo so that onAsrExit deletes the audio file of an abandoned session.
     */
    private boolean recording;
    /**
     * Set by the Next button so that addNoteComplete starts a fresh session instead of closing.
     */
    private boolean continueRecording;
    /**
     * True from onAsrReady until the recognizer exits or long-finishes; redo uses it to decide
     * between cancelling first or restarting at once.
     */
    private boolean speechActive;
    /**
     * Makes onAsrExit restart the recognizer after a redo cancelled a running session.
     */
    private boolean resumeAfterExit;
    private boolean closeDialogWhenDone;

    private Timer progressTimer;
    /**
     * Incremented on the timer thread and read on the UI thread when the progress ring is updated.
     */
    private int elapsedSeconds;
    /**
     * Holds only the final recognizer results; partial text is shown after it but never stored
     * here.
     */
    private final SpannableStringBuilder resultBuilder = new SpannableStringBuilder();

    private static final String TAG = "voice_short_fragment";

    public interface VoiceCallback {
    }


    /**
     * Adds the fragment to a container so the new note gets the given tag; the folder falls back
     * to the all-category id.
     */
    public static void showForTag(FragmentManager manager, int containerViewId, NoteTag noteTag) {
        addToContainer(manager, containerViewId, null, noteTag, null);
    }


    public static void showForPage(FragmentManager manager, int containerViewId, Page page) {
        addToContainer(manager, containerViewId, page, null, null);
    }


    /**
     * Builds the dialog-embedded variant: no tag, all-category folder, and the embed flag that
     * switches closing to finishing the activity.
     */
    public static VoiceShortFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", Page.Folder.ALL_CATEGORY_ID);
        bundle.putBoolean("embed_in_dialog_activity", true);
        VoiceShortFragment fragment = new VoiceShortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void addToContainer(FragmentManager manager, int containerViewId, Page targetPage, NoteTag targetTag,
                                       VoiceCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", targetPage != null ? targetPage.getId() : Page.Folder.ALL_CATEGORY_ID);
        // A tag id of 0 means no tag, since saveVoiceNote only looks up ids above 0.
        bundle.putLong("note_tag_id", targetTag != null ? targetTag.getLocalTagId() : 0);
        Fragment fragment = new VoiceShortFragment();
        fragment.setArguments(bundle);
        manager.beginTransaction().add(containerViewId, fragment, TAG).commit();
    }

    /**
     * Looks the fragment up by the same TAG used when it was added; nothing happens if it isn't
     * present.
     */
    public static void removeVoiceFragment(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Ignores the activity and always returns the shared Unit.INSTANCE handler.
     */
    private static Unit closeNoteFragmentHandler(FragmentActivity activity) {
        // Passed as a method reference to the tagged quota guard in addNoteComplete.
        return Unit.INSTANCE;
    }


    /**
     * saveVoiceNote runs on an io thread, so the toast is posted to the UI thread; a detached
     * fragment shows nothing.
     */
    private void showEmptyTipOnUi() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> showEmptyTip());
    }

    private void showEmptyTip() {
        ToastUtils.showToast(getActivity(), "请录入内容");
    }

    private void startProgressTimer() {
        // Any earlier timer is cancelled first so only one ticks per session; a cancelled Timer
        // can't be rescheduled, hence the new instance.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds = elapsedSeconds + 1;
                if (progressView != null) {
                    // The tick runs on the Timer thread, so the view update and the stop check are
                    // posted to the view's thread.
                    progressView.post(() -> {
                        if (progressView != null) {
                            progressView.setProgress(elapsedSeconds);

                            // After 60 one-second ticks the session is ended and saved as if Done
                            // were pressed, leaving continueRecording as it was.
                            if (elapsedSeconds >= 60) {
                                stopProgressTimer();
                                finishRecording();
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Only the dialog-embedded variant gets a transparent root background.
     */
    private void hideRootBackground() {
        ViewGroup root = (ViewGroup) findViewInContent(R.id.root_layout);
        if (root != null && isEmbeddedInDialog()) {
            root.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private boolean isEmbeddedInDialog() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("embed_in_dialog_activity", false);
    }

    /**
     * Stops recognition before saving; the save reads whatever text is on screen at that moment.
     */
    protected void finishRecording() {
        stopRecognizer();
        saveNoteAsync();
    }

    private void bindButtons() {
        doneView.setOnClickListener(this::onDoneButton);
        nextView.setOnClickListener(this::onNextButton);
        cancelView.setOnClickListener(this::onCancelButton);
        redoView.setOnClickListener(this::onRedoButton);
    }

    /**
     * Adds partial text after the committed text that setResultText has just written.
     */
    private void appendPartialText(String text) {
        if (resultText != null) {
            resultText.append(text);
        }
    }

    /**
     * The Boolean from the quota observable is handled off the main thread and delivered to
     * onNetworkChecked on the main thread; the Disposable is kept so onDestroyView can drop it.
     */
    @SuppressLint("CheckResult")
    private void requestNetworkStatus() {
        quotaCheck = StorageQuotaChecker.observeTypeTwoQuota()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onNetworkChecked, Throwable::printStackTrace);
    }

    /**
     * Embedded in a dialog the whole activity is finished; otherwise only this fragment is removed
     * from its manager.
     */
    private void closeFragment() {
        FragmentActivity activity = getActivity();
        if (isEmbeddedInDialog()) {
            getActivity().finish();
        } else {
            removeVoiceFragment(activity.getSupportFragmentManager());
        }
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    /**
     * A true flag from the quota check stops here without starting the recognizer or showing
     * anything.
     */
    private void onNetworkChecked(Boolean stopFlag) throws Exception {
        if (stopFlag) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(requireContext())) {
            startRecognizer();
        } else {
            ToastUtils.showToastRes(requireContext(), R.string.network_disconnect);
        }
    }

    /**
     * Emits false and shows a tip when nothing was recognized; otherwise emits true once the note
     * has been handed to the presenter, whose callbacks do the follow-up.
     */
    private void saveVoiceNote(SingleEmitter<Boolean> emitter) throws Exception {
        String text = resultText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            showEmptyTipOnUi();
            emitter.onSuccess(false);
            return;
        }
        Page newNote = Page.newNote();
        PageText newNoteText = new PageText();
        final long now = System.currentTimeMillis();
        newNote.setUserId(UserSession.getUserIdInt());
        newNote.note().setVoiceShort(true);
        newNote.setLocalParentId(cateId);
        // Attaches the audio file from the last getRecogParams call as the note's voice recording.
        newNote.note().addVoiceAttachment(new File(outputFile));
        newNote.setCreatedOn(now);
        newNote.setUpdatedOn(now);
        newNote.setLastReadTime(now);
        NoteTag noteTag = null;
        // A tag is looked up only for a positive id; if no tag is found for that id, the note is
        // saved untagged.
        if (noteTagId > 0) {
            noteTag = PageTags.findTagByLocalId(WMApplication.getInstance().getDaoSession().getNoteTagDao(), noteTagId);
        }
        if (noteTag != null) {
            PageTags.appendTag(newNote, noteTag);
        }
        newNoteText.setText(text);
        // The JSON content is built from the text set just above, so setText must come first.
        newNoteText.setContent(Page.Note.buildPlainTextJson(newNoteText));
        newNoteText.setMarkdown("");
        newNote.setName("");
        PageUtils.applyTextSummary(newNote, newNoteText);
        noteSaver.saveNote(newNote, newNoteText);
        emitter.onSuccess(true);
    }

    /**
     * Clears both the committed builder and the shown text and rewinds the ring, so each
     * recognizer session starts empty.
     */
    private void resetState() {
        resultBuilder.clear();
        setResultText("");
        elapsedSeconds = 0;
        if (progressView != null) {
            progressView.setProgress(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_voice_short_pop;
    }

    @Override
    public void onDestroyView() {
        stopProgressTimer();
        if (quotaCheck != null) {
            quotaCheck.dispose();
            quotaCheck = null;
        }
        if (noteSaver != null) {
            noteSaver.release();
        }
        super.onDestroyView();
    }

    @Override
    protected Map<String, Object> getRecogParams() {
        // Each parameter build picks a new record path, so every session writes its own file,
        // which is also given to the recognizer as "outfile".
        outputFile = AudioFileUtils.getNotesRecordPath();
        Map<String, Object> params = AuthUtil.getParam();
        params.put("pid", RecognizerParams.getPid(2));
        params.put("vad.endpoint-timeout", 0);
        params.put("accept-audio-data", true);
        params.put("outfile", outputFile);
        return params;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper needs the raw result so it can call onPermissionResult.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void initViews() {
        hideRootBackground();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultText = (TextView) findViewByIdNoNull(R.id.tv_voice);
        progressView = (CircleProgressView) findViewByIdNoNull(R.id.progress_view);
        doneView = findViewByIdNoNull(R.id.tv_done);
        nextView = findViewByIdNoNull(R.id.tv_next);
        cancelView = findViewByIdNoNull(R.id.tv_cancel);
        redoView = findViewByIdNoNull(R.id.tv_redo);
        bindButtons();
    }

    /**
     * Runs after the presenter has saved; it notifies settings, refreshes note lists and toasts,
     * and syncs immediately only in the dialog variant.
     */
    @Override
    public void addNoteComplete(Page note) {
        recognizer2.onNoteAdded();
        if (isEmbeddedInDialog()) {
            SyncManager.getInstance().syncNote();
        }
        NotesRefreshEvent.post();
        ToastUtils.showSuccessToast(getActivity(), "已添加闪记");
        // Without Next the screen closes and home widgets refresh; with Next the flag is reset,
        // the old path dropped and a new session started through the redo path.
        if (!continueRecording) {
            closeFragment();
            WMNoteAppWidgetProvider.refreshWidgets(WMApplication.getInstance());
        } else {
            continueRecording = false;
            outputFile = null;
            onRedoClick();
        }
        // Set only by onNextClick; the resulting Disposable joins the set disposed in onRelease.
        if (closeDialogWhenDone) {
            Disposable disposable = StorageQuotaChecker
                    .guardTaggedQuota(getActivity(), "close_note_voice_short_fragment",
                            VoiceShortFragment::closeNoteFragmentHandler);
            disposables.add(disposable);
        }
    }


    @Override
    public void addNoteError(Throwable e) {
        // Resetting the flag means a later successful save closes the screen instead of chaining
        // another session.
        continueRecording = false;
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }


    /**
     * After cancel or redo the audio file of the abandoned session is deleted; a redo then
     * restarts recognition here, once the old session has exited.
     */
    @Override
    public void onAsrExit() {
        super.onAsrExit();
        stopProgressTimer();
        speechActive = false;
        if (!recording) {
            AudioFileUtils.deleteFile(outputFile);
        }
        if (resumeAfterExit) {
            resumeAfterExit = false;
            restartRecognizer();
        }
    }


    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            // Strips full-width and ASCII commas and full stops, so "a, b." becomes "a b", before
            // committing the text to the builder.
            String text = results[0].replaceAll("[，。,.]", "");
            resultBuilder.append(text);
            setResultText(resultBuilder);
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subCode, String descMessage, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subCode, descMessage, recogResult);
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        speechActive = false;
    }


    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            String text = results[0].replaceAll("[，。,.]", "");
            // Rewriting the committed text before appending means each partial replaces the
            // previous one: with "AB" committed, partials "C" then "CD" show "ABC" then "ABCD".
            setResultText(resultBuilder);
            appendPartialText(text);
        }
    }


    /**
     * Marks a live session and resets text and progress before the timer starts counting from
     * zero.
     */
    @Override
    public void onAsrReady() {
        super.onAsrReady();
        SoundPlayer.getInstance().playAiActive();
        recording = true;
        speechActive = true;
        resumeAfterExit = false;
        resetState();
        startProgressTimer();
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    private void onDoneButton(View view) {
        onDoneClick();
    }

    private void onNextButton(View view) {
        onNextClick();
    }

    private void onCancelButton(View view) {
        onCancelClick();
    }

    private void onRedoButton(View view) {
        onRedoClick();
    }

    /**
     * Clearing recording first lets onAsrExit delete the recorded file of the cancelled session.
     */
    public void onCancelClick() {
        recording = false;
        cancelRecognizer();
        closeFragment();
    }

    /**
     * Ends the session, and the save then closes the screen because continueRecording is false.
     */
    public void onDoneClick() {
        continueRecording = false;
        finishRecording();
    }


    /**
     * Argument reads fall back to the all-category folder and no tag when arguments are missing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cateId = getArguments() != null ? getArguments().getLong("cate_id", Page.Folder.ALL_CATEGORY_ID) : Page.Folder.ALL_CATEGORY_ID;
        noteTagId = getArguments() != null ? getArguments().getLong("note_tag_id", 0) : 0;
        noteSaver = new NotePagePresenter(this);
        // Logged-out users get no permission request, so the recognizer is never started for them.
        if (UserSession.isLoggedIn()) {
            permissionRequester.ensurePermission();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        recognizer2 = new AppSettings(requireContext());
        // permissionRequester is created here, and onActivityCreated uses it, so onCreate must run
        // first.
        initPermissionRequester();
    }

    /**
     * closeDialogWhenDone is set after the save is started, and addNoteComplete reads it when the
     * presenter reports success.
     */
    public void onNextClick() {
        continueRecording = true;
        finishRecording();
        closeDialogWhenDone = true;
    }

    /**
     * A running session is cancelled and restarted from onAsrExit; otherwise recognition restarts
     * at once.
     */
    public void onRedoClick() {
        recording = false;
        if (speechActive) {
            resumeAfterExit = true;
            cancelRecognizer();
        } else {
            restartRecognizer();
        }
    }

    /**
     * Disposes the subscriptions added by addNoteComplete; the quota-check Disposable is handled
     * separately in onDestroyView.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        disposables.dispose();
    }

    /**
     * Asks for RECORD_AUDIO with request code 1, supplying the explanation and denial texts the
     * helper shows.
     */
    private void initPermissionRequester() {
        permissionRequester = new PermissionHelper<>(this, "android.permission.RECORD_AUDIO", 1,
                "语音输入需要录音权限，是否授予云记录音权限？", "无录音权限", new PermissionHelper.PermissionRationale("云记将会用到您的录音权限",
                "用于语音输入。"),
                this::onPermissionResult);
    }

    /**
     * The status is not inspected: every result moves on to the quota and network check.
     */
    private void onPermissionResult(String permission, int status) {
        requestNetworkStatus();
    }

    /**
     * Guarded because recognizer callbacks may arrive before onViewCreated has assigned the view.
     */
    private void setResultText(CharSequence text) {
        if (resultText != null) {
            resultText.setText(text);
        }
    }


    /**
     * Runs saveVoiceNote on an io thread; the emitted Boolean is not observed, and results reach
     * the UI through the presenter callbacks.
     */
    private void saveNoteAsync() {
        Single.create(this::saveVoiceNote)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
