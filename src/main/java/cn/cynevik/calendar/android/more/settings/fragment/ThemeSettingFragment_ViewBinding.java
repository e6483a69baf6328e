/*
 * ButterKnife binding for ThemeSettingFragment. The constructor first lets the base binding handle
 * the same view, then looks up the two RecyclerViews and the header ImageView by id and assigns
 * them to the fragment's fields. unbind clears those fields, then unbinds the base binding.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ThemeSettingFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ThemeSettingFragment target;

    public ThemeSettingFragment_ViewBinding(ThemeSettingFragment target, View view) {
        super(target, view);
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or has another type,
        // so the layout must keep all three ids.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.themeImage = Utils.findRequiredViewAsType(view, R.id.theme_img, "field 'themeImage'", ImageView.class);
        target.recyclerReminders = Utils.findRequiredViewAsType(view, R.id.recycler_preview, "field 'recyclerReminders'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThemeSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind call hits the exception above.
        this.target = null;

        target.recyclerView = null;
        target.themeImage = null;
        target.recyclerReminders = null;

        super.unbind();
    }
}
