/*
 * Links the update dialog's TextView fields and click handlers to views in its inflated layout.
 * The constructor looks up each required view by id, assigns it to the target's fields and
 * attaches debouncing click listeners that call close, confirmClick and forcedClick. The clickable
 * views are kept in fields so that unbind can remove their listeners and clear the target's
 * references.
 */
package cn.cynevik.assistant.android.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateVersionDialogFragment_ViewBinding implements Unbinder {
    private UpdateVersionDialogFragment target;

    private View laterView;

    private View forcedView;

    private View confirmView;

    public UpdateVersionDialogFragment_ViewBinding(final UpdateVersionDialogFragment target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when an id is missing or has the wrong
        // type; the description string names the field and method in that error.
        View view;
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersion'",
            TextView.class);
        target.tvVersionDesc = Utils.findRequiredViewAsType(source, R.id.tv_update_message, "field 'tvVersionDesc'",
            TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'btnLater' and method 'close'");
        target.btnLater = Utils.castView(view, R.id.tv_cancel, "field 'btnLater'", TextView.class);
        laterView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so one tap cannot start two
        // dismiss or download calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update, "field 'btnConfirm' and method " + "'confirmClick'");
        target.btnConfirm = Utils.castView(view, R.id.tv_update, "field 'btnConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_force_update, "field 'btnForced' and method " + "'forcedClick'");
        target.btnForced = Utils.castView(view, R.id.tv_force_update, "field 'btnForced'", TextView.class);
        forcedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forcedClick();
            }
        });
    }

    /**
     * target is cleared first, so a second unbind throws. Removing the listeners stops the views
     * from keeping the fragment reachable.
     */
    @Override
    public void unbind() {
        UpdateVersionDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvVersionDesc = null;
        target.btnLater = null;
        target.btnConfirm = null;
        target.btnForced = null;

        laterView.setOnClickListener(null);
        laterView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        forcedView.setOnClickListener(null);
        forcedView = null;
    }
}
