/*
 * Hosts an AlarmSettingFragment built from four intent extras: index, ext, tag and all_day_mode.
 * The Companion has no start method, so callers must put these extras into the intent themselves.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import plan.ui.AlarmSettingFragment;

public final class PlanAlarmActivity extends SingleFragmentActivity<AlarmSettingFragment> {
   public static final Companion companion = new Companion(null);

   @Override
   protected AlarmSettingFragment createFragment(Intent intent) {
      AlarmSettingFragment.Companion factory = AlarmSettingFragment.Companion;
      // When absent, index defaults to 0 and ext to false; all_day_mode below also defaults to
      // false.
      int intExtra = intent.getIntExtra("index", 0);
      boolean booleanExtra = intent.getBooleanExtra("ext", false);
      String stringExtra = intent.getStringExtra("tag");
      // the tag extra is required
      Intrinsics.checkNotNull(stringExtra);
      // If tag is missing, checkNotNull throws a NullPointerException before the fragment is
      // built.
      return factory.newInstance(intExtra, booleanExtra, stringExtra, intent.getBooleanExtra("all_day_mode", false));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
