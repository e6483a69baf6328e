/*
 * Wraps Throwable.printStackTrace as a Kotlin function reference. The shared INSTANCE takes an
 * error, prints its stack trace to standard error, and returns Unit.
 */
package app.goals;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class ErrorPrinter extends FunctionReferenceImpl implements Function1 {
    public static final ErrorPrinter INSTANCE = new ErrorPrinter();

    @Override
    public Object invoke(Object obj) {
        printError((Throwable) obj);
        return Unit.INSTANCE;
    }

    ErrorPrinter() {
        // These arguments describe the referenced member for Kotlin reflection: its arity, owner
        // class, name and JVM signature.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    public final void printError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        throwable.printStackTrace();
    }
}
