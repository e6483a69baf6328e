/*
 * A stateless shared Function1 that behaves like the method reference Throwable::printStackTrace.
 */
package app.goals;

/**
 * Prints a throwable's stack trace and returns kotlin.Unit.INSTANCE.
 */
final class ThrowablePrinterE extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public static final ThrowablePrinterE INSTANCE = new ThrowablePrinterE();

    ThrowablePrinterE() {
        // The super call records that reference: one parameter, owner Throwable, method
        // printStackTrace with JVM descriptor printStackTrace()V, and flag value 0.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    public final void printThrowable(final Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "throwable");
        throwable.printStackTrace();
    }

    @Override
    public Object invoke(Object throwable) {
        // The cast makes a non-Throwable argument fail with ClassCastException.
        printThrowable((Throwable) throwable);
        return kotlin.Unit.INSTANCE;
    }
}
