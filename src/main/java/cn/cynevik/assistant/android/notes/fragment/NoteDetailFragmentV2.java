/*
 * Shows one note and lets it be edited in place. A NoteLoadPresenter loads the note by id and
 * reports back through onNoteLoaded, onNoteFetched and onNoteDeleted, while a
 * PageLockPresenterImpl unlocks a locked note. setEditMode switches between read and edit mode,
 * and the done button's visibility is the only record of the current mode. Leaving edit mode runs
 * setToolbarVisible, which saves changed content. A note sync starts after a delete and on view
 * destruction once a note was fetched.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.NoteMoreMenu;

import com.wm.rteditor.RTEditText;

import converter.ConvertResult;

import app.sync.NoteSyncHelper;
import app.sync.SyncType;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;

import media.Attachment;

import app.sync.SyncManager;

import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;

import app.notes.mvp.PageLockPresenter;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PasswordCheckView;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.view.NoteToolbarLayout.NoteToolbarListener;
import j5.NoteEditCallback;
import j5.NoteLoadPresenter;
import j5.NoteLoader;
import j5.NoteView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.goal.cache.PageUtils;

import app.base.util.UserSession;

import app.image.loader.ImagePreview;

import app.image.loader.PhotoItem;

import app.util.KeyboardUtils;
import app.util.ToastUtils;


public class NoteDetailFragmentV2 extends NoteEditorFragment implements NoteView, PasswordCheckView, NoteEditCallback, NoteToolbarListener {

    /**
     * Null without arguments; otherwise the "id" argument, or 0 if absent. Only a positive id is
     * loaded.
     */
    Long noteId;
    /**
     * Title text set in onActivityCreated; it defaults to "" when the arguments lack it.
     */
    String ext;
    protected NoteLoader loader;
    protected PageLockPresenter lockController;
    /**
     * Stays null until onNoteLoaded runs; saving, deleting and attachment lookup are all skipped
     * while it is null.
     */
    protected NoteDetail note;
    @BindView(R.id.rte_content)
    ScrollView rte_content_scroll;
    @BindView(R.id.rich_editor)
    RTEditText mRichEditor;
    @BindView(R.id.note_locked_layout)
    View lockedLayout;
    @BindView(R.id.iv_redo)
    View title_bar_redo;
    @BindView(R.id.iv_undo)
    View title_bar_undo;
    @BindView(R.id.tv_right)
    View title_bar_done;
    @BindView(R.id.iv_more)
    View title_bar_more;
    /**
     * Set by onNoteFetched; onDestroyView starts a note sync only when it is true.
     */
    protected boolean noteLoaded;
    /**
     * Marks which font option the more menu shows as current: 0 for small, 1 for standard (the
     * default).
     */
    private int fontSizeIndex = 1;

    /**
     * Stores both values as arguments so onCreate can read them back after re-creation; putLong
     * unboxes id, so a null id throws.
     */
    public static NoteDetailFragmentV2 newInstance(Long id, String ext) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("ext", ext);
        NoteDetailFragmentV2 fragment = new NoteDetailFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNoteLoaded(Long userId, NoteDetail note) {
        this.note = note;
        if (!PageUtils.isWithinCooldown()) {
            lockedLayout.setVisibility(note.getLock() ? View.VISIBLE : View.GONE);
        }
        setContent(note.getFormatJson());
        showDateTime(note.getUpdateTime());
    }

    @Override
    public void onNoteLoadFailed(Long userId, Throwable throwable) {
        ToastUtils.show(getActivity(), throwable.getMessage());
    }

    /**
     * Ends editing rather than toggling a toolbar. With empty text it only shows the input hint
     * (when visible is true) and stays in edit mode. Otherwise it leaves edit mode and saves any
     * changes. For example, done with text "abc" and edits exits and saves, while a back press on
     * an empty note changes nothing.
     */
    @Override
    protected void setToolbarVisible(boolean visible) {
        String content = getContentText();
        if (TextUtils.isEmpty(content)) {
            if (visible) {
                ToastUtils.show(getActivity(), R.string.note_editor_input_hint);
            }
            return;
        }
        setEditMode(false);
        // Nothing is written unless a note is loaded and the editor reports a change; edit mode
        // still ends either way.
        if (note != null && mRichEditor.hasChanged()) {
            // The converted result is computed once and supplies both the stored format JSON and
            // the attachment list.
            ConvertResult noteContent = getNote();
            Date now = new Date();
            note.setContent(content);
            note.setFormatJson(getNoteContent(noteContent));
            // Both content fields are set on the note before it is marked modified; attachments and
            // update time are set after that.
            note.setModifiedOnUpdate(false);
            note.setAttachments(convertAttachments(noteContent));
            note.setUpdateTime(now);
            loader.saveNote(note, true);
            // Clearing the change flag means a later call with no new edits writes nothing.
            mRichEditor.resetHasChanged();
        }
    }

    @Override
    public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
        if (title_bar_undo != null) {
            title_bar_undo.setEnabled(canUndo);
        }
        if (title_bar_redo != null) {
            title_bar_redo.setEnabled(canRedo);
        }
    }

    protected void setEditMode(boolean edit) {
        if (edit) {
            mRichEditor.setFocusableInTouchMode(true);
            mRichEditor.setFocusable(true);
            mRichEditor.requestFocus();
            mRichEditor.setCursorVisible(true);
            KeyboardUtils.showSoftInput(getActivity(), mRichEditor);
        } else {
            KeyboardUtils.hideSoftInputFromView(mRichEditor);
            mRichEditor.clearFocus();
            mRichEditor.setFocusable(false);
            mRichEditor.setFocusableInTouchMode(false);
            mRichEditor.setCursorVisible(false);
        }
        updateTitleBarButtons(edit);
    }

    /**
     * Edit mode has no flag of its own; it is read from the done button, which
     * updateTitleBarButtons shows only in edit mode.
     */
    protected boolean isEditMode() {
        return title_bar_done != null && title_bar_done.getVisibility() == View.VISIBLE;
    }

    /**
     * Undo, redo and done show together in edit mode, and the more button shows in read mode; the
     * two groups are never visible at the same time.
     */
    protected void updateTitleBarButtons(boolean edit) {
        if (edit) {
            title_bar_redo.setVisibility(View.VISIBLE);
            title_bar_undo.setVisibility(View.VISIBLE);
            title_bar_done.setVisibility(View.VISIBLE);
            title_bar_more.setVisibility(View.GONE);
        } else {
            title_bar_redo.setVisibility(View.GONE);
            title_bar_undo.setVisibility(View.GONE);
            title_bar_done.setVisibility(View.GONE);
            title_bar_more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTitleBarCreated(View menu, String text) {
        if (titleBar != null) {
            // ARGB colour: white with alpha 0xF2 (242 of 255), so the bar is nearly opaque.
            titleBar.setBackgroundColor(0xF2FFFFFF);
        }
        return super.onTitleBarCreated(menu, text);
    }

    @Override
    public void onPasswordChecked(boolean requested, boolean success, int errorCode, Page note, String msg) {
        if (success) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.show(getActivity(), msg);
        }
    }

    /**
     * Marks the note as fetched so onDestroyView will sync, and refreshes the shown update time.
     */
    @Override
    public void onNoteFetched(NoteDetail note) {
        noteLoaded = true;
        showDateTime(note.getUpdateTime());
    }

    @Override
    public void onNotesLoaded(List<NoteDetail> notes) {

    }

    /**
     * Starts a note sync, then finishes the hosting activity.
     */
    @Override
    public void onNoteDeleted(NoteDetail note) {
        SyncManager.getInstance().syncNote();
        getActivity().finish();
    }

    /**
     * Hides the rich-text toolbar and, in edit mode, tries to end editing and save; it always
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        setRteToolbarShown(false);
        if (isEditMode()) {
            setToolbarVisible(false);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(ext);
        lockController = new PageLockPresenterImpl(this);
        loader = new NoteLoadPresenter(this);
        // A null or non-positive id, such as 0 from a missing extra, skips loading and shows the
        // current time instead.
        if (noteId != null && noteId > 0) {
            loader.load(noteId, UserSession.getUserIdLong());
        } else {
            showDateTime(new Date());
        }
    }

    /**
     * Runs the same steps as onBackPressed, so pending edits are saved before the base back
     * handling runs.
     */
    @Override
    protected void onBackClick() {
        setRteToolbarShown(false);
        if (isEditMode()) {
            setToolbarVisible(false);
        }
        super.onBackClick();
    }

    @Override
    protected boolean shouldAutoFocus() {
        return false;
    }

    protected boolean isEditModeByDefault() {
        return false;
    }

    /**
     * Delete acts only once a note is loaded. Small sets etContent to 14dip, while standard
     * reapplies the editor style; fontSizeIndex records the choice for the next time the menu
     * opens.
     */
    private void onMoreMenuClick(View view) {
        switch (view.getId()) {
            case R.id.cl_menu_delete:
                if (note != null) {
                    loader.delete(note);
                }
                break;
            case R.id.cl_menu_font_small:
                fontSizeIndex = 0;
                etContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                break;
            case R.id.cl_menu_font_standard:
                fontSizeIndex = 1;
                applyEditorStyle(etContent);
                break;
            default:
                break;
        }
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
            ext = getArguments().getString("ext", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.detach();
        }
        if (lockController != null) {
            lockController.release();
        }
        // Syncs only after onNoteFetched has run, so opening with id 0 and leaving starts no sync.
        if (noteLoaded) {
            SyncManager.getInstance().syncNote();
        }
    }

    /**
     * Tapping the editor enters edit mode only while the editor is enabled.
     */
    @OnClick
    public void onEditState() {
        if (mRichEditor.isEnabled()) {
            setEditMode(true);
        }
    }

    @Optional
    @OnClick
    public void onMoreClick(View view) {
        // While the locked overlay is visible, the more menu and its delete entry cannot be
        // opened.
        if (lockedLayout.getVisibility() == View.VISIBLE) return;
        new NoteMoreMenu(getActivity(), this::onMoreMenuClick, fontSizeIndex).show(view);
    }

    @Override
    protected void onRightClick(View v) {
        // Ends editing with visible true, so an empty note shows the input hint and stays in edit
        // mode.
        setRteToolbarShown(false);
        setToolbarVisible(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_detail_with_edit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in read mode because isEditModeByDefault returns false; a subclass can override
        // it to change the initial mode.
        setEditMode(isEditModeByDefault());
    }

    /**
     * Previews the tapped image on its own. Its URL is the local path unless the note holds a
     * matching attachment with a storage id, in which case a download URL built from that storage
     * data is used.
     */
    @Override
    public void onImageClick(Attachment attachment) {
        if (getActivity() == null) {
            return;
        }
        List<PhotoItem> photoItems = new ArrayList<>();
        PhotoItem photoItem = new PhotoItem();
        photoItems.add(photoItem);
        String source = attachment.getPath();
        photoItem.setSource(source);
        photoItem.setUrl(source);
        if (note != null) {
            NoteAttachmentEntity item = note.findAttachment(source, attachment.getFileId());
            if (item != null && !TextUtils.isEmpty(item.getStorage_id())) {
                photoItem.setUrl(NoteSyncHelper.INSTANCE.downloadUrl(item.getStorage_id(), item.getStorage_bucket(),
                        item.getStorage_type(), SyncType.ATTACHMENT_FETCH.getCode()));
            }
        }
        ImagePreview builder = ImagePreview.create().from(getActivity())
                .setItems(photoItems)
                .setStyle(ImagePreview.ImagePreviewStyle.Default)
                .setShowIndicator(true)
                .setShowSaveButton(false)
                .setShowDelete(false)
                .setLoadOriginal(false)
                .setShowMore(false);
        // Only an http(s) URL loads the original image; a local path such as "/sdcard/a.jpg"
        // leaves it off.
        if (photoItem.getUrl().startsWith("http")) {
            builder.setLoadOriginal(true);
        }
        builder.show();
    }
}
