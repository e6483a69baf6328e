/*
 * Kotlin one-argument function object that passes each value to the wrapped onNext function and
 * returns Unit. SubscribePresenter builds one for each main-thread-only subscription.
 */
package app.base2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class NextConsumerB
        extends Lambda
        implements Function1 {

    final Function1 onNext;

    NextConsumerB(Function1 onNext) {
        super(1);
        this.onNext = onNext;
    }


    @Override
    public Object invoke(Object value) {
        this.accept(value);
        return Unit.INSTANCE;
    }


    public final void accept(Object it) {
        this.onNext.invoke(it);
    }
}
