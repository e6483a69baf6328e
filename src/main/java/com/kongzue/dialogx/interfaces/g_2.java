/*
 * Interface of no-argument calls, a dim-amount call, and two g_2-returning calls taking a style or
 * a dismiss Runnable.
 */
package com.kongzue.dialogx.interfaces;

public interface g_2 {

    void e();

    void f();

    void g(float dimAmount);

    g_2 h(int style);

    void i();

    void j();

    g_2 k(Runnable onDismissCallback);

    void l();

}
