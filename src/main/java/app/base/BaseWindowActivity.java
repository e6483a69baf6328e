/*
 * Shapes the activity's window like a dialog. After the base onCreate, the window gets a gravity,
 * decor padding, a transparent decor background and any layout-parameter edits from subclasses.
 * Its theme is the dialog style mapped from the saved theme id.
 */
package app.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.Color;

import app.language.ThemeAttrs;
import app.prefs.AppSettings;

import cn.cynevik.calendar.android.base.BaseActivity;

public abstract class BaseWindowActivity extends BaseActivity {
    private void applyWindowParams() {
        Window window = getWindow();
        // Without a window there is nothing to configure, so every setting is skipped.
        if (window == null) {
            return;
        }
        window.setGravity(getWindowGravity());
        int[] padding = getWindowPadding();
        window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        // A transparent colour, so the padded decor area shows nothing of its own.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // The attributes are edited and then passed back through setAttributes, because edits to
        // them only take effect once reapplied.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        adjustWindowParams(layoutParams);
        window.setAttributes(layoutParams);
    }

    /**
     * The order is left, top, right, bottom, as setPadding reads it, so an override must return at
     * least four values.
     */
    protected int[] getWindowPadding() {
        return new int[]{0, 0, 0, 0};
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowParams();
    }

    @Override
    protected void applyTheme() {
        AppSettings prefs = new AppSettings(this);
        int theme = prefs.getThemeId();
        setTheme(ThemeAttrs.getDialogStyleRes(theme));
    }

    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    protected void adjustWindowParams(WindowManager.LayoutParams params) {

    }
}
