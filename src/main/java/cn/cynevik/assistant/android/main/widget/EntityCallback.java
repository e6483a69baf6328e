/*
 * Kotlin one-argument function object that writes each RemindEntity it receives into a shared
 * ObjectRef, so a caller can read the last delivered value from that ref after subscribing.
 */
package cn.cynevik.assistant.android.main.widget;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.Unit;

final class EntityCallback extends Lambda implements Function1 {
    final ObjectRef<RemindEntity> entityRef;

    EntityCallback(ObjectRef<RemindEntity> entityRef) {
        super(1);
        this.entityRef = entityRef;
    }

    public final void accept(RemindEntity remindEntity) {
        this.entityRef.element = remindEntity;
    }

    @Override
    public Object invoke(Object remindEntity) {
        accept((RemindEntity) remindEntity);
        return Unit.INSTANCE;
    }
}
