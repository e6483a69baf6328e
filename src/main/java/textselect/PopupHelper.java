package textselect;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Long-press text selection on a TextView with a menu popup: a long press selects the text,
 * highlights it and shows the content that the ContentProvider makes above the text (below it
 * when there is no room above); the provider then places its arrow. Menu actions read
 * getSelectedText() and call close().
 */
public final class PopupHelper {

    public enum Position { TOP, BOTTOM }

    /** Makes the popup's content and points its arrow at the selected text. */
    public interface ContentProvider {
        View createContentView(LayoutInflater inflater, PopupHelper helper);

        void adjustArrow(PopupHelper helper, View contentView, Position popupPosition, Rect popupBounds, Rect anchorBounds);
    }

    private final TextView anchor;
    private final ContentProvider provider;
    private final int highlightColor;
    private final GlobalSelectHelper selectHelper;
    private final int offset;
    private PopupWindow window;
    private BackgroundColorSpan highlight;
    private CharSequence selected;

    private PopupHelper(Builder builder) {
        anchor = builder.anchor;
        provider = builder.provider;
        highlightColor = builder.highlightColor;
        selectHelper = builder.selectHelper;
        offset = builder.offset;
        if (builder.enabled) {
            anchor.setOnLongClickListener(v -> {
                show();
                return true;
            });
        }
    }

    /** Selects the whole text and shows the menu. */
    public void show() {
        CharSequence text = anchor.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // The old menu's dismiss clears the highlight and selection, so it goes before both are set.
        if (window != null) {
            window.dismiss();
        }
        if (selectHelper != null) {
            selectHelper.select(this);
        }
        removeHighlight();
        selected = text;
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        highlight = new BackgroundColorSpan(highlightColor);
        spannable.setSpan(highlight, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            anchor.setText(spannable, TextView.BufferType.SPANNABLE);
        }

        View content = provider.createContentView(LayoutInflater.from(anchor.getContext()), this);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        Rect anchorBounds = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        Position position = anchorBounds.top - height - offset >= 0 ? Position.TOP : Position.BOTTOM;
        int x = Math.max(0, anchorBounds.centerX() - width / 2);
        int y = position == Position.TOP ? anchorBounds.top - height - offset : anchorBounds.bottom + offset;
        Rect popupBounds = new Rect(x, y, x + width, y + height);
        provider.adjustArrow(this, content, position, popupBounds, anchorBounds);

        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this::removeHighlight);
        if (anchor.getWindowToken() != null) {
            window.showAtLocation(anchor, 0, x, y);
        }
    }

    public CharSequence getSelectedText() {
        return selected == null ? "" : selected.toString();
    }

    /** The whole message is selected, so the menu may offer to delete it. */
    public boolean canDelete() {
        CharSequence text = anchor.getText();
        return selected != null && text != null && selected.length() == text.length();
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** Hides the menu and the highlight; the next long press selects again. */
    public void close() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
        removeHighlight();
        if (selectHelper != null) {
            selectHelper.release(this);
        }
    }

    /** Closes and stops listening to the text view (its row is bound to another message). */
    public void dismiss() {
        close();
        anchor.setOnLongClickListener(null);
    }

    private void removeHighlight() {
        CharSequence text = anchor.getText();
        if (highlight != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(highlight);
        }
        highlight = null;
        selected = null;
    }

    public static final class Builder {
        private final TextView anchor;
        private final ContentProvider provider;
        private boolean enabled = true;
        private int highlightColor = 0x331D91FF;
        private GlobalSelectHelper selectHelper;
        private int offset;

        public Builder(TextView anchor, ContentProvider provider) {
            this.anchor = anchor;
            this.provider = provider;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setHighlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public Builder setSelectHelper(GlobalSelectHelper selectHelper) {
            this.selectHelper = selectHelper;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public PopupHelper build() {
            return new PopupHelper(this);
        }
    }
}
