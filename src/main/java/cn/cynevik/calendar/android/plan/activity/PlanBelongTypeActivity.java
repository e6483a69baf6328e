/*
 * An activity that hands a new PlanCateManageFragment to FragmentHostActivity each time it is
 * constructed.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.fragment.FragmentHostActivity;

import plan.ui.PlanCateManageFragment;

public final class PlanBelongTypeActivity extends FragmentHostActivity {
   public PlanBelongTypeActivity() {
      super(new PlanCateManageFragment());
   }
}
