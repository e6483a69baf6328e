/*
 * Image span for an Attachment that forwards touches to the hosting TextView when that view
 * implements ImageClickListener. offsetForTouch maps a touch point to the character offset under
 * it, which a caller can use to find this span before calling onTouch.
 */
package editor.spans;

import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import media.Attachment;

public class ClickableImageSpan extends AbstractImageSpan {
    public static int offsetForTouch(TextView widget, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Convert view coordinates into layout space: remove the total padding, then add the
        // scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        return off;
    }

    public ClickableImageSpan(Attachment image, boolean spellCheckerEnabled, int index) {
        super(image, spellCheckerEnabled, index);
    }

    public Attachment getAttachment() {
        // The cast holds because the constructor only accepts an Attachment.
        return (Attachment) image;
    }

    public interface ImageClickListener {
        void onImageClick(Attachment image);
    }

    public void onTouch(TextView widget, MotionEvent event) {
        // Widgets that do not implement the listener get no callback.
        if (widget instanceof ImageClickListener) {
            ((ImageClickListener) widget).onImageClick(getAttachment());
        }
    }
}
