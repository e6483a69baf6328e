/*
 * Generic interface joining two supertypes and adding one method that takes a no-argument callback
 * and a coroutine Continuation.
 */
package app.paging;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import op.l0_2;
import qp.z_2;
import kotlin.coroutines.Continuation;

public interface y0_2<T> extends l0_2, z_2<T> {
    Object f(Function0<Unit> callback, Continuation<? super Unit> continuation);
}
