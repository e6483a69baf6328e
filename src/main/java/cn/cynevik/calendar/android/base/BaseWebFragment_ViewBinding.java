/*
 * Extends the base fragment binding with BaseWebFragment's web view proxy and progress bar; the
 * superclass constructor binds the title bar first.
 */
package cn.cynevik.calendar.android.base;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

public class BaseWebFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BaseWebFragment target;

    public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup: a layout without web_view makes binding throw. The progress bar is
        // optional and may stay null.
        target.mWebViewProxy = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebViewProxy'", WebViewProxy.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progressBar'", ContentLoadingProgressBar.class);
    }

    @Override
    public void unbind() {
        BaseWebFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebViewProxy = null;
        target.progressBar = null;

        // Clears this class's fields before the superclass clears the title bar ones.
        super.unbind();
    }
}
