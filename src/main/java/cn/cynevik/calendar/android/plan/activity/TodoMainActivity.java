package cn.cynevik.calendar.android.plan.activity;

import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import plan.ui.PlanFragment;

/**
 * The to-do screen that the minimal main screen opens from its to-do entry: the plan page on its
 * own, not as a tab of the main screen.
 */
public final class TodoMainActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState == null) {
         getSupportFragmentManager().beginTransaction()
                 .add(R.id.container, PlanFragment.Companion.newInstance(false)).commit();
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_common_fragment_layout;
   }
}
