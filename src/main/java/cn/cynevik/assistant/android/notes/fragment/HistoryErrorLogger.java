package cn.cynevik.assistant.android.notes.fragment;

import dp.t_2;

import oo.g0_2;

/** @see NoteShareAddMemberFragment2#loadHistoryMembers() */
final class HistoryErrorLogger extends t_2 implements cp.l_2 {
    public static final HistoryErrorLogger INSTANCE = new HistoryErrorLogger();

    HistoryErrorLogger() {
        super(1);
    }

    /**
     * Printing the stack trace is the only handling of a history load error.
     */
    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public Object k(Object object) {
        this.logError((Throwable) object);
        return g0_2.a;
    }
}
