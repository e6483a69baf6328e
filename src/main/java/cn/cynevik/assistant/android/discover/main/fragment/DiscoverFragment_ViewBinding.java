/*
 * Binds the views and the avatar click for DiscoverFragment, in the way ButterKnife-generated
 * bindings do. The constructor fills the fragment's three view fields from the layout, throwing if
 * any is missing. It also hooks the avatar container's click to onUserAvatarClick. unbind reverses
 * all of this exactly once.
 */
package cn.cynevik.assistant.android.discover.main.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DiscoverFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DiscoverFragment target;
    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View userAvatarContainer;

    public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType fails with the quoted field name if the view is missing or has
        // the wrong type.
        target.theme_img = Utils.findRequiredViewAsType(source, R.id.theme_img, "field 'theme_img'", ImageView.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.fl_user_avatar, "method 'onUserAvatarClick'");
        this.userAvatarContainer = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not open the
        // personal center twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onUserAvatarClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call throws rather than quietly
        // doing nothing.
        DiscoverFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.theme_img = null;
            target.ivUserAvatar = null;
            target.recyclerView = null;
            // The listener is removed so the container no longer holds a reference to the
            // fragment.
            this.userAvatarContainer.setOnClickListener(null);
            this.userAvatarContainer = null;
            super.unbind();
        }
    }
}
