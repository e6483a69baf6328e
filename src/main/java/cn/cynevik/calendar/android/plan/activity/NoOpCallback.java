package cn.cynevik.calendar.android.plan.activity;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

// callback that ignores the activity handed back to it
final class NoOpCallback extends Lambda implements Function1 {
   public static final NoOpCallback INSTANCE = new NoOpCallback();

   NoOpCallback() {
      super(1);
   }

   public final void invoke(FragmentActivity it) {
   }

   /**
    * The cast throws ClassCastException for anything other than FragmentActivity, and Unit.INSTANCE is returned for
    * every input.
    */
   @Override
   public Object invoke(Object p1) {
      this.invoke((FragmentActivity) p1);
      return Unit.INSTANCE;
   }
}
