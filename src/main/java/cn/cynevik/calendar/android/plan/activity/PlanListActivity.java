package cn.cynevik.calendar.android.plan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import dp.j_2;
import dp.s_2;

import plan.ui.MyPlansFragment;

public final class PlanListActivity extends BaseActivity {
   public static final Companion companion = new Companion(null);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs only on first creation, so a recreated activity does not add a second fragment.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().l();
         MyPlansFragment.Factory factory = MyPlansFragment.FACTORY;
         long longExtra = this.getIntent().getLongExtra("cate_id", 0L);
         String stringExtra = this.getIntent().getStringExtra("cate_title");
         // the title extra is required
         s_2.c(stringExtra);
         // Missing extras default to cate_id 0, cate_editable false and cate_icon_type -110.
         transaction.b(R.id.container, factory.newInstance(longExtra, stringExtra, this.getIntent().getBooleanExtra("cate_editable", false), this.getIntent().getIntExtra("cate_icon_type", -110))).i();
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_common_fragment_layout;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(j_2 marker) {
         this();
      }
   }
}
