package cn.cynevik.calendar.android.base;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/**
 * Keeps its own target reference, separate from the one in the base binding, so each level clears
 * its own fields.
 */
public class BaseWebFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BaseWebFragment target28;

    public BaseWebFragment_ViewBinding(BaseWebFragment target28, View source) {
        super(target28, source);

        this.target28 = target28;

        target28.mWebViewProxy = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebViewProxy'", WebViewProxy.class);
        target28.progressBar = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progressBar'", ContentLoadingProgressBar.class);
    }

    @Override
    public void unbind() {
        // Clears the web fields first, then super.unbind clears the title bar fields and
        // listeners. A second call throws here, before the base binding is touched.
        BaseWebFragment target28 = this.target28;
        if (target28 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target28 = null;

        target28.mWebViewProxy = null;
        target28.progressBar = null;

        super.unbind();
    }
}
