/*
 * Fills BaseActivity's ivBack and title from the given view tree by id. Both lookups are optional,
 * so a layout without them leaves the fields null. unbind sets both to null and throws
 * IllegalStateException if called a second time.
 */
package cn.cynevik.calendar.android.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findOptionalViewAsType(source, R.id.iv_left, "field 'ivBack'", ImageView.class);
        target.title = Utils.findOptionalViewAsType(source, cn.cynevik.android.R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.title = null;
    }
}
