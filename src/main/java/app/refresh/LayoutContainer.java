/*
 * Exposes the layout ViewGroup and a chainable switch that enables or disables dragging.
 */
package app.refresh;

import android.view.ViewGroup;

public interface LayoutContainer {
    ViewGroup getLayout();

    LayoutContainer setDragEnabled(boolean enable);
}
