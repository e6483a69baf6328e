/*
 * Shows one voice note with its title, text, file size, last-updated time and a play button with a
 * progress bar, and lets the user edit the text, unlock a locked note, or restore or delete a
 * trashed note. onCreate reads the note id from the arguments and asks NotePagePresenter for the
 * page. onFolderLoaded fills the views, stores the voice path and duration, and replays a title
 * check that onResume may have deferred. Playback of .pcm paths goes to PcmPlayer, where a Timer
 * counts seconds; other paths go to AudioPlayer, which reports positions itself. Edits and trash
 * actions are sent through the presenter, and onPageFetched marks the list for a refresh on pause
 * and finishes the activity when restore or trash asked for that.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.goal.cache.PageUtils;
import app.note.event.NotesRefreshEvent;
import app.notes.mvp.FolderView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageErrorHandler;
import app.notes.mvp.PageListView;
import app.notes.mvp.PageLockPresenter;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PageOperationView;
import app.notes.mvp.PasswordCheckView;
import app.notes.ui.NoteBaseFragment;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.voice.AudioPlayer;
import app.voice.PcmPlayer;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.view.EditorView;
import cn.cynevik.assistant.android.notes.view.TrashNoteBottomBar;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * 语音笔记详情
 * 支持pcm格式音频播放
 */
public class NoteVoiceShortDetailFragment extends NoteBaseFragment implements FolderView, PasswordCheckView, PageOperationView {
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_duration)
    TextView durationTv;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.iv_voice)
    ImageView playBtn;
    /**
     * Read from the "id" argument in onCreate. It stays null without arguments and is 0 when the
     * key is absent, and only a positive id starts loading.
     */
    Long noteId;
    protected Page page;

    /**
     * Assigned in onViewCreated from the content view; titleView and contentView below are the
     * editor's own fields.
     */
    private EditorView editorView;
    protected PageListView presenter;
    protected PageLockPresenter lockedPresenter;
    @BindView(R.id.tv_done)
    View tvDone;
    @BindView(R.id.tv_edit)
    View tvEdit;
    @BindView(R.id.note_locked_layout)
    View lockedLayout;

    private EditText titleView;
    private EditText contentView;
    private TrashNoteBottomBar trashBottomBar;

    /**
     * Used only for PCM playback. A new Timer is made on each start, and stopProgressTimer or the
     * next start cancels it; the running task compares this field to its own timer so that ticks
     * from a replaced timer are ignored.
     */
    private Timer progressTimer;
    /**
     * Seconds counted by the timer and written straight into progressBar, whose max is the
     * duration in seconds. It is reset to 0 on load and when PCM playback stops.
     */
    private int elapsedSeconds;
    private boolean needsRefresh;
    private PageAttachment voiceAttachment;
    /**
     * The "ext" argument, shown as the page title in onViewCreated; it is an empty string when the
     * key is absent.
     */
    String ext;
    /**
     * Set in onFolderLoaded from the voice attachment. It is empty when there is no attachment,
     * and onVoiceClick treats empty or null as audio that has not been synced.
     */
    private String voicePath;
    /**
     * Set by moveToTrash and restoreNote; finishIfNeeded consumes it on the next onPageFetched.
     */
    private boolean finishAfterUpdate;
    private boolean pendingTitleCheck = false;
    private Disposable subscription;

    /**
     * Shows whole seconds only, with no minute split: 75 gives "75s".
     */
    private String formatDuration(int durationSec) {
        return durationSec + "s";
    }

    /**
     * Entering edit mode hides the file info and player controls and lets both text fields take
     * focus, cursor and keyboard, with focus on the content. Leaving edit mode reverses each of
     * these and hides the keyboard. Both branches touch the same set of views, so each toggle
     * fully restores what the other changed.
     */
    private void setEditMode(boolean active) {
        if (active) {
            tvDone.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);

            // 隐藏文件信息
            tvSize.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);

            // 隐藏播放器UI
            durationTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);

            titleView.setShowSoftInputOnFocus(true);
            titleView.setCursorVisible(true);
            this.contentView.setShowSoftInputOnFocus(true);
            this.contentView.setCursorVisible(true);
            // Places the caret after the last character before focus and the keyboard arrive.
            this.contentView.setSelection(this.contentView.getText().length());
            this.contentView.requestFocus();
            KeyboardUtils.showSoftInput(getActivity(), this.contentView);
        } else {
            tvDone.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);

            // 恢复文件信息与播放器UI
            tvSize.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);

            // Focus is cleared before soft input and cursor are disabled, so no field keeps the
            // caret in read mode.
            titleView.clearFocus();
            titleView.setShowSoftInputOnFocus(false);
            titleView.setCursorVisible(false);
            this.contentView.clearFocus();
            this.contentView.setShowSoftInputOnFocus(false);
            this.contentView.setCursorVisible(false);
            KeyboardUtils.hideSoftInputFromView(contentView);
        }
    }

    /**
     * The flag is cleared before finishing, so a second onPageFetched does not finish again.
     */
    private void finishIfNeeded() {
        if (finishAfterUpdate) {
            finishAfterUpdate = false;
            requireActivity().finish();
        }
    }

    /**
     * The disposable is kept so onRelease can cancel a read still pending.
     */
    private void subscribeContent() {
        // The preference is read on the io scheduler and the result is applied on the main thread,
        // because applyScrollMode touches editorView.
        subscription = Single.<String>create(NoteVoiceShortDetailFragment::emitSyncSetting)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyScrollMode);
    }

    /**
     * Marks the page deleted with the current time in milliseconds and passes it to syncPage.
     * finishAfterUpdate makes the next onPageFetched close the activity. It does nothing before
     * the page has loaded.
     */
    private void moveToTrash() {
        if (page == null) return;
        finishAfterUpdate = true;
        page.setDeleted(true);
        page.setDeletedOn(System.currentTimeMillis());
        presenter.syncPage(page, false, true);
    }

    /**
     * onResume may call this before onFolderLoaded has set the page. The check is then deferred and
     * onFolderLoaded replays it. Only an empty title triggers reading the scroll setting.
     */
    private void ensureContentLoaded() {
        if (page == null) {
            pendingTitleCheck = true;
            return;
        }
        if (TextUtils.isEmpty(page.getName())) {
            subscribeContent();
        }
    }

    /**
     * Being a static method reference, the emitter captures no reference to the fragment while it
     * runs on the io thread.
     */
    private static void emitSyncSetting(SingleEmitter emitter) throws Exception {
        emitter.onSuccess(AppPreferences.INSTANCE.getNoteEmptyTitleAutoScroll());
    }

    /**
     * The value "show" leaves the editor as it is. "smooth" scrolls with the flag true, and any
     * other value, null included, scrolls with the flag false.
     */
    private void applyScrollMode(String value) throws Exception {
        if (Objects.equals(value, "show")) return;
        editorView.scrollToContent(Objects.equals(value, "smooth"));
    }

    /**
     * Callback for the delete confirmation: it dismisses the dialog first and then hands off to
     * moveToTrash.
     */
    private void onConfirmTrashDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
        moveToTrash();
    }

    /**
     * Both exit callbacks dismiss the dialog and finish the host activity, because the page cannot
     * be shown.
     */
    private void onNotFoundExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    private void onDeletedExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    /**
     * Routes the trash bar's two actions; any other Action value is ignored.
     */
    private void onTrashAction(TrashNoteBottomBar.Action action) {
        switch (action) {
            case RESTORE:
                restoreNote();
                break;
            case DELETE:
                showDeleteConfirm();
                break;
        }
    }

    /**
     * id must not be null, because Bundle.putLong takes a primitive long and unboxing a null
     * throws here.
     */
    public static NoteVoiceShortDetailFragment newInstance(Long id, String ext) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("ext", ext);
        NoteVoiceShortDetailFragment fragment = new NoteVoiceShortDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the trash flag and syncs, and finishAfterUpdate closes the screen once onPageFetched
     * arrives. The toast is shown before the sync has completed.
     */
    private void restoreNote() {
        if (page == null) return;
        ToastUtils.showToast(requireContext(), "笔记已还原");
        finishAfterUpdate = true;
        page.setTrash(false);
        presenter.syncPage(page, false, true);
    }

    /**
     * The dialog has one action, set as its negative button with the R.string.ok label, and that
     * action leads to onConfirmTrashDelete.
     */
    private void showDeleteConfirm() {
        CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("提示")
                .setMessageText("是否永久删除笔记？")
                .setGravity(android.view.Gravity.CENTER)
                .setNegativeButtonRes(R.string.ok, this::onConfirmTrashDelete)
                .show();
    }

    /**
     * The dialog is not cancelable, so the user can leave only through the exit button.
     */
    private void showNotFoundDialog() {
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("提示")
                .setMessageText("笔记内容未找到，请同步后再试！")
                .setGravity(android.view.Gravity.CENTER)
                .setOneButton(true)
                .setPositiveButton("退出", this::onNotFoundExit);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showDeletedDialog() {
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("提示")
                .setMessageText("笔记已删除")
                .setGravity(android.view.Gravity.CENTER)
                .setOneButton(true)
                .setPositiveButton("退出", this::onDeletedExit);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Hides the edit entry so a trashed note cannot be edited, and routes the bar's buttons to
     * onTrashAction.
     */
    private void showTrashBar() {
        trashBottomBar.setVisibility(View.VISIBLE);
        tvEdit.setVisibility(View.GONE);
        trashBottomBar.setOnButtonClickListener(this::onTrashAction);
    }

    private void showNotSyncedDialog() {
        // The message shows On or Off according to AppSettings.isSyncAudio.
        String wifiLabel = new AppSettings(getContext()).isSyncAudio() ? "On" : "Off";
        CustomAlertDialog.newBuilder(requireContext())
                .setOneButton(true)
                .setGravity(android.view.Gravity.LEFT)
                .setMessageText("该音频尚未同步到本设备，请同步后播放。"
                        + "（移动网络下同步音频：" + wifiLabel + "）")
                .setPositiveButton("确定", NoteVoiceShortDetailFragment::dismissDialog)
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Timer for progress update
    private void startProgressTimer() {
        // Any running timer is cancelled first, so two timers never tick at once.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // This local copy lets each tick check whether its timer is still the current one.
        final Timer timer = progressTimer;
        // The first tick comes after one second and then one every second, so the bar moves one
        // unit per second against a max set in seconds.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The count and bar update are posted to the view,
                // and the null check covers views cleared by unbinding.
                ProgressBar bar = progressBar;
                if (bar != null) {
                    bar.post(this::refreshProgress);
                }
            }

            private void refreshProgress() {
                // A tick posted before stopProgressTimer or a restart can reach this point after
                // progressTimer has changed. It is dropped, so elapsedSeconds never advances for a
                // stopped or replaced timer.
                if (progressTimer != timer) return;
                elapsedSeconds++;
                updateProgress(elapsedSeconds);
            }
        }, 1000, 1000);
    }

    /**
     * Does nothing when no timer exists. Nulling the field makes any tick already posted drop
     * itself in refreshProgress.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The null check covers calls that arrive after unbinding has cleared progressBar.
     */
    private void updateProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_voice_short_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "id" gives 0, and the check below then skips loading.
        if (getArguments() != null) {
            this.noteId = getArguments().getLong("id", 0L);
            ext = getArguments().getString("ext", "");
        }
        // Both presenters report back to this fragment through the view interfaces it implements.
        lockedPresenter = new PageLockPresenterImpl(this);
        presenter = new NotePagePresenter(this);
        if (this.noteId != null && this.noteId > 0) {
            presenter.showPageLabel(this.noteId, UserSession.getAppToken());
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleView and contentView must be set before setEditMode(false), because it calls
        // methods on them; the screen always starts in read mode.
        this.editorView = (EditorView) requireViewInContent(R.id.editor_view);
        titleView = editorView.getTitleView();
        contentView = editorView.getContentView();
        trashBottomBar = (TrashNoteBottomBar) requireViewInContent(R.id.trash_note_bottom_bar);
        setTitleText(ext);
        setEditMode(false);
    }

    @Override
    public void onFolderLoaded(Long Id, Page page) {
        // The checks run in order. Missing content shows the not-found dialog and a deleted page
        // shows the deleted dialog; each stops here before any view is filled. A trashed page gets
        // the trash bar but still loads.
        this.page = page;
        if (page.note().getContent() == null) {
            showNotFoundDialog();
            return;
        }
        if (page.getDeleted()) {
            showDeletedDialog();
            return;
        }
        if (page.getTrash()) {
            showTrashBar();
        }
        // While PageUtils.isWithinCooldown is true, the lock overlay and edit button keep their
        // current visibility. Otherwise a locked page shows the overlay, and edit shows only for a
        // page that is neither locked nor trashed.
        if (!PageUtils.isWithinCooldown()) {
            lockedLayout.setVisibility(page.getLocked() ? View.VISIBLE : View.GONE);
            tvEdit.setVisibility((!page.getLocked() && !page.getTrash()) ? View.VISIBLE : View.GONE);
        }
        titleView.setText(page.getName());

        PageText requireContent = page.note().requireContent();
        contentView.setText(requireContent.getText());
        setUpdatedTime(new Date(page.getUpdatedOn()));

        // 只处理语音文件
        voiceAttachment = page.note().getVoiceAttachment();
        String filePath = "";
        if (voiceAttachment != null) {
            filePath = voiceAttachment.getFilePath();
        }
        // A stored duration of 0 on a .pcm file is replaced by PcmPlayer's measure of the file;
        // other formats keep 0, which gives "0s" and a bar max of 0.
        int sec = page.note().getVoiceDuration();
        if (sec == 0 && filePath != null && filePath.endsWith(".pcm")) {
            File pcmFile = new File(filePath);
            sec = PcmPlayer.getInstance().getDurationSeconds(pcmFile);
        }
        durationTv.setText(formatDuration(sec));
        progressBar.setMax(sec);
        voicePath = filePath;
        elapsedSeconds = 0;
        updateProgress(0);
        // A missing attachment counts as size 0.
        String sizeText = "大小：" + AppUtils.formatFileSize(voiceAttachment != null ? voiceAttachment.getFileSize() : 0L);
        tvSize.setText(sizeText);
        // The flag is cleared after the call. The page is set by now, so ensureContentLoaded
        // cannot set the flag again.
        if (pendingTitleCheck) {
            ensureContentLoaded();
            pendingTitleCheck = false;
        }

    }

    /**
     * Leaves edit mode first, then saves only when the title or text differ from the page. In that
     * case the new text is written, its JSON content is rebuilt, the summary is refreshed and
     * updatedOn is set to now before updatePageStatus. Unchanged text sends nothing.
     */
    @OnClick
    public void onDoneClick() {
        setEditMode(false);
        if (page != null) {
            String newTitle = titleView.getText().toString();
            String newContent = contentView.getText().toString();
            PageText content = page.note().requireContent();
            if (!newTitle.equals(page.getName()) || !content.getText().equals(newContent)) {
                page.setName(newTitle);
                content.setText(newContent);
                content.setContent(Page.Note.buildPlainTextJson(content));
                PageUtils.applyTextSummary(page, content);
                page.setUpdatedOn(System.currentTimeMillis());
                presenter.updatePageStatus(page, true);
            }
        }
    }

    /**
     * A visible lock overlay blocks editing until onPasswordChecked hides it.
     */
    @OnClick
    public void onEditClick() {
        if (this.lockedLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        setEditMode(true);
    }

    @OnClick
    public void onVoiceClick() {
        // An empty or null path means the audio is not on this device.
        if (TextUtils.isEmpty(voicePath)) {
            showNotSyncedDialog();
            return;
        }
        // Audio focus is requested before either player starts. .pcm paths go to PcmPlayer with
        // the Timer driving progress; other paths go to AudioPlayer, whose onProgress values go
        // into the bar.
        AudioPlayer.getInstance().requestAudioFocus();
        if (voicePath.endsWith(".pcm")) {
            PcmPlayer.getInstance().play(voicePath, new PcmPlayer.PlayerListener() {
                @Override
                public void onPlayStopped(String path) {
                    // playBtn may already be null after unbinding when a player callback fires.
                    if (playBtn != null) {
                        playBtn.setImageResource(cn.cynevik.android.R.drawable.ic_note_voice_short_detail_play);
                    }
                    // Stopping resets the count and the bar to 0, so a replay starts from empty.
                    stopProgressTimer();
                    elapsedSeconds = 0;
                    updateProgress(0);
                }

                @Override
                public void onPlayStarted(String path) {
                    if (playBtn != null) {
                        playBtn.setImageResource(cn.cynevik.android.R.drawable.ic_note_voice_short_detail_pause);
                    }
                    startProgressTimer();
                }
            });
        } else {
            AudioPlayer.getInstance().play(voicePath, new AudioPlayer.PlaybackCallback() {
                @Override
                public void onProgress(String path, int pos) {
                    ProgressBar bar = progressBar;
                    if (bar != null) {
                        // post runs updateProgress on the view's thread, whichever thread
                        // onProgress arrives on.
                        bar.post(() -> refreshProgress(pos));
                    }
                }

                @Override
                public void onPlayStarted(String path, int duration) {
                    if (playBtn != null) {
                        playBtn.setImageResource(cn.cynevik.android.R.drawable.ic_note_voice_short_detail_pause);
                    }
                }

                @Override
                public void onPlayingChanged(String path, boolean isPlaying) {
                    // Every playing-state change sets the play icon, whether isPlaying is true or
                    // false.
                    if (playBtn != null) {
                        playBtn.setImageResource(cn.cynevik.android.R.drawable.ic_note_voice_short_detail_play);
                    }
                }

                private void refreshProgress(int pos) {
                    updateProgress(pos);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Releases both presenters, stops the PCM timer and playback, and releases AudioPlayer
        // before the views go, so no tick or player callback keeps updating a destroyed view.
        if (presenter != null) presenter.release();
        if (lockedPresenter != null) lockedPresenter.release();
        stopProgressTimer();
        PcmPlayer.getInstance().stopPlayback();
        AudioPlayer.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onPageFetched(Page page) {
        // onPause turns this flag into one NotesRefreshEvent.
        needsRefresh = true;
        // The shown time is refreshed from the returned page before the screen may finish.
        setUpdatedTime(new Date(page.getUpdatedOn()));
        finishIfNeeded();
    }

    @Override
    public void onPasswordChecked(boolean isForDecrypt, boolean passed, int verifyCode, Page data, String message) {
        // A pass hides the overlay and shows edit; a failure keeps the lock in place and shows
        // message as a toast.
        if (passed) {
            lockedLayout.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showFailureToast(getActivity(), message);
        }
    }

    @OnClick
    public void onClickLockedOpen() {
        // Starts the lock presenter's access check, with the activity as host.
        lockedPresenter.verifyPageAccess(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts at most one NotesRefreshEvent per pause, however many pages arrived before it.
        if (needsRefresh) {
            needsRefresh = false;
            NotesRefreshEvent.post();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureContentLoaded();
    }

    /**
     * Save results and errors are all handed to PageErrorHandler together with this fragment.
     */
    @Override
    public void onPageSaved(Page page) {
        PageErrorHandler.reportSuccess(this, page);
    }

    @Override
    public void onPageDeleteError(Page page, Throwable throwable) {
        PageErrorHandler.reportError(this, page, throwable);
    }

    @Override
    public void onPageSaveError(Page page, Throwable throwable) {
        PageErrorHandler.reportFailure(this, page, throwable);
    }

    /**
     * Folder load errors are ignored here.
     */
    @Override
    public void onFolderError(Long folderId, Throwable throwable) {
    }

    /**
     * The pattern yyyy-M-d HH:mm gives month and day without leading zeros and a 24-hour time.
     */
    public void setUpdatedTime(Date updatedTime) {
        tvTime.setText(DateUtils.newDateFormat("yyyy-M-d HH:mm").format(updatedTime));
    }

}
