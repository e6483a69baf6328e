package app.paging;

import cp.a_2;
import oo.g0_2;
import op.l0_2;
import qp.z_2;
import so.d_2;

/**
 * T is passed on only to z_2. This interface adds just the method f.
 */
public interface y0_2<T> extends l0_2, z_2<T> {
    Object f(a_2<g0_2> callback, d_2<? super g0_2> continuation);
}
