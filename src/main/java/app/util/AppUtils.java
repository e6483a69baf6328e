/*
 * Static Android helpers that start screens and other apps through intents, change status and
 * navigation bar appearance, write to the clipboard, scale an ImageView with a matrix, convert dp
 * and byte counts, read theme attributes and check installed packages. Several helpers use
 * WMApplication.getInstance() as their context instead of a caller's, so that instance must be
 * available when they run. The two main-screen launchers choose MinimalMainActivityV2 or
 * MainActivity from AppSettings.isMinimalMode on every call. Most methods after the alias divider
 * only forward to the core helpers under other names.
 */
package app.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;

import java.text.DecimalFormat;

public class AppUtils {
    
    /**
     * 调起第三方应用
     *
     * @param context  context
     * @param uri      uri
     * @param mimeType mime type
     */
    public static void openUri(Context context, Uri uri, String mimeType) {
        // Every failure, including no app able to view the URI, is printed and ignored, so callers
        // get no signal that nothing opened.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context start the chooser, and the read grant passes
            // URI access on to whichever app is picked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 打开某个应用市场
     *
     * @param activity activity
     * @param market   chooser title
     */
    public static void openAppMarket(Activity activity, String market) {
        // The market argument is only the chooser title; the details URI is fixed, and a missing
        // store app is printed and ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=cn.cynevik.android"));
            activity.startActivity(Intent.createChooser(intent, market));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void checkNotMainThread() throws IllegalStateException {
        // Compares the calling thread with the main looper's thread and throws
        // IllegalStateException on a match, so blocking work can guard itself.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("不允许在主线程调用该方法，请将调用该方法的代码移动到工作线程。");
        }
    }
    
    public static void sendEmail(Activity activity, String email) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the handlers to email apps; a missing
            // handler is printed and ignored.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            Uri data = Uri.parse("mailto:" + email);
            intent.setData(data);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setLightNavigationBar(Window window, boolean isLight) {
        // The light navigation bar flag exists from API 26 (O), so older versions return with the
        // window unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Starts from the current flags so only the light navigation bit is set or cleared and all
        // other visibility bits are kept.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
    
    /**
     * Change the color of the status bar at the top of the phone
     *
     * @param activity activity
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with translucent status cleared and system bar
        // background drawing enabled, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
    
    /**
     * Set the status bar transparent
     *
     * @param activity activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        
        View decorView = window.getDecorView();
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar and LAYOUT_STABLE keeps insets
        // steady; they are OR'd in, so no existing flag is cleared.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
    }
    
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Returns unchanged on API 23 and below, so only API 24 and later are touched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flag = decorView.getSystemUiVisibility();
        // These two early returns skip setSystemUiVisibility when the light status bit already
        // matches the request.
        if (light && (flag & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            return;
        }
        if (!light && (flag & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            return;
        }
        if (light) {
            decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(flag & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }
    
    public static boolean copyText(String text) {
        // Uses the application context; returns false only when no clipboard service is returned.
        ClipboardManager clipboardManager = (ClipboardManager) WMApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // A null text is stored as an empty string rather than passed on.
            ClipData clipData = ClipData.newPlainText(null, text == null ? "" : text);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }
        return false;
    }
    
    public static boolean copyHtml(String text, String html) {
        ClipboardManager clipboardManager = (ClipboardManager) WMApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Stores the plain text next to the HTML, both replaced by empty strings when null, so
            // pasting into a plain field still has text.
            ClipData clipData = ClipData.newHtmlText(null, text == null ? "" : text, html == null ? "" : html);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }
        return false;
    }
    
    /**
     * Scale an ImageView's drawable to fill the view, centered horizontally and aligned to the top.
     *
     * @param view view
     */
    public static void centerCropImage(ImageView view) {
        // A null view or drawable does nothing; a view not yet laid out (width 0) waits for the
        // next global layout.
        if (view != null && view.getDrawable() != null) {
            if (view.getWidth() == 0) {
                ViewTreeObserver vto = view.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before applying, so the matrix is set once
                        // and not on every later layout.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        applyCenterCrop(view);
                    }
                });
            } else {
                applyCenterCrop(view);
            }
        }
    }
    
    private static void applyCenterCrop(ImageView view) {
        if (view == null || view.getDrawable() == null) {
            return;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int drawableWidth = view.getDrawable().getIntrinsicWidth();
        int drawableHeight = view.getDrawable().getIntrinsicHeight();
        
        // Any zero size would make the scale divide by zero or mean nothing, so the view is left
        // as it is.
        if (viewWidth == 0 || viewHeight == 0 || drawableWidth == 0 || drawableHeight == 0) {
            return;
        }
        
        Matrix matrix = new Matrix();
        float scale;
        float dx = 0, dy = 0;
        // Compares aspect ratios by cross-multiplying instead of dividing; e.g. view 100x100 and
        // drawable 200x100 gives 20000 > 10000, scale 1.0 and dx (100 - 200) / 2 = -50, so both
        // sides are cropped equally.
        if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
            scale = (float) viewHeight / (float) drawableHeight;
            dx = (viewWidth - drawableWidth * scale) * 0.5f;
        } else {
            // A taller drawable is scaled to the view width with dy 0, so it stays top-aligned and
            // the overflow is cut at the bottom; e.g. drawable 100x200 in 100x100 keeps the top
            // 100 rows.
            scale = (float) viewWidth / (float) drawableWidth;
        }
        matrix.setScale(scale, scale);
        // dx is rounded to a whole pixel before translating.
        matrix.postTranslate(Math.round(dx), dy);
        // The image matrix is applied only under the MATRIX scale type, so it is set here as well.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
    }
    
    public static int dpToPx(float dpValue) {
        // The cast truncates toward zero, e.g. 1.5 px becomes 1.
        return (int) dpToPixels(dpValue);
    }
    
    public static void launchActivity(Context context, Class activityClz) {
        launchActivity(context, activityClz, null);
    }

    public static void launchActivity(Context context, Class activityClz, Bundle extras) {
        // Extras are optional; a null Bundle adds nothing.
        Intent intent = new Intent(context, activityClz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context requires NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchMainActivity(Context context, Bundle extras) {
        // Settings are read fresh on each call, so a mode change applies to the next launch.
        AppSettings settings = new AppSettings(context);
        if (settings.isMinimalMode()) {
            AppUtils.launchActivity(context, MinimalMainActivityV2.class, extras);
        } else {
            AppUtils.launchActivity(context, MainActivity.class, extras);
        }
    }

    public static void launchMainWithIntent(Context context, Intent intent) {
        AppSettings settings = new AppSettings(context);
        if (settings.isMinimalMode()) {
            // setClass only replaces the target component; the intent's action, data, extras and
            // flags are kept.
            intent.setClass(context, MinimalMainActivityV2.class);
        } else {
            intent.setClass(context, MainActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static float dpToPixels(float dp) {
        // Converts with the application's display metrics, not those of any caller context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, WMApplication.getInstance().getResources().getDisplayMetrics());
    }
    
    public static String formatFileSize(long size) {
        // Returns only the number, without a unit: below 1024 the raw count, then KB, MB or GB
        // with one decimal; e.g. 512 gives "512" and 1536 gives "1.5", so the caller must know
        // which range applies.
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        if (size < 1024) {
            return (size) + "";
        } else if (size < 1024 * 1024) {
            return (df.format(((float) size) / 1024)) + "";
        } else if (size < 1024 * 1024 * 1024) {
            return (df.format(((float) size) / 1024 / 1024)) + "";
        } else {
            return (df.format(((float) size) / 1024 / 1024 / 1024)) + "";
        }
    }
    
    public static int getStatusBarHeight(Context ct) {
        if (ct == null) {
            return 0;
        }
        int statusBarHeight = 0;
        Resources resources = ct.getResources();
        // getIdentifier returns 0 when the platform has no such resource, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }
    
    public static int getThemeColor(Resources.Theme theme, int resourceId) {
        TypedValue typedValue = new TypedValue();
        // References are resolved to the final value; the result of resolveAttribute is not
        // checked, so an unresolved attribute yields the fresh TypedValue's default data of 0.
        theme.resolveAttribute(resourceId, typedValue, true);
        return typedValue.data;
    }
    
    public static int getThemeResourceId(Resources.Theme theme, int resourceId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resourceId, typedValue, true);
        // Gives the resource ID the attribute finally points to; it is 0 when the attribute holds
        // an inline value rather than a reference.
        return typedValue.resourceId;
    }
    
    public static boolean isAlipayInstalled(Context context) {
        // Checks a fixed package name through isPackageInstalled.
        return isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }
    
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; that case is
            // printed and reported as false.
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public static boolean isNightMode(Context context) {
        UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only the explicit MODE_NIGHT_YES setting counts; AUTO or CUSTOM night modes return false
        // even when the screen is currently dark.
        return modeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }
    
    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }
    
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }
    
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the details screen at this app's own package.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Starts only when some activity resolves the intent, so devices without the screen do
        // nothing instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
    
    public static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any failure, including a null or unparsable url or no app to open it, is printed and
            // ignored.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSpecialRom() {
        return Build.MANUFACTURER.equalsIgnoreCase("");
    }

    public static boolean isNightModeOn() {
        // Uses the application context, so it works without an Activity at hand.
        return isNightMode(WMApplication.getInstance());
    }

    public static boolean isSpecialDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("");
    }

    public static boolean isRestricted() {
        return false;
    }

    // ---------- the same helpers under the names other screens call them by ----------

    public static void startActivity(Context context, Class activityClz) {
        launchActivity(context, activityClz);
    }

    public static void openActivity(Context context, Class activityClz) {
        launchActivity(context, activityClz);
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    public static boolean isDarkMode() {
        return isNightModeOn();
    }

    public static boolean isSystemDarkMode() {
        return isNightModeOn();
    }

    /**
     * Dark status bar icons for a light bar, light icons otherwise.
     */
    public static void setStatusBarStyle(Activity activity, boolean light) {
        // Inherits setLightStatusBar's behavior, including doing nothing on API 23 and below.
        setLightStatusBar(activity, light);
    }

    public static boolean isHuaweiDevice() {
        // Compares against a fixed literal case-insensitively; calling equalsIgnoreCase on the
        // literal means a null manufacturer gives false instead of throwing.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
