/*
 * A BaseView with a single no-argument method, onDone.
 */
package app.goals;

import app.base2.BaseView;

public interface RefreshCallback extends BaseView {
    void onDone();
}
