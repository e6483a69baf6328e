/*
 * Holds the screen's editors in a list and sends every toolbar action to the one whose view id
 * equals activeEditorId, or to the first registered editor when none matches. Focus changes set
 * that id, show or hide the toolbar container, and empty the undo history when focus moves to a
 * different editor. Each edit that the editor reports, and each format, link or link removal
 * applied here, pushes a copy of the earlier text onto undoStack and empties redoStack. Undo and
 * redo move copies between the two stacks, and the restoring flag keeps a change reported while a
 * copy is written back from being recorded as a new edit.
 */
package com.wm.rteditor;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.mindmap.keyboard.NoteInputDialog;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import cn.cynevik.assistant.android.notes.view.NoteToolbarLayout;
import editor.spans.ClickableImageSpan;
import editor.spans.ColorSpan;
import editor.spans.HeadingSpan;
import editor.spans.IndentSpan;
import editor.spans.LinkSpan;
import editor.spans.ValueProvider;
import imagepicker.ImagePicker;
import media.Attachment;
import richtext.AppContextHolder;
import richtext.SpanRangeCollector;
import richtext.TextRange;
import richtext.TextStyleKey;

/**
 * Manages the rich-text editors of one screen: registers them with the screen's media factory,
 * keeps track of the focused one across a configuration change, and releases them. With a toolbar
 * attached it applies the toolbar's formats to the focused editor, shows the toolbar while an
 * editor has focus, reports the formats at the cursor to it, keeps the undo history and inserts the
 * pictures that MediaPickerHelper posts.
 */
public class RichTextManager implements EditorListener, RichTextEditor {
    /**
     * Bundle key under which the focused editor's view id survives a configuration change.
     */
    private static final String KEY_ACTIVE_EDITOR = "rich_text_manager_active_editor";
    /**
     * The list formats exclude one another: applying any of them first strips all four from the
     * paragraph.
     */
    private static final TextStyleKey[] LISTS = {TextStyleKey.BULLET, TextStyleKey.NUMBER, TextStyleKey.DASH, TextStyleKey.TASK};
    private final AppContextHolder holder;
    private final List<RTEditText> editors = new ArrayList<>();
    /**
     * Stays 0 until an editor gains focus or a saved id is restored; registerEditor does not act
     * on 0.
     */
    private int activeEditorId;
    private RichTextCallback toolbar;
    private NoteToolbarLayout.NoteToolbarListener listener;
    /**
     * Each stack holds the text as it was before a change, newest on top; undo moves the current
     * state onto redoStack and pops undoStack, and redo does the reverse.
     */
    private final Deque<Snapshot> undoStack = new ArrayDeque<>();
    private final Deque<Snapshot> redoStack = new ArrayDeque<>();
    /**
     * True only while restore writes a snapshot back, so onTextSpansChanged does not push that
     * write as a new edit.
     */
    private boolean restoring;

    /** savedInstanceState is the bundle that saveInstanceState filled, or null. */
    public RichTextManager(AppContextHolder holder, Bundle savedInstanceState) {
        this.holder = holder;
        if (savedInstanceState != null) {
            // The restored id lets registerEditor give focus back to the editor that had it, once
            // that editor is registered again with the same view id.
            activeEditorId = savedInstanceState.getInt(KEY_ACTIVE_EDITOR);
        }
        // Subscribes onImagePicked to the event bus; destroy removes the subscription.
        EventBusHelper.register(this);
    }

    public void registerEditor(RTEditText editor, boolean richText) {
        editors.add(editor);
        // The editor reports focus, cursor and span changes back to this manager through
        // EditorListener.
        editor.register(this, holder.getMediaFactory(), richText);
        // Refocuses only the editor that had focus before the configuration change; other editors
        // register without taking focus.
        if (activeEditorId != 0 && editor.getId() == activeEditorId) {
            editor.requestFocus();
        }
    }

    /** The toolbar's buttons act on the focused editor from now on; it shows while one has focus. */
    public void attachToolbar(ViewGroup container, RichTextCallback toolbar) {
        this.toolbar = toolbar;
        toolbar.setToolbarContainer(container);
        // From here on each toolbar button calls into this manager through RichTextEditor.
        toolbar.setToolbarListener(this);
    }

    public void setListener(NoteToolbarLayout.NoteToolbarListener listener) {
        this.listener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(KEY_ACTIVE_EDITOR, activeEditorId);
    }

    /**
     * Unregisters every editor. isSaved tells whether the screen saved its state first; either
     * way the editors keep their text.
     */
    public void destroy(boolean isSaved) {
        // Leaves the bus before releasing the editors, so no picked image is delivered to an
        // editor that is being released.
        EventBusHelper.unregister(this);
        for (RTEditText editor : editors) {
            editor.unregister();
        }
        editors.clear();
        if (toolbar != null) {
            // Detaches the toolbar so its buttons stop calling this manager.
            toolbar.clearToolbarListener();
        }
    }

    /**
     * Returns the editor whose id matches activeEditorId; if none matches it returns the first
     * registered editor, and it returns null only when no editor is registered.
     */
    private RTEditText activeEditor() {
        for (RTEditText editor : editors) {
            if (editor.getId() == activeEditorId) {
                return editor;
            }
        }
        return editors.isEmpty() ? null : editors.get(0);
    }

    public void refreshToolbar() {
        refreshToolbarState();
    }

    public void setEditorFocus(boolean focus) {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        if (focus) {
            editor.requestFocus();
            KeyboardUtils.showSoftInput(editor);
        } else {
            editor.clearFocus();
        }
    }

    public void pickFromGallery() {
        // The screen receives the result under REQUEST_GALLERY; the chosen picture comes back
        // through onImagePicked.
        holder.getScreen().open(ImagePicker.galleryIntent(), ImagePicker.REQUEST_GALLERY);
    }

    public void pickFile() {
        holder.getScreen().open(ImagePicker.fileIntent(), ImagePicker.REQUEST_FILE);
    }

    /** Inserts a picture that MediaPickerHelper posted at the cursor of the focused editor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagePicked(Attachment image) {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        // A single object-replacement character carries the image span, so each inserted picture
        // takes exactly one character of text.
        SpannableStringBuilder text = new SpannableStringBuilder("\uFFFC");
        text.setSpan(new ClickableImageSpan(image, true, holder.getMediaFactory().getImageSpanConfig()),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces any selected text with the picture; at a bare cursor start equals end and the
        // picture is simply inserted.
        editor.getText().replace(editor.getSelectionStart(), editor.getSelectionEnd(), text);
    }

    public void undo() {
        restore(undoStack, redoStack);
    }

    public void redo() {
        restore(redoStack, undoStack);
    }

    private void restore(Deque<Snapshot> from, Deque<Snapshot> to) {
        RTEditText editor = activeEditor();
        if (editor == null || from.isEmpty()) {
            return;
        }
        // The current state goes onto the opposite stack before popping, so every undo can be
        // redone; with B on top of undoStack and C on screen, undo pushes C onto redoStack and
        // shows B.
        to.push(new Snapshot(editor));
        Snapshot snapshot = from.pop();
        restoring = true;
        editor.setText(snapshot.text);
        // Clamps both selection ends to the restored text's length, so setSelection never receives
        // an index past the end.
        editor.setSelection(Math.min(snapshot.selStart, editor.length()), Math.min(snapshot.selEnd, editor.length()));
        restoring = false;
        notifyUndoRedo();
    }

    /**
     * The listener can enable or disable its undo and redo buttons from whether each stack holds
     * anything.
     */
    private void notifyUndoRedo() {
        if (listener != null) {
            listener.onUndoRedoChanged(!undoStack.isEmpty(), !redoStack.isEmpty());
        }
    }

    @Override
    public void onFocusChanged(RTEditText text, boolean hasFocus) {
        if (hasFocus) {
            // Snapshots of one editor's text must not be restored into another, so a focus move to
            // a different editor discards both stacks.
            if (activeEditorId != text.getId()) {
                undoStack.clear();
                redoStack.clear();
                notifyUndoRedo();
            }
            activeEditorId = text.getId();
        }
        if (toolbar == null) {
            return;
        }
        // The container shows only while an editor has focus and is hidden as soon as focus
        // leaves.
        toolbar.getToolbarContainer().setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (listener == null) {
            return;
        }
        if (hasFocus) {
            // The listener gets the container's height when the toolbar shows, and restores its
            // own toolbar when it hides.
            listener.onToolbarShown(toolbar.getToolbarContainer().getHeight());
        } else {
            listener.restoreToolbar();
        }
    }

    @Override
    public void onTextSpansChanged(RTEditText text, Spannable before, Spannable after,
                                   int selStartBefore, int selStartAfter, int selEndBefore, int selEndAfter) {
        // Skips the change that restore causes by writing a snapshot back.
        if (restoring) {
            return;
        }
        // Saves the text and selection from before the edit; a fresh edit makes the redo history
        // meaningless, so redoStack is emptied.
        undoStack.push(new Snapshot(before, selStartBefore, selEndBefore));
        redoStack.clear();
        notifyUndoRedo();
    }

    @Override
    public void onCursorMoved(RTEditText text, int selStart, int selEnd) {
        if (toolbar != null) {
            toolbar.onSelectionChanged(text, selStart, selEnd);
        }
    }

    @Override
    public void onSpanSelected(RTEditText text, LinkSpan span) {
        if (toolbar != null) {
            toolbar.confirmOpenLink(span.getURL());
        }
    }

    @Override
    public void onEditBlocked(RTEditText text) {
    }

    @Override
    public void onEditModeChanged(RTEditText text, boolean editMode) {
    }

    @Override
    public void refreshToolbarState() {
        // Each button's state comes from whether a span of its class is returned by getSpans over
        // the selection; at a bare cursor that includes spans that start or end exactly at it.
        RTEditText editor = activeEditor();
        if (toolbar == null || editor == null) {
            return;
        }
        Editable text = editor.getText();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        toolbar.setBold(has(text, start, end, TextStyleKey.BOLD.getSpanClass()));
        toolbar.setItalic(has(text, start, end, TextStyleKey.ITALIC.getSpanClass()));
        toolbar.setUnderline(has(text, start, end, TextStyleKey.UNDERLINE.getSpanClass()));
        toolbar.setStrikethrough(has(text, start, end, TextStyleKey.STRIKETHROUGH.getSpanClass()));
        toolbar.setSuperscript(has(text, start, end, SuperscriptSpan.class));
        toolbar.setSubscript(has(text, start, end, SubscriptSpan.class));
        toolbar.setCode(has(text, start, end, TextStyleKey.CODE.getSpanClass()));
        toolbar.setQuote(has(text, start, end, TextStyleKey.QUOTE.getSpanClass()));
        toolbar.setCodeBlock(has(text, start, end, TextStyleKey.CODE_BLOCK.getSpanClass()));
        toolbar.setBullet(has(text, start, end, TextStyleKey.BULLET.getSpanClass()));
        toolbar.setNumber(has(text, start, end, TextStyleKey.NUMBER.getSpanClass()));
        toolbar.setDash(has(text, start, end, TextStyleKey.DASH.getSpanClass()));
        toolbar.setTask(has(text, start, end, TextStyleKey.TASK.getSpanClass()));
        // Only the first heading span found is reported; level 0 tells the toolbar there is none.
        HeadingSpan[] headings = text.getSpans(start, end, HeadingSpan.class);
        toolbar.setHeader(headings.length > 0 ? headings[0].getValue() : 0);
        ColorSpan[] colors = text.getSpans(start, end, ColorSpan.class);
        if (colors.length > 0) {
            toolbar.setFontColor(colors[0].getValue());
        } else {
            // Without a colour span the toolbar resets to the default colour instead of keeping
            // the last one shown.
            toolbar.resetFontColor();
        }
    }

    private static boolean has(Spanned text, int start, int end, Class<?> type) {
        return text.getSpans(start, end, type).length > 0;
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        if (visible) {
            KeyboardUtils.showSoftInput(editor);
        } else {
            KeyboardUtils.hideSoftInputFromView(editor);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // Only a toolbar that is itself a View has its visibility changed here; the container is
        // left as it is.
        if (toolbar instanceof View) {
            ((View) toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (toolbar != null && !visible) {
            toolbar.onToolbarHidden();
        }
        if (listener != null) {
            listener.setRteToolbarShown(visible);
        }
    }

    @Override
    public void applyStyle(TextStyleKey key, Object value) {
        // Goes through format with remove false; value becomes the new span's value.
        format(key, value, false);
    }

    @Override
    public void removeStyle(TextStyleKey key) {
        // Goes through format with remove true and no value, so the key's spans are dropped and no
        // new one is set.
        format(key, null, true);
    }

    /**
     * Character formats take the selected text; with no selection nothing changes. Paragraph
     * formats take every paragraph the selection touches, and a list replaces any other list.
     */
    private void format(TextStyleKey key, Object value, boolean remove) {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        Editable text = editor.getText();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        // A character format needs a range to cover; a paragraph format also works at a bare
        // cursor, on the paragraph that holds it.
        if (!key.isParagraph() && start == end) {
            return;
        }
        // The snapshot is taken before any span changes, so undo returns exactly the earlier
        // state.
        undoStack.push(new Snapshot(editor));
        redoStack.clear();
        if (!key.isParagraph()) {
            // Existing spans of this key are cut back to outside the selection first, so a new
            // value, such as a second colour, never overlaps an old one.
            clearCharacterSpans(text, key, start, end);
            Object span = remove ? null : key.createSpan(value);
            if (span != null) {
                // EXCLUSIVE_INCLUSIVE makes text typed right after the selection take the format,
                // but not text typed right before it.
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            for (TextRange paragraph : paragraphs(text, start, end)) {
                int indent = 0;
                // Drops this key's spans from the paragraph; for an indent span its level is kept,
                // so a new indent adds to the old one.
                for (Object old : text.getSpans(paragraph.getStart(), paragraph.getEnd(), key.getSpanClass())) {
                    if (old instanceof IndentSpan) {
                        indent = ((IndentSpan) old).getValue();
                    }
                    text.removeSpan(old);
                }
                Object span = null;
                if (!remove) {
                    // A list format first removes every list span, its own kind included, so a
                    // paragraph never carries two list markers.
                    if (isList(key)) {
                        for (TextStyleKey list : LISTS) {
                            for (Object old : text.getSpans(paragraph.getStart(), paragraph.getEnd(), list.getSpanClass())) {
                                text.removeSpan(old);
                            }
                        }
                    }
                    // INDENT values are steps: a paragraph at level 2 given 1 becomes level 3.
                    // Every other key takes value unchanged.
                    span = key.createSpan(key == TextStyleKey.INDENT ? indent + (Integer) value : value);
                }
                int spanEnd = paragraph.getEnd();
                // An inclusive span stops before the paragraph's closing newline, so text typed on
                // the following line does not inherit it; "ab\n" at 0..3 gets a span over 0..2.
                if (key.isInclusive() && spanEnd > paragraph.getStart() && text.charAt(spanEnd - 1) == '\n') {
                    spanEnd--;
                }
                // Spans are set only on non-empty ranges; an inclusive format on a paragraph
                // holding nothing but its newline is therefore skipped.
                if (span != null && spanEnd > paragraph.getStart()) {
                    text.setSpan(span, paragraph.getStart(), spanEnd,
                            key.isInclusive() ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        editor.markChanged();
        notifyUndoRedo();
        // Updates the buttons so they show the format just applied or removed.
        refreshToolbarState();
    }

    private static boolean isList(TextStyleKey key) {
        for (TextStyleKey list : LISTS) {
            if (list == key) {
                return true;
            }
        }
        return false;
    }

    /** Removes key's spans from start..end, keeping the parts of them outside it. */
    private static void clearCharacterSpans(Editable text, TextStyleKey key, int start, int end) {
        for (Object old : text.getSpans(start, end, key.getSpanClass())) {
            int oldStart = text.getSpanStart(old);
            int oldEnd = text.getSpanEnd(old);
            text.removeSpan(old);
            // The old value is read back so the kept pieces look as before; a span that is not a
            // ValueProvider is read as an AbsoluteSizeSpan and its size reused.
            Object value = old instanceof ValueProvider ? ((ValueProvider<?>) old).getValue()
                    : ((android.text.style.AbsoluteSizeSpan) old).getSize();
            // Example: clearing a bold span at 2..10 over 4..6 leaves bold at 2..4 and at 6..10.
            if (oldStart < start) {
                text.setSpan(key.createSpan(value), oldStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (oldEnd > end) {
                text.setSpan(key.createSpan(value), end, oldEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /** The paragraphs that the selection start..end covers, or that hold the cursor. */
    private static List<TextRange> paragraphs(CharSequence text, int start, int end) {
        List<TextRange> result = new ArrayList<>();
        for (TextRange range : new SpanRangeCollector(text).getRanges()) {
            // The last paragraph, when it lacks a closing newline, also claims a cursor sitting at
            // its very end, since no later paragraph holds that position.
            boolean atOpenEnd = range.isLast() && end == range.getEnd() && text.charAt(end - 1) != '\n';
            // A cursor picks the paragraph whose range holds it, start inclusive and end
            // exclusive; a selection picks every paragraph it overlaps. With ranges 0..3 and 3..5,
            // the selection 1..4 takes both, and the cursor at 3 takes only the second.
            if (start == end ? range.getStart() <= start && (start < range.getEnd() || atOpenEnd)
                    : range.getStart() < end && start < range.getEnd()) {
                result.add(range);
            }
        }
        return result;
    }

    @Override
    public void insertLink() {
        RTEditText editor = activeEditor();
        // A link needs selected text; it will cover exactly that range.
        if (editor == null || editor.getSelectionStart() == editor.getSelectionEnd()) {
            return;
        }
        // Bounds are read now because the dialog answers later, when the selection may have moved.
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        NoteInputDialog.create(editor.getContext())
                .setTitleText("插入链接")
                .setHint("https://")
                .setListener((dialog, confirm, url) -> {
                    // Only a confirmed, non-empty URL changes the text, and the snapshot is taken
                    // at that moment rather than when the dialog opened.
                    if (confirm && !TextUtils.isEmpty(url)) {
                        undoStack.push(new Snapshot(editor));
                        redoStack.clear();
                        editor.getText().setSpan(new LinkSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editor.markChanged();
                        notifyUndoRedo();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void removeLink() {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        Editable text = editor.getText();
        undoStack.push(new Snapshot(editor));
        redoStack.clear();
        // Every link span that getSpans returns for the selection is removed whole, including any
        // part of it outside the selection.
        for (LinkSpan link : text.getSpans(editor.getSelectionStart(), editor.getSelectionEnd(), LinkSpan.class)) {
            text.removeSpan(link);
        }
        editor.markChanged();
        notifyUndoRedo();
    }

    @Override
    public void handleTab(boolean shift) {
        RTEditText editor = activeEditor();
        if (editor == null) {
            return;
        }
        Editable text = editor.getText();
        List<TextRange> paragraphs = paragraphs(text, editor.getSelectionStart(), editor.getSelectionEnd());
        // With no paragraph found, a single tab goes in at the cursor instead.
        if (paragraphs.isEmpty() && !shift) {
            text.insert(editor.getSelectionStart(), "\t");
        }
        // Works from the last paragraph back to the first, so an inserted or deleted tab never
        // shifts the starts still to be used.
        for (int i = paragraphs.size() - 1; i >= 0; i--) {
            int lineStart = paragraphs.get(i).getStart();
            if (!shift) {
                text.insert(lineStart, "\t");
            } else if (lineStart < text.length() && text.charAt(lineStart) == '\t') {
                text.delete(lineStart, lineStart + 1);
            }
        }
    }

    @Override
    public void insertLineBreak() {
        RTEditText editor = activeEditor();
        if (editor != null) {
            // Replaces any selection with the newline; at a bare cursor it is simply inserted.
            editor.getText().replace(editor.getSelectionStart(), editor.getSelectionEnd(), "\n");
        }
    }

    /** The text and selection of an editor before a change, for undo and redo. */
    private static final class Snapshot {
        final CharSequence text;
        final int selStart;
        final int selEnd;

        Snapshot(CharSequence text, int selStart, int selEnd) {
            // Copies the characters and spans, so later edits in the editor leave the saved state
            // untouched.
            this.text = new SpannableStringBuilder(text);
            this.selStart = selStart;
            this.selEnd = selEnd;
        }

        Snapshot(RTEditText editor) {
            // Captures the editor's current text and selection.
            this(editor.getText(), editor.getSelectionStart(), editor.getSelectionEnd());
        }
    }
}
