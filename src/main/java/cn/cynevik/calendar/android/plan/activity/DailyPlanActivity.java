/*
 * Hosts a DailyPlanFragment for one plan category and an optional tag. Companion.start puts the
 * cate_id and tag extras into the intent, and createFragment copies them into the fragment's
 * argument bundle under the same keys.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import plan.ui.DailyPlanFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DailyPlanActivity extends SingleFragmentActivity<DailyPlanFragment> {
   public static final Companion companion = new Companion(null);

   @Override
   protected DailyPlanFragment createFragment(Intent intent) {
      DailyPlanFragment fragment = new DailyPlanFragment();
      Bundle args = new Bundle();
      // A missing cate_id falls back to the collect-box category id.
      args.putLong("cate_id", intent.getLongExtra("cate_id", PlanCateIds.ID_COLLECT_BOX.longValue()));
      // getStringExtra returns null when the extra is absent, so the fragment can get a null tag.
      args.putString("tag", intent.getStringExtra("tag"));
      fragment.setArguments(args);
      return fragment;
   }

   public static final class Companion {
      /**
       * Starts the activity directly from the given context with a new Intent and no extra flags.
       */
      public final void start(Context context, long cateId, String tag) {
         Intent intent = new Intent(context, DailyPlanActivity.class);
         intent.putExtra("cate_id", cateId);
         intent.putExtra("tag", tag);
         context.startActivity(intent);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
