/*
 * Hosts PlanCategoryEditFragment in the shared container layout, either for an existing category
 * id or with null for a new one. Companion.start leaves the cate_id extra out when the id is null,
 * and onCreate reads a missing extra as -110 and turns it back into null.
 */
package cn.cynevik.calendar.android.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import plan.ui.PlanCategoryEditFragment;

import app.util.AppUtils;

public final class PlanEditCategoryActivity extends BaseActivity {
   public static final Companion companion = new Companion(null);

   @Override
   protected int getLayoutId() {
      return R.layout.activity_common_fragment_layout;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppUtils.setTransparentStatusBar(this);
      // The fragment is added only on first creation; after recreation the fragment manager
      // restores it, so adding it again would stack a second copy.
      if (savedInstanceState == null) {
         // -110 marks a missing category id, i.e. a new category
         long cateId = this.getIntent().getLongExtra("cate_id", -110L);
         // Because of this check, a real category id of -110 would also reach the fragment as
         // null.
         this.getSupportFragmentManager().beginTransaction().add(R.id.container, PlanCategoryEditFragment.Companion.newInstance(cateId == -110L ? null : Long.valueOf(cateId))).commit();
      }

   }

   public static final class Companion {
      public final void start(Context context, Long cateId) {
         Intent intent = new Intent(context, PlanEditCategoryActivity.class);
         // The extra is left out rather than written as a placeholder, so the reader's default of
         // -110 applies.
         if (cateId != null) {
            intent.putExtra("cate_id", cateId.longValue());
         }

         context.startActivity(intent);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // default-argument bridge: bit 2 of the mask drops the category id
      public static void start$default(Companion companion, Context context, Long cateId, int mask, Object unused) {
         companion.start(context, (mask & 2) != 0 ? null : cateId);
      }
   }
}
