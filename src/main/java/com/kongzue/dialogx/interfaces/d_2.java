/*
 * Abstract accessor for the inner type a_2, which returns a boolean, ints selected by alpha or
 * dark-theme flags, and a g_2 built for a Context.
 */
package com.kongzue.dialogx.interfaces;

import android.content.Context;

public abstract class d_2 {

    public abstract a_2 a();

    public abstract class a_2 {

        public abstract boolean a();

        public abstract int b(boolean alpha);

        public abstract int c();

        public abstract int d(boolean isDarkTheme);

        public abstract int e(boolean isDarkTheme);

        public abstract g_2 f(Context context, boolean isLight);
    }
}
