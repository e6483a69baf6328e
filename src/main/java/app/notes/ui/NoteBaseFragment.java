package app.notes.ui;

import android.view.View;

import cn.cynevik.calendar.android.base.BaseFragment;

/**
 * Base of the note screens: it tells them when the title bar is set up.
 */
public abstract class NoteBaseFragment extends BaseFragment {

    @Override
    protected void applyTitleBarPadding() {
        super.applyTitleBarPadding();
        onTitleBarCreated(getTitleBar(), getTitleText());
    }

    /**
     * Called once the title bar (null when the layout has none) is set up, with its title; a
     * screen styles it here. Returns whether it did.
     */
    public boolean onTitleBarCreated(View titleBar, String title) {
        return false;
    }
}
