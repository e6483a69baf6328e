/*
 * Base activity that shows a single fragment, given at construction, inside the common container
 * layout, applying the activity theme after the base setup.
 */
package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import ui.ActivityThemeHelper;

public abstract class FragmentHostActivity extends BaseActivity {
    private final Fragment fragment;

    public FragmentHostActivity(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemeHelper.getInstance().with(this).apply();
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .commit();
        }
    }
}
