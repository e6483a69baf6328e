package app.goals;

/**
 * Prints a throwable's stack trace and returns oo.g0_2.a.
 */
final class ThrowablePrinter extends dp.p_2 implements cp.l_2 {
    public static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

    ThrowablePrinter() {
        // Names Throwable.printStackTrace by its name and JVM descriptor.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    public final void printThrowable(final Throwable p0) {
        dp.s_2.f(p0, "p0");
        p0.printStackTrace();
    }

    @Override
    public Object k(Object throwable) {
        printThrowable((Throwable) throwable);
        return oo.g0_2.a;
    }
}
