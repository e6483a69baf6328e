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
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.assistant.android.notes.view.NoteToolbarLayout;

import com.wm.rteditor.RTEditText;
import com.wm.rteditor.RichEditorHelper;
import com.wm.rteditor.ImageSpanClickListener;
import com.wm.rteditor.RichToolbar;

import attachment.AttachmentItem;

import common.RecorderContext;

import editor.EditorContext;
import editor.EditorSession;
import editor.EditorWidthCallback;

import imageviewer.ImageViewerBuilder;

import richmedia.Attachment;
import richmedia.AttachmentSource;

import richtext.ContentKeys;
import richtext.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import imagepicker.ImagePicker;

import utils.KeyboardUtil;
import utils.VoiceRecorder;
import app.util.DateUtils;
import app.util.ToastUtils;
import utils.ActivityLauncher;

import mediapicker.MediaPickerHelper;

/**
 * Hosts the rich-text note editor and receives callbacks from the media picker, the note toolbar,
 * the voice recorder, the image picker and clicks on image spans.
 */
public class NoteEditorFragment extends BaseNoteFragment implements MediaPickerHelper.MediaPickerListener,
        NoteToolbarLayout.NoteToolbarListener, VoiceRecorder.VoiceRecorderListener,
        ImagePicker.ImagePickerListener, ImageSpanClickListener {
    @BindView(R.id.rte_toolbar_font)
    View toolbarFont;
    @BindView(R.id.rte_toolbar)
    View toolbarRte;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    protected RTEditText etContent;
    private RichEditorHelper helper;
    private MediaPickerHelper mediaPickerHelper;
    private VoiceRecorder voiceRecorder;
    /**
     * True while the rich-text toolbar is shown; restoreToolbar hides it only when this is set.
     */
    private boolean toolbarShown = false;

    private void toast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_editor;
    }

    public Note getNote() {
        return (Note) etContent.getData(ContentKeys.NOTE);
    }

    public String getContentText() {
        return etContent.getText().toString();
    }

    protected String getNoteContent(Note note) {
        return note.getText();
    }

    /**
     * Returns an empty list for a null or empty attachment list. Each element is cast to
     * AttachmentSource, so any other element type throws ClassCastException. Sizes are cut to int,
     * and every item is marked local and not uploaded.
     */
    protected List<AttachmentItem> convertAttachments(Note note) {
        List list = note.getAttachments();
        List<AttachmentItem> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Object element : list) {
                Attachment src = (AttachmentSource) element;
                AttachmentItem item = new AttachmentItem();
                item.setName(src.getFileName());
                item.setSize((int) src.getSize());
                item.setWidth(src.getWidth());
                item.setHeight(src.getHeight());
                item.setPath(src.getData(ContentKeys.NOTE));
                item.setLocal(true);
                item.setUploaded(false);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Order matters: the text is loaded and the editor updated before the toolbar refresh, so the
     * toolbar state matches the new content.
     */
    public void setContent(String content) {
        etContent.setRichText(true, content);
        etContent.updateEditor();
        helper.refreshToolbar();
    }

    public void showDateTime(Date date) {
        // Month and day are not zero-padded; the time uses the 24-hour clock.
        tvDateTime.setText(DateUtils.getFormat("yyyy-M-d HH:mm").format(date));
    }

    protected void applyEditorStyle(RTEditText editText) {
        Resources resources = WMApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int minLength = 17;
        // Screen width in dp. Widths above 391dp (23 × 17) get a 17dp font, others 16dp.
        int screenWidthPixel = (int) (displayMetrics.widthPixels / displayMetrics.density);

        float fontSizeDp = (screenWidthPixel * 1.0f / minLength) > 23.0f ? 17 : 16;
        // Example: 360dp wide, 16dp font: (360 − 32) % 16 = 8, so padding = floor(16 + (16 − 8) /
        // 2) = 20dp. At 411dp with a 17dp font the result is 24dp, the cap.
        int paddingDp = (int) Math.floor(fontSizeDp + (fontSizeDp - (screenWidthPixel - fontSizeDp * 2) % fontSizeDp) / 2.0f);
        if (paddingDp > 24) {
            paddingDp = 24;
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp);
        int paddingX = ActivityLauncher.dpToPx(paddingDp);
        int paddingTop = ActivityLauncher.dpToPx(12.0f);
        int paddingBottom = ActivityLauncher.dpToPx(26.0f);
        editText.setPadding(paddingX, paddingTop, paddingX, paddingBottom);
    }

    public void openCamera() {
        mediaPickerHelper.openCamera(getActivity());
    }

    @Override
    public void insertText(String text) {
        // Does nothing before the editor view exists or for empty text. Text goes in at the
        // selection end, which replaces nothing.
        if (etContent != null && !TextUtils.isEmpty(text)) {
            etContent.getText().insert(etContent.getSelectionEnd(), text);
            if (null != helper) {
                helper.setEditorFocus(true);
            }
        }
    }

    @Override
    public void onToolbarShown(int height) {
        // Only toolbarFont is null-checked. toolbarRte is taken to be present whenever toolbarFont
        // is.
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
        // Messages may arrive off the main thread, so the toast is posted to the UI thread. It is
        // dropped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(() -> toast(message));
    }

    @Override
    public void showMediaPicker() {
        new NotePickMediaDialog().setListener(new BaseBottomOptDialog.OptionListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dlg, int which) {
                dlg.close();
                // Option indexes: 0 gallery, 1 file, 2 camera. Any other index only closes the
                // dialog.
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
                // Cancelling gives focus back to the editor.
                if (null != helper) {
                    helper.setEditorFocus(true);
                }
            }
        }).show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void setRteToolbarShown(boolean shown) {
        toolbarShown = shown;
    }

    @Override
    public void restoreToolbar() {
        if (toolbarShown) {
            setToolbarVisible(false);
        }
    }

    /**
     * Does nothing here; subclasses override it to show or hide their toolbar.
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
        // The picker is initialised before the helper is built. etContent already exists, because
        // onViewCreated runs before this.
        MediaPickerHelper.init(getActivity());
        mediaPickerHelper = new MediaPickerHelper(this);
        if (shouldAutoFocus()) {
            etContent.requestFocus();
            KeyboardUtil.showKeyboard(getActivity(), etContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the picker helper exists are ignored.
        if (mediaPickerHelper != null) {
            mediaPickerHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Editor, picker and recorder are released before super.onDestroy.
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
        if (helper != null) {
            // This state comes back through the savedInstanceState that onViewCreated passes to
            // RichEditorHelper.
            helper.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecorderContext contextDelegate = new RecorderContext(getActivity());
        // The same RecorderContext receives the edit-area width from the layout listener and from
        // the session.
        final EditorWidthCallback callback = contextDelegate;
        etContent = view.findViewById(R.id.rich_editor);
        // Style is applied before the first layout, so the reported width already allows for the
        // padding.
        applyEditorStyle(etContent);
        etContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the width is reported once, after the first
                // layout.
                etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onWidthChanged(etContent.getEditAreaWidth());
            }
        });
        EditorSession session = new EditorSession(getActivity(), new EditorContext(getActivity()), callback);
        helper = new RichEditorHelper(session, savedInstanceState);
        ViewGroup containerToolbar = view.findViewById(R.id.rte_toolbar_container);
        RichToolbar toolbar = (RichToolbar) view.findViewById(R.id.rte_toolbar);
        // The toolbar is attached only when the layout has one, and it is attached before the edit
        // text is bound.
        if (toolbar != null) {
            helper.attachToolbar(containerToolbar, toolbar);
        }
        if (toolbar instanceof NoteToolbarLayout) {
            ((NoteToolbarLayout) toolbar).setListener(this);
        }
        helper.bindEditText(etContent, true);
        helper.setListener(this);
        etContent.setImageSpanClickListener(this);
        voiceRecorder = new VoiceRecorder(getActivity());
        voiceRecorder.setListener(this);
    }

    @Override
    public void onImageClicked(AttachmentSource image) {
        if (getActivity() == null) {
            return;
        }
        // Opens the image at original resolution, with download, save and share hidden.
        ImageViewerBuilder.create()
                .from(getActivity())
                .load(image.getData(ContentKeys.PATH))
                .setMode(ImageViewerBuilder.ImageViewMode.AlwaysOrigin)
                .setAnimate(true)
                .setShowIndex(false)
                .setShowDownload(false)
                .setShowSave(false)
                .setShowShare(false)
                .show();
    }

    /**
     * Optional binding: the layout may have no redo button, and helper is null until the view is
     * created.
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
