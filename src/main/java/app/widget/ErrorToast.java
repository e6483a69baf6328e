/*
 * Kotlin one-argument function object, used as an Rx error callback, that shows a fixed failure
 * toast on the application context whatever the throwable is, then returns Unit.
 */
package app.widget;

import cn.cynevik.assistant.android.main.WMApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.util.ToastUtils;

final class ErrorToast extends Lambda implements Function1 {
    public static final ErrorToast instance = new ErrorToast();

    ErrorToast() {
        super(1);
    }

    public final void showError(Throwable it) {
        ToastUtils.showFailureToast(WMApplication.getApp(), "失败，请重试");
    }

    @Override
    public Object invoke(Object value) {
        showError((Throwable) value);
        return Unit.INSTANCE;
    }
}
