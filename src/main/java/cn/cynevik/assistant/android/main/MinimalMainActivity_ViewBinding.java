/*
 * Adds a debounced click handler on the home add button that calls the activity's onAddClick.
 * unbind removes that listener and drops the view before the parent clears the sync popup fields.
 */
package cn.cynevik.assistant.android.main;

import android.view.View;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public final class MinimalMainActivity_ViewBinding extends BaseMainActivity_ViewBinding {
    private MinimalMainActivity target;

    private View addButtonView;

    public MinimalMainActivity_ViewBinding(final MinimalMainActivity target, View source) {
        super(target, source);

        this.target = target;

        addButtonView = Utils.findRequiredView(source, R.id.iv_home_add, "method 'onAddClick'");
        addButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onAddClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // This class keeps its own target, so a repeated unbind fails here before reaching the
        // parent's check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        addButtonView.setOnClickListener(null);
        addButtonView = null;

        super.unbind();
    }
}
