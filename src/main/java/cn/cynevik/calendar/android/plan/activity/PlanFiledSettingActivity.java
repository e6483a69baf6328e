package cn.cynevik.calendar.android.plan.activity;

import app.fragment.FragmentHostActivity;

import plan.ui.PlanFieldSettingFragment;

/**
 * Archive settings of the plan list: auto filing and the time after which done plans are filed.
 */
public final class PlanFiledSettingActivity extends FragmentHostActivity {
   public PlanFiledSettingActivity() {
      super(new PlanFieldSettingFragment());
   }
}
