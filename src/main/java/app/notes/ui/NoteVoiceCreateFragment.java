/*
 * Creates a new voice note from a recording and its transcribed text. Arguments from newInstance
 * set the parent category, an optional tag and the title. The done button checks the text and
 * audio path, stops recognition, and then saves on an io-thread Single, where a Page and PageText
 * are built and handed to NotePagePresenter. The presenter reports back through addNoteComplete or
 * addNoteError. Back and useCustomTitle ask for confirmation once something is recorded.
 * Restarting recognition first goes through a storage-quota guard, whose work is tracked in the
 * CompositeDisposable disposed in onRelease.
 */
package app.notes.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.goal.cache.PageTags;
import app.goal.cache.PageUtils;
import app.note.event.NotesRefreshEvent;
import app.notes.mvp.AddNoteView;
import app.notes.mvp.NotePagePresenter;
import app.permission.StorageQuotaChecker;
import app.util.ToastUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.fragment.NoteVoiceEditorFragment;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

public class NoteVoiceCreateFragment extends NoteVoiceEditorFragment implements AddNoteView {
    /**
     * Stays 0 when the fragment has no arguments.
     */
    Long cateId = 0L;
    private CompositeDisposable disposables;

    String ext;
    /**
     * A value of 0 or less means no tag is attached.
     */
    private long noteTagId;
    protected NotePagePresenter presenter;

    /**
     * Runs on an io thread. The markdown is stored as both text and markdown, the plain text comes
     * from the editor, and the name is left empty while applyTextSummary fills the summary. The
     * created, updated and last-read times all share one timestamp.
     */
    private void saveVoiceNote(String markdown, String audioPath, SingleEmitter emitter) throws Exception {
        long now = System.currentTimeMillis();
        Page page = Page.newNote();
        PageText pageText = new PageText();
        page.setUserId(UserSession.getUserIdInt());
        page.setLocalParentId(this.cateId);
        pageText.setText(markdown);
        pageText.setContent(getPlainText());
        pageText.setMarkdown(markdown);
        page.setName("");
        PageUtils.applyTextSummary(page, pageText);
        // A tag id with no matching row gives null, and the note is then saved untagged.
        NoteTag noteTag = this.noteTagId > 0 ? PageTags.findTagByLocalId(WMApplication.getInstance().getDaoSession().getNoteTagDao(), this.noteTagId) : null;
        if (noteTag != null) {
            PageTags.appendTag(page, noteTag);
        }
        page.note().setVoice(true);
        page.note().addVoiceAttachment(new File(audioPath));
        page.setCreatedOn(now);
        page.setUpdatedOn(now);
        page.setLastReadTime(now);
        this.presenter.saveNote(page, pageText);
    }

    /**
     * onCreate reads these keys back, falling back to 0 and "" when they are absent.
     */
    public static NoteVoiceCreateFragment newInstance(long cateId, long noteTagId, String title) {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", cateId);
        bundle.putLong("note_tag_id", noteTagId);
        bundle.putString("ext", title);
        NoteVoiceCreateFragment fragment = new NoteVoiceCreateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Callback for the quota guard. It restarts through the base class so that the overridden
     * restartRecognizer is not entered again.
     */
    private Unit refreshAfterLoad(FragmentActivity activity) {
        super.restartRecognizer();
        return Unit.INSTANCE;
    }

    private void showClearConfirmDialog() {
        CustomAlertDialog.newBuilder(requireContext()).setMessageRes(cn.cynevik.android.R.string.note_voice_clear_message).setPositiveColor(cn.cynevik.android.R.color.colorNoteOrange).setPositiveButtonRes(cn.cynevik.android.R.string.ok, (dialogInterface, i) -> onClearConfirmed(dialogInterface, i)).setNegativeButtonRes(cn.cynevik.android.R.string.cancel, null).show();
    }

    @Override
    public void onDestroyView() {
        NotePagePresenter notePagePresenter = this.presenter;
        if (notePagePresenter != null) {
            // presenter is created in onActivityCreated, so it can still be null here.
            notePagePresenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void restartRecognizer() {
        this.disposables.add(StorageQuotaChecker.guardVoiceQuota(getActivity(), activity -> refreshAfterLoad(activity)));
    }

    @Override
    public void addNoteComplete(Page page) {
        if (getActivity() == null) {
            return;
        }
        ToastUtils.showSuccessToastRes(getActivity(), cn.cynevik.android.R.string.note_add_success_tip);
        NotesRefreshEvent.post();
        getActivity().finish();
    }

    @Override
    public void addNoteError(Throwable th) {
        ToastUtils.showFailureToast(getActivity(), th.getMessage());
    }

    @Override
    protected View getTitleBar() {
        return this.titleBar;
    }

    @Override
    protected void onBackClick() {
        // With nothing recorded, markDiscardable runs before the base back handling; otherwise the
        // confirm dialog decides.
        if (hasRecorded()) {
            showClearConfirmDialog();
        } else {
            markDiscardable();
            super.onBackClick();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        this.disposables.dispose();
    }

    @Override
    protected void onRightClick(View view) {
        // Empty text shows an input hint. An empty audio path shows a failure toast and reports
        // the text to analytics. Nothing is saved in either case.
        final String string = getEditorText().toString();
        if (TextUtils.isEmpty(string)) {
            ToastUtils.showToastRes(getActivity(), cn.cynevik.android.R.string.note_editor_input_hint);
            return;
        }
        final String audioPath = getAudioPath();
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.showFailureToast(requireContext(), "语音文件保存失败！");
            MobclickAgent.reportError(requireContext(), "语音文件保存失败: 语音文件路径为空。语音笔记内容: " + string);
            return;
        }
        stopRecognition();
        Single.create(emitter -> saveVoiceNote(string, audioPath, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText(this.ext);
        setTitleRightTextRes(cn.cynevik.android.R.string.done);
        this.presenter = new NotePagePresenter(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.disposables = new CompositeDisposable();
        if (getArguments() != null) {
            this.cateId = Long.valueOf(getArguments().getLong("cate_id", 0L));
            this.noteTagId = getArguments().getLong("note_tag_id", 0L);
            this.ext = getArguments().getString("ext", "");
        }
    }

    @Override
    public boolean useCustomTitle() {
        // Returns true when it takes over the event by showing the confirm dialog, and false after
        // marking an unrecorded note discardable.
        if (!hasRecorded()) {
            markDiscardable();
            return false;
        }
        showClearConfirmDialog();
        return true;
    }

    /**
     * Confirming marks the note discardable before finishing the activity, the same step that the
     * no-recording back path takes.
     */
    private void onClearConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        markDiscardable();
        requireActivity().finish();
    }
}
