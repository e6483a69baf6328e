package app.notes.ui;

import cn.cynevik.calendar.android.base.BaseFragment;

/**
 * Abstract type over BaseFragment with no members of its own.
 */
public abstract class NoteBaseFragment extends BaseFragment {
}
