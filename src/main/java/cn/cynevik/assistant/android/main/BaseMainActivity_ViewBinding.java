/*
 * Binds the sync popup views of a BaseMainActivity to its fields and clears them again. The
 * constructor lets the parent binding run first, then looks up each required view by id; unbind
 * nulls the same fields before handing off to the parent's unbind.
 */
package cn.cynevik.assistant.android.main;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity_ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public class BaseMainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BaseMainActivity target;

    public BaseMainActivity_ViewBinding(BaseMainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.clSyncPopView = Utils.findRequiredView(source, R.id.cl_sync_pop, "field 'clSyncPopView'");
        target.syncPopProgressView = Utils.findRequiredViewAsType(source, R.id.tv_sync_progress, "field 'syncPopProgressView'", TextView.class);
        target.syncLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_sync_loading, "field 'syncLoadingView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields, so a second unbind on this binding throws here
        // instead of touching the activity again.
        BaseMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clSyncPopView = null;
        target.syncPopProgressView = null;
        target.syncLoadingView = null;

        super.unbind();
    }
}
