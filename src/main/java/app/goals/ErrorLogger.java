/*
 * A shared stateless instance used as a Function1 error callback. The Object overload casts its
 * argument to Throwable, so any other argument type throws ClassCastException.
 */
package app.goals;

/**
 * Prints an error's stack trace and returns kotlin.Unit.INSTANCE.
 */
final class ErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    public final void invoke(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public Object invoke(Object error) {
        invoke((Throwable) error);
        return kotlin.Unit.INSTANCE;
    }
}
