/*
 * Hosts a MyPlansFragment in the shared container layout, built once from four intent extras:
 * cate_id, cate_title, cate_editable and cate_icon_type. The Companion has no start method, so
 * callers must put these extras into the intent themselves.
 */
package cn.cynevik.calendar.android.plan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import plan.ui.MyPlansFragment;

public final class PlanListActivity extends BaseActivity {
   public static final Companion companion = new Companion(null);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The fragment is added only on first creation; after recreation the restored fragment is
      // reused, so there is no duplicate.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         MyPlansFragment.Factory factory = MyPlansFragment.FACTORY;
         // A missing cate_id reads as 0; below, cate_editable defaults to false and cate_icon_type
         // to -110.
         long longExtra = this.getIntent().getLongExtra("cate_id", 0L);
         String stringExtra = this.getIntent().getStringExtra("cate_title");
         // the title extra is required
         Intrinsics.checkNotNull(stringExtra);
         // If cate_title is missing, the checkNotNull above throws a NullPointerException before
         // this transaction is committed.
         transaction.add(R.id.container, factory.newInstance(longExtra, stringExtra, this.getIntent().getBooleanExtra("cate_editable", false), this.getIntent().getIntExtra("cate_icon_type", -110))).commit();
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_common_fragment_layout;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
