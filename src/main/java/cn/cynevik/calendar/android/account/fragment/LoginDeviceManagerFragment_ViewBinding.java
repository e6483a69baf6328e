/*
 * Binds the two limit labels, the recycler view and the loading view of
 * LoginDeviceManagerFragment. The submit view and the "more" label are each stored as a field and
 * also given their own DebouncedClickListener, which calls onSubmitClick and onMoreClick. Every
 * lookup uses a findRequired call, so a missing id fails when binding rather than later. unbind
 * nulls all six fields, then removes both listeners and their view references before the base
 * class unbinds.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class LoginDeviceManagerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private LoginDeviceManagerFragment target;

    private View viewSubmit;

    private View viewLabelMore;

    public LoginDeviceManagerFragment_ViewBinding(final LoginDeviceManagerFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvDeviceLimit = Utils.findRequiredViewAsType(source, R.id.label_device_limit, "field 'tvDeviceLimit'", TextView.class);
        target.tvLeftOptCount = Utils.findRequiredViewAsType(source, R.id.left_opt_count, "field 'tvLeftOptCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The loading view is kept as a plain View, so no cast check is made.
        target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        // A single lookup serves both the submitBtn field and the click handler. castView on the
        // next line fails if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.submit, "field 'submitBtn' and method 'onSubmitClick'");
        target.submitBtn = Utils.castView(view, R.id.submit, "field 'submitBtn'", TextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View p0) {
                target.onSubmitClick();
            }
        });
        // The "more" label follows the same pattern with its own listener and saved view
        // reference, so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.label_more, "field 'labelMore' and method 'onMoreClick'");
        target.labelMore = Utils.castView(view, R.id.label_more, "field 'labelMore'", TextView.class);
        viewLabelMore = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View p0) {
                target.onMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        LoginDeviceManagerFragment target = this.target;
        // The nulled target marks the binding as cleared, so a second unbind throws instead of
        // nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDeviceLimit = null;
        target.tvLeftOptCount = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.submitBtn = null;
        target.labelMore = null;

        // Both listeners are removed so that neither view keeps the fragment reachable through its
        // anonymous listener.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewLabelMore.setOnClickListener(null);
        viewLabelMore = null;

        super.unbind();
    }
}
