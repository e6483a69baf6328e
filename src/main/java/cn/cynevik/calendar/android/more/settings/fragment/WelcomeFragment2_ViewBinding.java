/*
 * Binds WelcomeFragment2's view: it fills the fragment's recyclerView field from
 * R.id.recycler_view and sends debounced clicks on R.id.ok to onOKClick. unbind reverses both
 * before letting the base binding clear its own part.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class WelcomeFragment2_ViewBinding extends BaseFragment_ViewBinding {
    private WelcomeFragment2 target;

    private View okButton;

    public WelcomeFragment2_ViewBinding(final WelcomeFragment2 target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the id is missing or the view found is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        okButton = Utils.findRequiredView(source, R.id.ok, "method 'onOKClick'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOKClick();
            }
        });
    }

    @Override 
    public void unbind() {
        // The local copy lets the field be cleared at once, while the fragment's view field is
        // still nulled through it below; a second unbind throws instead.
        WelcomeFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        okButton.setOnClickListener(null);
        okButton = null;

        super.unbind();
    }
}
