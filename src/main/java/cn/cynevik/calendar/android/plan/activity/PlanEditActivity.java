/*
 * Opens PlanEditFragment for a plan found by its local id only. Companion.start puts the id into a
 * bundle, and createFragment passes it on with a server id of 0.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Unit;

import plan.ui.PlanEditFragment;

import app.util.AppUtils;
import app.util.KeyboardHeightAdjuster;

public final class PlanEditActivity extends SingleFragmentActivity<PlanEditFragment> {
   public static final Companion companion = new Companion(null);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Attached after super.onCreate so that the content view exists.
      KeyboardHeightAdjuster.attach(this.findViewById(android.R.id.content));
   }

   @Override
   protected PlanEditFragment createFragment(Intent intent) {
      // A missing id reads as 0.
      long longExtra = intent.getLongExtra("id", 0L);
      return PlanEditFragment.Companion.newInstance(longExtra, 0);
   }

   public static final class Companion {
      public final void start(Context context, long planId) {
         Bundle b = new Bundle();
         b.putLong("id", planId);
         // This value is never used.
         Unit unit = Unit.INSTANCE;
         AppUtils.launchActivity(context, PlanEditActivity.class, b);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
