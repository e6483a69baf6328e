/*
 * An ImageSpan that subclasses make clickable by supplying onClick, which ImageSpanMovementMethod
 * calls when a touch ends on the span.
 */
package app.text.span;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 可点击的 ImageSpan
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public abstract void onClick(View view);
}
