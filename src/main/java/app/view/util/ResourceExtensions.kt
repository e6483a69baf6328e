/*
 * Each function returns what the ResourceExtKt function of the same name returns for the same
 * arguments. The only change on the way is that both toEditable forms turn a null text into an
 * empty string first. Receiver and plain forms of one helper do the same thing, so 5.dpToPx()
 * gives the same value as dpToPx(5).
 */
package app.view.util

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import androidx.fragment.app.Fragment

// The resource helpers of ResourceExtKt as top-level functions for Kotlin callers, in the plain
// and the receiver form that the callers use.

fun getColor(color: Int): Int = ResourceExtKt.getColor(color)

fun getStringRes(resId: Int): String = ResourceExtKt.getStringRes(resId)

fun getStringArray2(res: Int): Array<String> = ResourceExtKt.getStringArray2(res)

/**
 * arg1 may be null and is passed on as given.
 */
fun getFormattedString(resId: Int, arg1: String?): String = ResourceExtKt.getFormattedString(resId, arg1)

fun getFormattedString(resId: Int, arg1: String?, arg2: String?): String =
    ResourceExtKt.getFormattedString(resId, arg1, arg2)

fun getDrawable(resId: Int, bounds: Rect? = null): Drawable = ResourceExtKt.getDrawable(resId, bounds)

fun dpToPx(dp: Int): Float = ResourceExtKt.dpToPx(dp)

fun dpToPx(dp: Float): Float = ResourceExtKt.dpToPx(dp)

@JvmName("intDpToPx")
fun Int.dpToPx(): Float = ResourceExtKt.dpToPx(this)

@JvmName("floatDpToPx")
fun Float.dpToPx(): Float = ResourceExtKt.dpToPx(this)

fun toEditable(text: String?): Editable = ResourceExtKt.toEditable(text ?: "")

@JvmName("stringToEditable")
fun String?.toEditable(): Editable = ResourceExtKt.toEditable(this ?: "")

fun createRoundRectDrawable(color: Int, radius: Float): Drawable = ResourceExtKt.createRoundRectDrawable(color, radius)

@JvmName("colorRoundRectDrawable")
fun Int.createRoundRectDrawable(radius: Float): Drawable = ResourceExtKt.createRoundRectDrawable(this, radius)

fun createUniformRoundRectDrawable(color: Int, radius: Float): Drawable =
    ResourceExtKt.createUniformRoundRectDrawable(color, radius)

fun createTopRoundRectDrawable(color: Int, radius: Float): Drawable = ResourceExtKt.createTopRoundRectDrawable(color, radius)

fun createBottomRoundRectDrawable(color: Int, radius: Float): Drawable =
    ResourceExtKt.createBottomRoundRectDrawable(color, radius)

fun createRectDrawable(color: Int): Drawable = ResourceExtKt.createRectDrawable(color)

fun createOvalDrawable(color: Int): Drawable = ResourceExtKt.createOvalDrawable(color)

@JvmName("colorOvalDrawable")
fun Int.createOvalDrawable(): Drawable = ResourceExtKt.createOvalDrawable(this)

fun Drawable.tintDrawable(color: Int): Drawable = ResourceExtKt.tintDrawable(this, color)

fun Long.formatDate(format: String): String = ResourceExtKt.formatDate(this, format)

fun <T : android.app.Activity> startActivity(fragment: Fragment, clazz: Class<T>) = ResourceExtKt.startActivity(fragment, clazz)
