/*
 * An activity that hands a new PlanFiledFragment to FragmentHostActivity each time it is
 * constructed.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.fragment.FragmentHostActivity;

import plan.ui.PlanFiledFragment;

public final class PlanFiledActivity extends FragmentHostActivity {
   public PlanFiledActivity() {
      super(new PlanFiledFragment());
   }
}
