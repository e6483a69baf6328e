package app.goals;

/**
 * Prints an error's stack trace and returns oo.g0_2.a.
 */
final class ErrorLogger extends dp.t_2 implements cp.l_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    /**
     * A null error fails with NullPointerException when it is dereferenced.
     */
    public final void invoke(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public Object k(Object error) {
        invoke((Throwable) error);
        return oo.g0_2.a;
    }
}
