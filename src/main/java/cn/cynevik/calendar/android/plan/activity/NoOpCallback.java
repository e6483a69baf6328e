package cn.cynevik.calendar.android.plan.activity;

import androidx.fragment.app.e_2;

import cp.l_2;

import dp.t_2;

import oo.g0_2;

// callback that ignores the activity handed back to it
final class NoOpCallback extends t_2 implements l_2 {
   public static final NoOpCallback INSTANCE = new NoOpCallback();

   NoOpCallback() {
      super(1);
   }

   public final void invoke(e_2 it) {
   }

   /**
    * The cast throws ClassCastException for anything other than e_2, and g0_2.a is returned for
    * every input.
    */
   @Override
   public Object k(Object p1) {
      this.invoke((e_2) p1);
      return g0_2.a;
   }
}
