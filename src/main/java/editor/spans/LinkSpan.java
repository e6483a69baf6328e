/*
 * URL span whose clicks go to the hosting view when it implements LinkClickListener, instead of
 * opening the URL.
 */
package editor.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class LinkSpan extends URLSpan implements ValueProvider<String> {
    @Override
    public void onClick(View widget) {
        if(widget instanceof LinkClickListener) {
            ((LinkClickListener)widget).onLinkClick(this);
        }
    }
    public LinkSpan(String url) {super(url);}

    @Override
    public String getValue() { return getURL(); }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and the superclass is not called, so this span adds no underline.
        ds.setColor(0xffffa71f);
    }

    public interface LinkClickListener {
        void onLinkClick(LinkSpan link);
    }
}
