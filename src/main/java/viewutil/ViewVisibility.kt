package viewutil

import android.view.View
import app.view.util.TextViewExtKt

/** Takes the view out of the layout (GONE). */
fun View.hide() = TextViewExtKt.hide(this)

/** Makes the view visible. */
fun View.show() = TextViewExtKt.show(this)
