/*
 * Shows a screen whose whole content comes from the activity_demo_layout resource.
 */
package cn.cynevik.assistant.android.main;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

public class DemoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo_layout;
    }
}
