/*
 * Adds the theme_img ImageView to what HomeReminderFragment_ViewBinding binds for
 * ReminderListFragment, and clears it before passing unbinding to the parent binding.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class ReminderListFragment_ViewBinding extends HomeReminderFragment_ViewBinding {
    private ReminderListFragment target;

    public ReminderListFragment_ViewBinding(ReminderListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.theme_img = Utils.findRequiredViewAsType(source, R.id.theme_img, "field 'theme_img'", ImageView.class);
    }

    @Override 
    public void unbind() {
        ReminderListFragment target = this.target;
        // A repeated unbind throws here, before the parent binding is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.theme_img = null;

        super.unbind();
    }
}
