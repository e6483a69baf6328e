package app.view.util

import app.util.EventBusHelper

// Event bus helpers as top-level functions for Kotlin callers; EventExtKt.postEvent serves Java.

fun postEvent(event: Any) = EventBusHelper.postEvent(event)

@JvmName("postSelf")
fun Any.postEvent() = EventBusHelper.postEvent(this)

fun registerEventBus(subscriber: Any) = EventBusHelper.registerSafely(subscriber)

fun unregisterEventBus(subscriber: Any) = EventBusHelper.unregisterSafely(subscriber)
