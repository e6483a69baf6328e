/*
 * Singleton Kotlin function used as the error callback of the shared-note polling stream; it
 * prints each received throwable's stack trace.
 */
package app.contact.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        // The argument 1 is the arity of the Kotlin lambda base.
        super(1);
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public Unit invoke(Throwable error) {
        this.logError(error);
        return Unit.INSTANCE;
    }
}
