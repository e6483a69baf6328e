/*
 * Computes a home-screen widget's current size in pixels from the options AppWidgetManager stores
 * for the given widget id. Portrait is detected from the application configuration (orientation
 * value 1), and that choice picks which pair of min/max option values to read. Missing options
 * read as 0, giving a zero size. Each dp value is then converted through AppUtils.dpToPx.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class WidgetSizeKt {
    public static final Size getWidgetSize(Context context, int appWidgetId) {
        int portrait;
        int width;
        int height;
        Intrinsics.checkNotNullParameter(context, "context");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (context.getApplicationContext().getResources().getConfiguration().orientation == 1) {
            portrait = 1;
        } else {
            portrait = 0;
        }
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // In portrait the widget shows its minimum width and maximum height, in landscape the reverse
        if (portrait != 0) {
            width = appWidgetOptions.getInt("appWidgetMinWidth", 0);
        } else {
            width = appWidgetOptions.getInt("appWidgetMaxWidth", 0);
        }
        if (portrait != 0) {
            height = appWidgetOptions.getInt("appWidgetMaxHeight", 0);
        } else {
            height = appWidgetOptions.getInt("appWidgetMinHeight", 0);
        }
        return new Size(AppUtils.dpToPx(width), AppUtils.dpToPx(height));
    }
}
