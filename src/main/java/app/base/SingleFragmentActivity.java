/*
 * Hosts one fragment of type T in R.id.container. onCreate either reuses a fragment already in the
 * container or adds one built by createFragment, and later intents, theme results and back presses
 * are passed to that fragment.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.language.ThemeAttrs;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

public abstract class SingleFragmentActivity<T extends BaseFragment> extends BaseActivity {
    private T fragment;

    /**
     * Builds the fragment from the launching intent; it is called only when the container holds no
     * fragment yet.
     */
    protected abstract T createFragment(Intent intent);

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String event) {
        super.handleResult(themeAttrs, event);
        T fragment = getFragment();
        // The event goes to the fragment only when isAdded() is true. The activity always reports
        // it as handled.
        if (null != fragment && fragment.isAdded()) {
            fragment.handleFragmentResult(themeAttrs, event);
        }
        return true;
    }

    protected T getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        T fragment = getFragment();
        // When the fragment reports a custom title, the back press is consumed and the activity
        // stays open.
        if (fragment.useCustomTitle()) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate and before the fragment is attached.
        setupWindow();
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation the fragment manager has already restored the old fragment, so reusing
        // it avoids adding a second copy. The cast assumes the container holds a T.
        if (oldFragment != null) {
            fragment = (T) oldFragment;
        } else {
            fragment = createFragment(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != fragment) {
            fragment.onNewIntentData(intent);
        }
    }

    protected void setupWindow() {
        AppUtils.setTransparentStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }
}
