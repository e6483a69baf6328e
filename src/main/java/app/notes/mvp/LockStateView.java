/*
 * Callback view told of a new lock state as a boolean.
 */
package app.notes.mvp;

import app.base2.BaseView;

public interface LockStateView extends BaseView {
    void onLockStateChanged(boolean isLocked);
}
