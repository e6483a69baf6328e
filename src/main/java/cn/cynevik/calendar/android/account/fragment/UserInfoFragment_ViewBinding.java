/*
 * Binds UserInfoFragment's four views by id and routes debounced clicks on the name row to rename.
 * Every lookup is required, so a layout missing any of these ids, or holding a view of the wrong
 * type, makes the constructor throw. unbind clears the fragment's fields, detaches the click
 * listener and then unbinds the base class, and it throws if called a second time.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
    private UserInfoFragment target;

    private View renameView;

    public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
        super(target, source);
        this.target = target;
        target.viewSwitcher = Utils.findRequiredViewAsType(source,
                R.id.view_switcher, "field 'viewSwitcher'",
                ViewSwitcher.class);
        target.tvUserName = Utils.findRequiredViewAsType(source,
                R.id.tv_user_name, "field 'tvUserName'",
                TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source,
                R.id.et_input, "field 'etInput'",
                EditText.class);
        target.tvErrorTip = Utils.findRequiredViewAsType(source,
                R.id.tv_error_tip, "field 'tvErrorTip'",
                TextView.class);
        // The row view is kept only so that unbind can remove its listener later.
        View view = Utils.findRequiredView(source,
                R.id.rl_user_name, "method 'rename'");
        renameView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one
        // tap calls rename once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rename();
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second call fails the null check above.
        this.target = null;

        target.viewSwitcher = null;
        target.tvUserName = null;
        target.etInput = null;
        target.tvErrorTip = null;

        renameView.setOnClickListener(null);
        renameView = null;

        super.unbind();
    }
}
