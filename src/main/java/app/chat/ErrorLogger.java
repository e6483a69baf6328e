package app.chat;

import cp.l_2;

import dp.t_2;

import oo.g0_2;

/**
 * This is a shared, stateless error handler for the countdown streams that only prints the stack
 * trace.
 */
final class ErrorLogger extends t_2 implements l_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    public final void printError(Throwable th) {
        th.printStackTrace();
    }

    @Override
    public Object k(Object obj) {
        printError((Throwable) obj);
        return g0_2.a;
    }
}
