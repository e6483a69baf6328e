/*
 * Transition callback that is told when a view is added or removed.
 */
package app.transition;

import android.view.View;

interface ViewChangeListener extends TransitionCallback {
    void onViewAdded(View view);

    void onViewRemoved(View view);
}
