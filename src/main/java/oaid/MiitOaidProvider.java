/*
 * Creates a wf.a_2 helper once and caches as supported whether its a call returned 1; each call
 * then returns f() only when both supported and h() hold, otherwise null.
 */
package oaid;

import android.content.Context;

public class MiitOaidProvider implements se.a_2 {
    public wf.a_2 helper;
    public boolean initialized;
    public boolean supported;

    public MiitOaidProvider() {
        this.initialized = false;
        this.supported = false;
    }

    @Override
    public String a(Context context) {
        if (context == null) return null;
        if (!this.initialized) {
            this.helper = new wf.a_2();
            this.supported = this.helper.a(context, null) == 1;
            this.initialized = true;
        }
        we.a_2.c("getOAID", "isSupported", this.supported);
        return this.supported && this.helper.h() ? this.helper.f() : null;
    }
}
