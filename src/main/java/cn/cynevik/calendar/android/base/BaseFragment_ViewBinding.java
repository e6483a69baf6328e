/*
 * Binds BaseFragment's seven title bar fields from the inflated view and connects clicks: iv_left
 * to onBackClick, tv_right and iv_right to onRightClick, tv_left to onLeftClick and
 * iv_titlebar_close to onTitleBarCloseClick. Every lookup tolerates a missing view, so a layout
 * may contain any subset of the bar. The views that received listeners are kept so unbind can
 * detach them.
 */
package cn.cynevik.calendar.android.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    private View view_id;
    private View view_id_0;
    private View view_id_1;
    private View view_id_2;
    private View view_id_3;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        View view;
        // Found directly rather than through a required lookup, so a layout without iv_left still
        // binds; the listener is attached only when the view exists.
        view = source.findViewById(R.id.iv_left);
        target.titleBarBack = Utils.castView(view, R.id.iv_left, "field 'titleBarBack'", ImageView.class);
        if (view != null) {
            view_id = view;
            // ButterKnife's debouncing listener ignores a click that arrives before the previous
            // click's reset has run, so a quick double tap is handled once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onBackClick();
                }
            });
        }
        // The title has no click handler, so a plain optional lookup is enough.
        target.titleBarTitleTv = Utils.findOptionalViewAsType(source, cn.cynevik.android.R.id.title, "field 'titleBarTitleTv'", TextView.class);
        view = source.findViewById(R.id.tv_right);
        target.titleBarRightTv = Utils.castView(view, R.id.tv_right, "field 'titleBarRightTv'", TextView.class);
        if (view != null) {
            view_id_0 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onRightClick(p0);
                }
            });
        }
        view = source.findViewById(R.id.tv_left);
        target.titleBarLeftTv = Utils.castView(view, R.id.tv_left, "field 'titleBarLeftTv'", TextView.class);
        if (view != null) {
            view_id_1 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onLeftClick(p0);
                }
            });
        }
        view = source.findViewById(R.id.iv_right);
        target.titleBarRightIv = Utils.castView(view, R.id.iv_right, "field 'titleBarRightIv'", ImageView.class);
        if (view != null) {
            view_id_2 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onRightClick(p0);
                }
            });
        }

        // Bound without a type check; both are plain View fields and may be null.
        target.titleBar = source.findViewById(R.id.toolbar);
        target.titleBarLine1 = source.findViewById(R.id.title_bar_line1);
        // iv_titlebar_close has no field and is looked up only to attach onTitleBarCloseClick.
        view = source.findViewById(R.id.iv_titlebar_close);
        if (view != null) {
            view_id_3 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onTitleBarCloseClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        BaseFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarBack = null;
        target.titleBarTitleTv = null;
        target.titleBarRightTv = null;
        target.titleBarLeftTv = null;
        target.titleBarRightIv = null;
        target.titleBar = null;
        target.titleBarLine1 = null;

        // Only views that received a listener in the constructor are non-null here. Clearing their
        // listeners stops clicks on a kept view from reaching the fragment after its view is
        // destroyed.
        if (view_id != null) {
            view_id.setOnClickListener(null);
            view_id = null;
        }
        if (view_id_0 != null) {
            view_id_0.setOnClickListener(null);
            view_id_0 = null;
        }
        if (view_id_1 != null) {
            view_id_1.setOnClickListener(null);
            view_id_1 = null;
        }
        if (view_id_2 != null) {
            view_id_2.setOnClickListener(null);
            view_id_2 = null;
        }
        if (view_id_3 != null) {
            view_id_3.setOnClickListener(null);
            view_id_3 = null;
        }
    }
}
