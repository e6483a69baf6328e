package app.view.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

// Kotlin forms of the view helpers in TextViewExtKt, for the Kotlin callers that import them as
// top-level functions; ViewExtKt.show and hide serve the Java callers.

fun View.show() = TextViewExtKt.show(this)

fun View.hide() = TextViewExtKt.hide(this)

fun View.invisible() = TextViewExtKt.invisible(this)

fun TextView.setTopDrawable(drawable: Drawable?) = TextViewExtKt.setTopDrawable(this, drawable)

fun TextView.setTopDrawableRes(res: Int) = TextViewExtKt.setTopDrawableRes(this, res)

fun TextView.bindTextWatcher(watcher: (String) -> Unit) = TextViewExtKt.bindTextWatcher(this, watcher)

fun highlightKeyword(text: String?, key: String, color: Int): CharSequence? =
    TextViewExtKt.highlightKeyword(text ?: "", key, color)
