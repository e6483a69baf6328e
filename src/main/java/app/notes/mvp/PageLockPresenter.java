/*
 * Contract for checking a page's read lock from an activity with a request code; it is also
 * Releasable.
 */
package app.notes.mvp;

import android.app.Activity;

import app.base2.Releasable;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageLockPresenter extends Releasable {
    void checkPageLock(Activity activity, int requestCode, Page page);

    void verifyPageAccess(Activity activity);
}
