package viewutil

import android.view.View

/** Takes the view out of the layout (GONE). */
fun hide(view: View) {
    view.visibility = View.GONE
}

/** Makes the view visible. */
fun show(view: View) {
    view.visibility = View.VISIBLE
}
