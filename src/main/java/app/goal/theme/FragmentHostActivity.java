/*
 * Hosts one fragment, given to the constructor, inside the shared fragment layout. On first
 * creation it hands the fragment the intent's "fragment_bundle" extra as arguments and adds it to
 * the container. On recreation it skips this step.
 */
package app.goal.theme;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public abstract class FragmentHostActivity extends BaseActivity {
    private final Fragment fragment;

    public FragmentHostActivity(final Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this);
        // Skipped when state is restored, because the fragment manager re-adds its saved fragments
        // itself and adding here again would stack a second copy.
        if (savedInstanceState == null) {
            fragment.setArguments(getIntent().getBundleExtra("fragment_bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
