/*
 * Error-side partner of EntityCallback: a one-argument function that, given a Throwable, sets the
 * shared ObjectRef to null and otherwise ignores the error.
 */
package cn.cynevik.assistant.android.main.widget;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.Unit;

final class ErrorCallback extends Lambda implements Function1 {
    final ObjectRef<RemindEntity> entityRef;

    ErrorCallback(ObjectRef<RemindEntity> entityRef) {
        super(1);
        this.entityRef = entityRef;
    }

    public final void clearEntity(Throwable throwable) {
        // Clearing the ref makes loadSetting pass a null entity, so a failed load renders like
        // having no reminder.
        this.entityRef.element = null;
    }

    @Override
    public Object invoke(Object throwable) {
        clearEntity((Throwable) throwable);
        return Unit.INSTANCE;
    }
}
