/*
 * Reads screen metrics and orientation: pixel height and width from the default display,
 * dp-to-pixel conversion from the system density, and whether a context's configuration is
 * landscape.
 */
package app.display;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取屏幕信息
 */
public class DisplayUtils {

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Goes through the application context, so any Context works; height and width each read a
        // fresh DisplayMetrics.
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * dp 转 px（按屏幕密度，四舍五入）
     */
    public static int dp2px(int dp) {
        // Uses the system resources, so no Context is needed; for example, density 2.75 and dp 10
        // give 27.5, which rounds to 28.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
