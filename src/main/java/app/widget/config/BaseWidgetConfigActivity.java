/*
 * Base screen for configuring a home-screen widget. From creation on it reports a cancelled result
 * carrying the widget id, so leaving by any path that does not set another result counts as
 * cancelled. Back presses and deletion of the widget both end in that cancel and finish. While
 * alive it listens on the event bus for widget deletions. finishOnce unregisters it and disposes
 * the held subscription a single time, whether it is reached from onStop while finishing or from
 * onDestroy.
 */
package app.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.event.IntEvent;
import app.language.ThemeAttrs;
import app.dialog3.CustomAlertDialog;
import image.glide.GlideApp;
import options.ImageOptions;
import app.util.AppUtils;
import app.util.EventBusHelper;

public abstract class BaseWidgetConfigActivity extends BaseActivity {

    /**
     * Guard flag that lets the teardown in finishOnce run only once.
     */
    private boolean released;
    private io.reactivex.disposables.Disposable disposable;

    private void finishOnce() {
        if (released) {
            return;
        }
        released = true;
        if (disposable != null) {
            disposable.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAppWidgetDeleteEvent(IntEvent event) {
        // AppWidgetManager.INVALID_APPWIDGET_ID is 0, so the non-zero check keeps a screen opened
        // without an id from reacting to events that carry 0.
        if (event.getValue() != 0 && event.getValue() == getWidgetId()) {
            // The dialog cannot be dismissed and has one button, so the only way out is to exit
            // with a cancelled result.
            CustomAlertDialog.newBuilder(this)
                    .setOneButton(true)
                    .setMessageText("桌面小组件已被移除！")
                    .setGravity(Gravity.CENTER)
                    .makeNonDismissable()
                    .setPositiveColor(R.color.red8)
                    .setPositiveButton("退出", (dialog, which) -> {
                        dialog.dismiss();
                        final Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
                        setResult(RESULT_CANCELED, resultValue);
                        finish();
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the confirm button sets the cancelled result and
        // closes, while the negative button has no action attached.
        CustomAlertDialog.newBuilder(this)
                .setMessageText("要放弃编辑吗？")
                .setNegativeButton("取消", null)
                .setPositiveColor(R.color.red0)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    final Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
                    setResult(RESULT_CANCELED, resultValue);
                    finish();
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the cancelled result before any user action means the widget host receives a
        // cancel if the screen closes without a later result.
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
        setResult(RESULT_CANCELED, resultValue);
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnce();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown starts as soon as the finishing screen stops, instead of waiting for onDestroy;
        // finishOnce keeps the later onDestroy call from repeating it.
        if (isFinishing()) {
            finishOnce();
        }
    }

    protected final void loadWallpaper(ImageView wallpaperImageView) {
        // Memory and disk caching are both skipped, so each call loads the image anew; the
        // shortcut background drawable shows until it arrives.
        GlideApp.with(this).load("wallpaper")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(ImageOptions.getDefaultOptions())
                .placeholder(R.drawable.img_shortcut_bg)
                .into(wallpaperImageView);
    }

    @Override
    protected void applyTheme() {
        setTheme(ThemeAttrs.getThemeStyleRes(21));
        AppUtils.setLightStatusBar(this, true);
    }

    protected final int getWidgetId() {
        // Read from the launching intent on every call; without an intent or the extra, the result
        // is AppWidgetManager.INVALID_APPWIDGET_ID.
        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Intent intent = getIntent();
        if (intent != null) {
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return mAppWidgetId;
    }
}
