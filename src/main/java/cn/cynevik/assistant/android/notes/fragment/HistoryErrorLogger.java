/*
 * Error handler for the share-history loading stream in NoteShareAddMemberFragment2: invoke casts
 * its argument to Throwable, prints the stack trace and returns Unit to meet the Function1
 * contract.
 */
package cn.cynevik.assistant.android.notes.fragment;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/** @see NoteShareAddMemberFragment2#loadHistoryMembers() */
final class HistoryErrorLogger extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final HistoryErrorLogger INSTANCE = new HistoryErrorLogger();

    HistoryErrorLogger() {
        super(1);
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public Object invoke(Object object) {
        this.logError((Throwable) object);
        return Unit.INSTANCE;
    }
}
