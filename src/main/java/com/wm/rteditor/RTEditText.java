package com.wm.rteditor;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

import converter.ConvertResult;
import editor.spans.ClickableImageSpan;
import editor.spans.LinkSpan;
import format.TextFormat;
import media.Attachment;
import model.AttachmentInfo;
import model.Attributes;
import render.RenderContext;
import richtext.delta.DeltaParser;
import richtext.delta.SpannedJsonWriter;

/**
 * Edit text of the rich-text editor. It shows a note delta as styled text (setRichText), writes
 * it back in a chosen format (getFormattedText), and reports edits, cursor moves, focus and link
 * taps to the listener it is registered with.
 */
public class RTEditText extends AppCompatEditText implements LinkSpan.LinkClickListener, ClickableImageSpan.ImageClickListener {
    private EditorListener listener;
    private RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> mediaFactory;
    private boolean richText;
    private boolean changed;
    private boolean lockNoEdit;
    private boolean settingText;
    private Spannable textBefore;
    private int selStartBefore;
    private int selEndBefore;
    private ClickableImageSpan.ImageClickListener imageClickListener;

    public RTEditText(Context context) {
        super(context);
        init();
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(SpanMovementMethod.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBefore = new SpannableStringBuilder(s);
                selStartBefore = getSelectionStart();
                selEndBefore = getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText) {
                    return;
                }
                changed = true;
                if (listener != null && textBefore != null) {
                    listener.onTextSpansChanged(RTEditText.this, textBefore, new SpannableStringBuilder(s),
                            selStartBefore, getSelectionStart(), selEndBefore, getSelectionEnd());
                }
            }
        });
    }

    /**
     * Connects the editor to its manager and to the media factory that images are looked up in;
     * richText tells whether the text it is given is a note delta.
     */
    public void register(EditorListener listener, RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> mediaFactory, boolean richText) {
        this.listener = listener;
        this.mediaFactory = mediaFactory;
        this.richText = richText;
    }

    public void unregister() {
        listener = null;
        mediaFactory = null;
    }

    /**
     * Turns rich-text editing on or off and shows content: a note delta when on, plain text when
     * off. The content counts as unchanged afterwards.
     */
    public void setRichText(boolean richText, String content) {
        boolean modeChanged = this.richText != richText;
        this.richText = richText;
        settingText = true;
        if (richText && mediaFactory != null) {
            ConvertResult<Attachment, Attributes, AttachmentInfo> delta = new ConvertResult<>(TextFormat.DELTA, content, new ArrayList<>());
            setText(new DeltaParser().build(delta, mediaFactory).getText());
        } else {
            setText(content);
        }
        settingText = false;
        changed = false;
        if (modeChanged && listener != null) {
            listener.onEditModeChanged(this, richText);
        }
    }

    /** The text in format, with the pictures it shows (those of its delta when it is one). */
    public ConvertResult<Attachment, Attributes, AttachmentInfo> getRichText(TextFormat format) {
        return new SpannedJsonWriter().convert(getText(), format);
    }

    /** The width that text and pictures take: the view's width less its side padding. */
    public int getEditAreaWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Told when the user taps a picture in the text. */
    public void setImageSpanClickListener(ClickableImageSpan.ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    public void onImageClick(Attachment image) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(image);
        }
    }

    /** The text as plain text or as a note delta (the delta of the plain text when not rich). */
    public String getFormattedText(TextFormat format) {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        if (format == TextFormat.PLAIN_TEXT) {
            return text.toString();
        }
        return new SpannedJsonWriter().convert(text, format).getContent();
    }

    public boolean hasChanged() {
        return changed;
    }

    public void resetHasChanged() {
        changed = false;
    }

    /** Counts a change that left the characters as they were, such as a format applied to them. */
    public void markChanged() {
        changed = true;
    }

    /** While locked, key input is refused and the listener hears of it; a touch unlocks. */
    public void setLockNoEdit(boolean lockNoEdit) {
        this.lockNoEdit = lockNoEdit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (lockNoEdit) {
            if (listener != null) {
                listener.onEditBlocked(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (listener != null) {
            listener.onCursorMoved(this, selStart, selEnd);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null) {
            listener.onFocusChanged(this, focused);
        }
    }

    @Override
    public void onLinkClick(LinkSpan link) {
        if (listener != null) {
            listener.onSpanSelected(this, link);
        }
    }
}
