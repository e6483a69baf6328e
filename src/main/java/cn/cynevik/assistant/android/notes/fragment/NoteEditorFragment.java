/*
 * Hosts a rich-text note editor: onViewCreated builds a RichTextManager around the RTEditText, its
 * toolbar and an attachment file provider, and the fragment then answers callbacks from the
 * toolbar, media picker, voice recorder and image spans. Text leaves the editor through getNote,
 * which converts it to the DELTA format, and convertAttachments, which turns that result's images
 * into AttachmentItem records. The helper field is set only in onViewCreated and mediaPickerHelper
 * only in onActivityCreated, so later calls either guard against null or rely on those steps
 * having run. Subclasses adjust it by overriding setToolbarVisible, shouldAutoFocus and
 * applyEditorStyle.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import app.notes.ui.NoteBaseFragment;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.assistant.android.notes.view.NoteToolbarLayout;

import com.wm.rteditor.RTEditText;
import com.wm.rteditor.RichTextManager;
import editor.spans.ClickableImageSpan;
import com.wm.rteditor.RichTextCallback;

import attachment.AttachmentItem;

import app.goal.cache.NoteAttachmentFileProvider;

import richtext.GoalReminderScheduler;
import richtext.AppContextHolder;
import editor.EditorWidthCallback;

import app.image.loader.ImagePreview;

import media.Attachment;
import converter.ConvertResult;

import format.TextFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import imagepicker.ImagePicker;

import app.util.KeyboardUtils;
import utils.VoiceRecorder;
import app.util.DateUtils;
import app.util.ToastUtils;
import app.util.AppUtils;

import mediapicker.MediaPickerHelper;

public class NoteEditorFragment extends NoteBaseFragment implements MediaPickerHelper.MediaPickerListener,
        NoteToolbarLayout.NoteToolbarListener, VoiceRecorder.VoiceRecorderListener,
        ImagePicker.ImagePickerListener, ClickableImageSpan.ImageClickListener {
    @BindView(R.id.rte_toolbar_font)
    View toolbarFont;
    @BindView(R.id.rte_toolbar)
    View toolbarRte;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    protected RTEditText etContent;
    private RichTextManager helper;
    private MediaPickerHelper mediaPickerHelper;
    private VoiceRecorder voiceRecorder;
    /**
     * Set true by onToolbarShown, set either way by setRteToolbarShown, and read only by
     * restoreToolbar.
     */
    private boolean toolbarShown = false;

    private void toast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_editor;
    }

    /**
     * Uses etContent, so it can only be called after onViewCreated has looked up the editor.
     */
    public ConvertResult getNote() {
        return etContent.getRichText(TextFormat.DELTA);
    }

    public String getContentText() {
        return etContent.getText().toString();
    }

    protected String getNoteContent(ConvertResult note) {
        return note.getContent();
    }

    /**
     * Copies each image of the converted note into a new AttachmentItem marked local and not yet
     * uploaded. A null or empty image list gives an empty result. Every element must be an
     * Attachment or the cast throws, and the size is cast to int.
     */
    protected List<AttachmentItem> convertAttachments(ConvertResult note) {
        List list = note.getImages();
        List<AttachmentItem> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Object element : list) {
                Attachment src = (Attachment) element;
                AttachmentItem item = new AttachmentItem();
                item.setName(src.getFileName());
                item.setSize((int) src.getSize());
                item.setWidth(src.getWidth());
                item.setHeight(src.getHeight());
                item.setPath(src.getPath());
                item.setLocal(true);
                item.setUploaded(false);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Loads the content as rich text, redraws the editor, then has the helper refresh its toolbar;
     * helper has no null check here, so onViewCreated must have run.
     */
    public void setContent(String content) {
        etContent.setRichText(true, content);
        etContent.invalidate();
        helper.refreshToolbar();
    }

    public void showDateTime(Date date) {
        // The pattern prints month and day without leading zeros and the time on a 24-hour clock.
        tvDateTime.setText(DateUtils.getFormat("yyyy-M-d HH:mm").format(date));
    }

    protected void applyEditorStyle(RTEditText editText) {
        Resources resources = WMApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int minLength = 17;
        // Pixel width divided by density, so despite the name the value is in dp, truncated to an
        // int.
        int screenWidthPixel = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // Widths above 391dp (17 × 23) get 17dp text and narrower screens get 16dp.
        float fontSizeDp = (screenWidthPixel * 1.0f / minLength) > 23.0f ? 17 : 16;
        // Worked examples: at 360dp the font is 16, (360 − 32) % 16 = 8, so padding is 16 + (16 −
        // 8) / 2 = 20dp; at 411dp the font is 17, (411 − 34) % 17 = 3, so padding is 17 + (17 − 3)
        // / 2 = 24dp.
        int paddingDp = (int) Math.floor(fontSizeDp + (fontSizeDp - (screenWidthPixel - fontSizeDp * 2) % fontSizeDp) / 2.0f);
        // Horizontal padding is capped at 24dp whatever the formula gives.
        if (paddingDp > 24) {
            paddingDp = 24;
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp);
        // Only the horizontal padding depends on the screen; the top and bottom padding are fixed
        // at 12dp and 26dp.
        int paddingX = AppUtils.dpToPx(paddingDp);
        int paddingTop = AppUtils.dpToPx(12.0f);
        int paddingBottom = AppUtils.dpToPx(26.0f);
        editText.setPadding(paddingX, paddingTop, paddingX, paddingBottom);
    }

    public void openCamera() {
        mediaPickerHelper.openCamera(getActivity());
    }

    @Override
    public void insertText(String text) {
        // Ignored before the editor exists or when the text is null or empty. The text goes in at
        // the selection end, so any selected text stays in place, and focus returns to the editor
        // afterwards.
        if (etContent != null && !TextUtils.isEmpty(text)) {
            etContent.getText().insert(etContent.getSelectionEnd(), text);
            if (null != helper) {
                helper.setEditorFocus(true);
            }
        }
    }

    @Override
    public void onToolbarShown(int height) {
        // toolbarFont is bound optionally and may be null, so the switch between the two toolbars
        // only happens when it exists; the flag is set in either case.
        if (toolbarFont != null) {
            toolbarFont.setVisibility(View.GONE);
            toolbarRte.setVisibility(View.VISIBLE);
        }
        toolbarShown = true;
    }

    @Override
    public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
    }

    @Override
    public void onShowMessage(final String message) {
        // Does nothing once the fragment is detached or its activity is finishing; otherwise the
        // toast is posted to the UI thread so this can be called from any thread.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(() -> toast(message));
    }

    @Override
    public void showMediaPicker() {
        new NotePickMediaDialog().setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dlg, int which) {
                dlg.close();
                // Option 0 picks from the gallery, 1 picks a file and 2 opens the camera; any
                // other index only closes the dialog.
                if (0 == which) {
                    helper.pickFromGallery();
                } else if (1 == which) {
                    helper.pickFile();
                } else if (2 == which) {
                    openCamera();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the dialog gives focus back to the editor.
                if (null != helper) {
                    helper.setEditorFocus(true);
                }
            }
        }).showIn(getActivity().getSupportFragmentManager());
    }

    @Override
    public void setRteToolbarShown(boolean shown) {
        toolbarShown = shown;
    }

    @Override
    public void restoreToolbar() {
        // Hides the toolbar only when it was recorded as shown; in this class setToolbarVisible
        // does nothing.
        if (toolbarShown) {
            setToolbarVisible(false);
        }
    }

    /**
     * No-op hook; subclasses that own a toolbar override it.
     */
    protected void setToolbarVisible(boolean visible) {
        // to be extended
    }

    protected boolean shouldAutoFocus() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The static init runs before the picker instance is created. When autofocus is on,
        // etContent (set in onViewCreated) takes focus and the soft keyboard opens.
        MediaPickerHelper.init(getActivity());
        mediaPickerHelper = new MediaPickerHelper(this);
        if (shouldAutoFocus()) {
            etContent.requestFocus();
            KeyboardUtils.showSoftInput(getActivity(), etContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before onActivityCreated has created the picker are dropped.
        if (mediaPickerHelper != null) {
            mediaPickerHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The helper, media picker and voice recorder are each released, if they were created,
        // before the superclass tears down.
        if (helper != null) {
            helper.destroy(true);
        }
        if (mediaPickerHelper != null) {
            mediaPickerHelper.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when the view was never created, since helper is only built in onViewCreated.
        if (helper != null) {
            // This state comes back through the savedInstanceState that onViewCreated passes to
            // RichTextManager.
            helper.saveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final NoteAttachmentFileProvider contextDelegate = new NoteAttachmentFileProvider(getActivity());
        // The same file provider receives the edit-area width from the layout listener and serves
        // the session's pictures at that width.
        final EditorWidthCallback callback = contextDelegate;
        etContent = view.findViewById(R.id.rich_editor);
        applyEditorStyle(etContent);
        // The listener removes itself on its first call, so the edit-area width is reported to the
        // provider once; later size changes are not passed on.
        etContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onWidthChanged(etContent.getEditAreaWidth());
            }
        });
        AppContextHolder session = new AppContextHolder(getActivity(), new GoalReminderScheduler(getActivity()), contextDelegate);
        // savedInstanceState carries what onSaveInstanceState stored through helper, so the
        // manager can restore its state after recreation.
        helper = new RichTextManager(session, savedInstanceState);
        ViewGroup containerToolbar = view.findViewById(R.id.rte_toolbar_container);
        // The cast throws if the view with this id is not a RichTextCallback; if the view is
        // missing, no toolbar is attached.
        RichTextCallback toolbar = (RichTextCallback) view.findViewById(R.id.rte_toolbar);
        if (toolbar != null) {
            helper.attachToolbar(containerToolbar, toolbar);
        }
        // Only a NoteToolbarLayout can forward toolbar events back to this fragment.
        if (toolbar instanceof NoteToolbarLayout) {
            ((NoteToolbarLayout) toolbar).setListener(this);
        }
        helper.registerEditor(etContent, true);
        helper.setListener(this);
        etContent.setImageSpanClickListener(this);
        // A recorder is created for each view; onDestroy releases it.
        voiceRecorder = new VoiceRecorder(getActivity());
        voiceRecorder.setListener(this);
    }

    @Override
    public void onImageClick(Attachment image) {
        if (getActivity() == null) {
            return;
        }
        // Opens the tapped image's path at original size with animation, without an indicator or
        // download, save or share buttons.
        ImagePreview.create()
                .from(getActivity())
                .load(image.getPath())
                .setStyle(ImagePreview.ImagePreviewStyle.AlwaysOrigin)
                .setAnimate(true)
                .setShowIndicator(false)
                .setShowDownload(false)
                .setShowSaveButton(false)
                .setShowShare(false)
                .show();
    }

    /**
     * The annotation names no ids; the binding class links this method to iv_undo when that view
     * exists, and redo to iv_redo.
     */
    @Optional
    @OnClick
    public void redo() {
        if (helper != null) {
            helper.redo();
        }
    }

    @Optional
    @OnClick
    public void undo() {
        if (helper != null) {
            helper.undo();
        }
    }
}
