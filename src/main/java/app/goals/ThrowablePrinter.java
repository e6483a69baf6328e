/*
 * A singleton Function1 that acts as a reference to Throwable::printStackTrace.
 */
package app.goals;

/**
 * Prints a throwable's stack trace and returns kotlin.Unit.INSTANCE.
 */
final class ThrowablePrinter extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

    ThrowablePrinter() {
        // These arguments describe the referenced method: arity 1, declaring class Throwable, its
        // name and JVM signature printStackTrace()V, and flags 0.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    public final void printThrowable(final Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "throwable");
        throwable.printStackTrace();
    }

    @Override
    public Object invoke(Object throwable) {
        // The cast throws ClassCastException for a non-Throwable argument.
        printThrowable((Throwable) throwable);
        return kotlin.Unit.INSTANCE;
    }
}
