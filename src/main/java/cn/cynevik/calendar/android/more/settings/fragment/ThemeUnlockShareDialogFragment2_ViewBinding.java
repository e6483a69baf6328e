/*
 * ButterKnife binding for ThemeUnlockShareDialogFragment2. It finds the friends and moments
 * buttons and attaches debounced click listeners that call the fragment's two click methods.
 * unbind detaches both listeners and drops the view references.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class ThemeUnlockShareDialogFragment2_ViewBinding implements Unbinder {
    private ThemeUnlockShareDialogFragment2 target;

    private View shareFriendsView, shareMomentsView;

    public ThemeUnlockShareDialogFragment2_ViewBinding(final ThemeUnlockShareDialogFragment2 target, View source) {

        this.target = target;

        // findRequiredView throws if share_friends is missing from the inflated layout.
        shareFriendsView = Utils.findRequiredView(source, R.id.share_friends, "method 'onShareFriendsClick'");
        // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still
        // pending, so a quick double tap runs the method once.
        shareFriendsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareFriendsClick();
            }
        });

        shareMomentsView = Utils.findRequiredView(source, R.id.share_moments, "method 'onShareMomentsClick'");
        shareMomentsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareMomentsClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw.
        this.target = null;

        // Listeners are removed because each one captures the fragment, and the views would
        // otherwise keep it reachable.
        shareFriendsView.setOnClickListener(null);
        shareFriendsView = null;

        shareMomentsView.setOnClickListener(null);
        shareMomentsView = null;
    }
}
