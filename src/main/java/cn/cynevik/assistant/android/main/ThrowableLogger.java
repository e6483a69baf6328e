/*
 * Function1 that prints a Throwable's stack trace and returns Unit; its single INSTANCE is the
 * error handler for the note-count query.
 */
package cn.cynevik.assistant.android.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ThrowableLogger extends FunctionReferenceImpl implements Function1 {

    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    public final void logStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    ThrowableLogger() {
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    @Override
    public Object invoke(Object value) {
        logStackTrace((Throwable) value);
        return Unit.INSTANCE;
    }
}
