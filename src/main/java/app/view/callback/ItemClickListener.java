/*
 * Reports a click on an item view together with its position, and returns a boolean.
 */
package app.view.callback;

import android.view.View;

public interface ItemClickListener {
    boolean onItemClick(View view, int position);
}
