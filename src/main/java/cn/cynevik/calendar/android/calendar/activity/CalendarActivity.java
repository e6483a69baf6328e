/*
 * Hosts one calendar fragment inside a drawer layout and forwards every drawer operation of
 * DrawerContract to a single DrawerController. onCreate hands the controller the drawer layout,
 * the drawer container view and the fragment manager once super.onCreate has run. Back presses
 * close an open drawer before any normal back handling. Theme results switch the status bar icon
 * style.
 */
package cn.cynevik.calendar.android.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.base.SingleFragmentActivity;
import app.drawer.DrawerContract;
import app.drawer.DrawerController;
import app.drawer.FragmentHost;
import app.calendar.drawer.CalendarFragment;
import app.language.ThemeAttrs;
import app.util.AppUtils;

import cn.cynevik.android.R;

public final class CalendarActivity extends SingleFragmentActivity<CalendarFragment> implements DrawerContract {

    /**
     * Every drawer method below goes through this one controller, which only receives its views in
     * onCreate.
     */
    private final DrawerController drawerHelper = new DrawerController();

    /**
     * Only theme id 21 asks for a light status bar; 20 and any other id get the non-light style.
     */
    private void applyTheme(int themeId) {
        if (themeId == 20) {
            AppUtils.setLightStatusBar(this, false);
        } else if (themeId == 21) {
            AppUtils.setLightStatusBar(this, true);
        } else {
            AppUtils.setLightStatusBar(this, false);
        }
    }

    @Override
    public boolean handleResult(ThemeAttrs themeStyles, String style) {
        // A non-null theme is handled here and reported as consumed; only a null one reaches the
        // superclass.
        if (themeStyles != null) {
            applyTheme(themeStyles.getThemeId());
            return true;
        }
        return super.handleResult(themeStyles, style);
    }

    @Override
    public void setFragmentHost(FragmentHost drawerProvider) {
        drawerHelper.handleFragment(drawerProvider);
    }

    @Override
    public void addOpenedListener(DrawerContract.DrawerOpenedListener listener) {
        drawerHelper.setOnOpenedListener(listener);
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press, so the activity is left only when the drawer is
        // already closed.
        if (drawerHelper.isDrawerOpen()) {
            drawerHelper.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate; both views, the fragment manager and a null last
        // argument go to init.
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        View view = findViewById(R.id.drawer_container);
        drawerHelper.init(layout, view, getSupportFragmentManager(), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected CalendarFragment createFragment(Intent intent) {
        // The intent is not read, so every launch builds the fragment with the same arguments,
        // false and 2.
        return CalendarFragment.Companion.newInstance(false, 2);
    }

    @Override
    public void setFragmentFactory(DrawerContract.FragmentFactory factory) {
        drawerHelper.showFragment(factory);
    }

    @Override
    public void closeDrawer() {
        drawerHelper.closeDrawer();
    }

    @Override
    public boolean isDrawerOpen() {
        return drawerHelper.isDrawerOpen();
    }

    @Override
    public void openDrawer() {
        drawerHelper.openDrawer();
    }
}
