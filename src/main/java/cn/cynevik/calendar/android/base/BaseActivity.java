/*
 * Base for the app's activities: before super.onCreate it reads the theme mode and dark flag from
 * AppSettings and sets the matching style, then inflates getLayoutId, binds the optional back icon
 * and title with ButterKnife and makes the back icon finish the activity. On the first onStart
 * after applyTheme it loads the theme attributes and passes them to handleResult, which sets the
 * status bar icon appearance. The onFinish hook runs at most once: from onPause or onStop when
 * finishing, or else from onDestroy.
 */
package cn.cynevik.calendar.android.base;

import cn.cynevik.android.R;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.language.ThemeAttrs;
import app.prefs.AppSettings;

import app.util.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @BindView(R.id.iv_left)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView title;


    /**
     * darkMode and themeMode are cached by applyTheme, and firstStart tells onStart to deliver the
     * theme result once.
     */
    protected boolean darkMode, firstStart;
    protected int themeMode;

    /**
     * Guards onFinish so that, of the three lifecycle callbacks that can reach finishOnce, only
     * the first triggers it.
     */
    private boolean finished = false;

    private void finishOnce() {
        if (finished) return;
        finished = true;
        onFinish();
    }

    protected abstract int getLayoutId();

    protected void applyStatusBarPadding(View statusBar) {
        if (statusBar != null) {
            int statusHeight = AppUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            // Adds the status bar height to both the height and the top padding, so a 48 px bar
            // under a 24 px status bar becomes 72 px with its content pushed down by 24. A
            // wrap_content or match_parent height keeps its value and grows by the padding alone.
            // Calling this twice on one view adds the height twice.
            if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT
                    && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height += statusHeight;
            }
            statusBar.setLayoutParams(params);
            statusBar.setPadding(statusBar.getPaddingLeft(), statusBar.getPaddingTop() + statusHeight,
                    statusBar.getPaddingRight(), statusBar.getPaddingBottom());
        }
    }

    public void setTitleText(String title) {
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    /**
     * Runs on every getResources call, so a fresh default configuration is applied to the
     * resources each time before they are returned.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Apply a default configuration (e.g. font scale 1.0) to the resources
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    protected void initBackButton() {
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A second tap while the activity is already finishing neither asks canFinish
                    // nor calls finish again.
                    if (!BaseActivity.this.isFinishing()) {
                        if (canFinish()) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // views use it.
        applyTheme();
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips inflation and binding, leaving ivBack and title null, so
        // initBackButton and setTitleText do nothing.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        initData();
        initBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached on every destroy, so onFinish also runs when isFinishing was false in both
        // onPause and onStop.
        finishOnce();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            finishOnce();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // firstStart is set by applyTheme in onCreate, so later restarts of the same instance skip
        // the theme reload.
        if (firstStart) {
            firstStart = false;
            handleResult(ThemeAttrs.loadTheme(this,
                            new AppSettings(this).getThemeMode()),
                    null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            finishOnce();
        }
    }

    /**
     * Overrides the framework version without calling super, so only the bound title view changes.
     */
    @Override
    public void setTitle(int titleId) {
        if (title != null) {
            title.setText(titleId);
        }
    }

    protected void applyTheme() {
        AppSettings settings = new AppSettings(this);
        int theme = settings.getThemeMode();
        darkMode = settings.isDarkMode();
        themeMode = theme;
        setTheme(ThemeAttrs.getThemeStyleRes(theme));
        firstStart = true;
    }

    private void initData() {
    }

    /**
     * Reads the themeMode cached in onCreate, so a mode changed later in AppSettings is seen only
     * after the activity is recreated.
     */
    public boolean isNightTheme() {
        int mode = themeMode;
        return mode == 20;
    }

    public boolean isThemeFlagSet() {
        return darkMode;
    }

    /**
     * Returning false makes the back icon ignore clicks.
     */
    protected boolean canFinish() {
        return true;
    }

    protected void onFinish() {
    }

    /**
     * Called from onStart with a null message. A beach or light theme gets light status bar
     * styling through AppUtils. Always returns false here.
     */
    public boolean handleResult(ThemeAttrs result, String message) {
        boolean isLightTheme = result.isBeachOrLightTheme();
        AppUtils.setLightStatusBar(this, isLightTheme);
        return false;
    }

    public int getThemeMode() {
        return themeMode;
    }
}
