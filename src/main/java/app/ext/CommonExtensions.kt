package app.ext

import android.view.View
import java.util.Calendar

// The helpers of CommonExtKt and ViewBackgroundKt as top-level functions and properties for
// Kotlin callers.

fun getColorCompat(colorId: Int): Int = CommonExtKt.getColorCompat(colorId)

fun getDimensionPixelSizeRes(dimenId: Int): Int = CommonExtKt.getDimensionPixelSizeRes(dimenId)

val Int.dpToPx: Int
    get() = CommonExtKt.dpToPx(this)

val Calendar.year: Int
    get() = CommonExtKt.getYear(this)

/** Zero-based, as Calendar.MONTH. */
val Calendar.monthOfYear: Int
    get() = CommonExtKt.getMonthOfYear(this)

val Calendar.dayOfMonth: Int
    get() = CommonExtKt.getDayOfMonth(this)

fun View.applyCardBackground(bgColor: Int, shadowColor: Int, withShadow: Boolean = false) =
    ViewBackgroundKt.applyCardBackground(this, bgColor, shadowColor, withShadow)
