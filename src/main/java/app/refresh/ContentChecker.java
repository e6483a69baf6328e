/*
 * Tests whether a given View can still scroll down or up.
 */
package app.refresh;

import android.view.View;

public interface ContentChecker
{
    boolean canScrollDown(View view);

    boolean canScrollUp(View view);
}
