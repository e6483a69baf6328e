/*
 * Recolours the title bar when a theme result arrives. The inherited title bar view takes the
 * top-bar colour from ThemeAttrs, and its title text takes the top-bar text colour.
 */
package app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.language.ThemeAttrs;

import cn.cynevik.calendar.android.base.BaseFragment;

public abstract class TitleBarFragment extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String event) {
        super.handleFragmentResult(themeAttrs, event);
        View titleBar = this.titleBar;
        // Either view may not be bound yet, so each is recoloured only when it is non-null.
        if (null != titleBar) {
            titleBar.setBackgroundColor(themeAttrs.getMainTopBarColor());
        }
        TextView titleBarTitleTv = this.titleBarTitleTv;
        if (null != titleBarTitleTv) {
            titleBarTitleTv.setTextColor(themeAttrs.getMainTopBarTextColor());
        }
        return true;
    }

    @Override
    protected View getTitleBar() {
        return titleBar;
    }
}
