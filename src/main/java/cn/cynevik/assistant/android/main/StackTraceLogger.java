package cn.cynevik.assistant.android.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class StackTraceLogger extends FunctionReferenceImpl implements Function1 {

    public static final StackTraceLogger INSTANCE = new StackTraceLogger();

    public final void logStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    StackTraceLogger() {
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    @Override
    public Object invoke(Object value) {
        logStackTrace((Throwable) value);
        return Unit.INSTANCE;
    }
}
