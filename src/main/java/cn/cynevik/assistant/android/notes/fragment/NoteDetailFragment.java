/*
 * Shows one note read-only. After the activity is created, a NoteLoadPresenter loads the note and
 * answers through onNoteLoaded or onNoteLoadFailed, and the note is loaded again whenever a
 * NoteDetailUpdateEvent for the same id is posted. A locked note stays behind an overlay until the
 * PageLockPresenterImpl access check succeeds. The editor and its RichTextManager are built in
 * onViewCreated, and every helper is released in onDestroyView.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteEditActivity;

import com.wm.rteditor.RTEditText;
import com.wm.rteditor.RichTextManager;

import richtext.GoalReminderScheduler;
import richtext.AppContextHolder;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

import g5.NoteDetailUpdateEvent;

import j5.NoteLoadPresenter;
import app.notes.mvp.PasswordCheckView;
import app.notes.mvp.PageLockPresenter;
import app.notes.mvp.PageLockPresenterImpl;
import cn.cynevik.assistant.android.notes.entity.Page;
import j5.NoteLoader;
import j5.NoteView;

import app.goal.cache.NoteAttachmentFileProvider;
import app.goal.cache.PageUtils;

import app.base.util.UserSession;
import app.notes.ui.NoteBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public class NoteDetailFragment extends NoteBaseFragment implements NoteView, PasswordCheckView {

    /**
     * Null when the fragment has no arguments; otherwise the "id" argument, or 0 if that argument
     * is absent.
     */
    Long noteId;
    PageLockPresenter lockController;
    NoteLoader loader;
    @BindView(R.id.rich_editor)
    RTEditText mRichEditor;
    @BindView(cn.cynevik.android.R.id.time)
    TextView timeTv;
    @BindView(R.id.note_locked_layout)
    View lockedLayout;
    private RichTextManager richEditorHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_detail;
    }

    @Override
    public void onNoteLoaded(Long userId, NoteDetail note) {
        // During the cooldown the overlay keeps its current visibility; otherwise getLock() true
        // makes it VISIBLE and false makes it GONE.
        if (!PageUtils.isWithinCooldown()) {
            lockedLayout.setVisibility(note.getLock() ? View.VISIBLE : View.GONE);
        }
        mRichEditor.setRichText(true, note.getFormatJson());
        timeTv.setText(DateUtils.formatDateTime(note.getUpdateTime()));
        setEditable(!note.getLock() || PageUtils.isWithinCooldown());
    }

    @Override
    public void onNoteLoadFailed(Long userId, Throwable throwable) {
        // A failed load closes the hosting activity instead of leaving an empty page.
        getActivity().finish();
    }

    @Override
    public void onPasswordChecked(boolean requested, boolean success, int errorCode, Page note, String msg) {
        // Success removes the overlay; a failure only shows the message and leaves the overlay up.
        if (success) {
            lockedLayout.setVisibility(View.GONE);
            setEditable(true);
        } else {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.note_detail_title);
        setTitleRightTextRes(R.string.edit);
        lockController = new PageLockPresenterImpl(this);
        // The load uses the current user's id, and the event bus registration comes after the
        // first load request.
        loader = new NoteLoadPresenter(this);
        loader.load(noteId, UserSession.getUserIdLong());
        EventBusHelper.register(this);
    }

    @OnClick
    public void onClickLockedOpen() {
        lockController.verifyPageAccess(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            noteId = getArguments().getLong("id", 0L);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with onActivityCreated; the null checks cover helpers that were
        // never built because onActivityCreated or onViewCreated did not run.
        EventBusHelper.unregister(this);
        if (loader != null) {
            loader.detach();
        }
        if (lockController != null) {
            lockController.release();
        }
        if (richEditorHelper != null) {
            richEditorHelper.destroy(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteDetailUpdate(NoteDetailUpdateEvent event) {
        // Events that arrive before onActivityCreated, or that belong to another note (for example
        // id 7 while note 5 is shown), are ignored.
        if (loader == null) return;
        if (!event.getNoteId().equals(noteId)) return;
        loader.load(noteId, UserSession.getUserIdLong());
    }

    @Override
    protected void onRightClick(View v) {
        // Editing happens in a separate activity; this page refreshes only when a matching
        // NoteDetailUpdateEvent arrives.
        NoteEditActivity.start(getActivity(), noteId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (richEditorHelper != null) {
            richEditorHelper.saveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager receives the saved state so it can restore what onSaveInstanceState stored.
        // The editor is disabled right after registration, so the note is only displayed.
        AppContextHolder session = new AppContextHolder(getActivity(),
                new GoalReminderScheduler(getActivity()), new NoteAttachmentFileProvider(getActivity()));
        richEditorHelper = new RichTextManager(session, savedInstanceState);
        richEditorHelper.registerEditor(mRichEditor, true);
        mRichEditor.setEnabled(false);
    }

    private void setEditable(boolean editable) {
    }
}
