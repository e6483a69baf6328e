/*
 * Hosts one fragment of type T inside the dialog-like window set up by BaseWindowActivity. Whether
 * a saved state exists decides if the fragment is created from the intent or looked up in
 * R.id.container. Intents, theme results and back presses are then passed to that fragment.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import app.language.ThemeAttrs;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

public abstract class SingleFragmentWindowActivity<T extends BaseFragment> extends BaseWindowActivity {
    private T fragment;

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String event) {
        super.handleResult(themeAttrs, event);
        T fragment = getFragment();
        // Theme results reach the fragment only once it is added, and the activity reports every
        // event as handled.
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
        if (fragment.useCustomTitle()) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // A null state means a fresh start, so the fragment is created and added. Otherwise the
        // fragment manager has restored it, and it is found by container id.
        if (savedInstanceState == null) {
            fragment = createFragment(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (T) getSupportFragmentManager().findFragmentById(R.id.container);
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

    protected abstract T createFragment(Intent intent);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }

}
