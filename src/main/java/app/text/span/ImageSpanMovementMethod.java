/*
 * Lets touches on ClickableImageSpans run their onClick, while other touches keep the arrow-key
 * movement behaviour.
 */
package app.text.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ImageSpanMovementMethod extends ArrowKeyMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Turns the touch point into layout coordinates by taking off padding and adding scroll,
        // so the span is found right in scrolled text.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // off is the nearest character offset, so a touch past the end of a line maps to that
        // line's last offset.
        final ClickableImageSpan[] links = buffer.getSpans(off, off, ClickableImageSpan.class);
        if (links.length != 0) {
            // Both down and up are consumed on a span, so the gesture stays here, but onClick runs
            // only once, on the release.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            return true;
        }
        // Clears any selection before passing the touch to the normal handling.
        Selection.removeSelection(buffer);
        return super.onTouchEvent(widget, buffer, event);
    }
}
