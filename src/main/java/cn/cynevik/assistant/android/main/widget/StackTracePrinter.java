/*
 * Singleton Kotlin function reference to Throwable.printStackTrace, usable wherever a one-argument
 * error handler is expected, such as an RxJava error consumer.
 */
package cn.cynevik.assistant.android.main.widget;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

final class StackTracePrinter extends FunctionReferenceImpl implements Function1 {
    public static final StackTracePrinter INSTANCE = new StackTracePrinter();

    StackTracePrinter() {
        // Arity 1, owner class, method name and JVM signature describe the referenced method to
        // Kotlin reflection.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    public final void print(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "p0");
        throwable.printStackTrace();
    }

    @Override
    public Object invoke(Object throwable) {
        print((Throwable) throwable);
        return Unit.INSTANCE;
    }
}
