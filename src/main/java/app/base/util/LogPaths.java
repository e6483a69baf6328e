package app.base.util;

import cn.cynevik.assistant.android.main.WMApplication;

public class LogPaths {
    public static String getBuildTag() {
        return "9e5a76";
    }

    /** The app's internal files dir, under which its own folders (logs, images) sit. */
    public static String getRootPath() {
        return WMApplication.getInstance().getFilesDir().getPath();
    }

    /**
     * Both directories sit under the app's internal files dir, and the image dir is nested inside
     * the log dir.
     */
    public static String getLogDir() {
        return WMApplication.getInstance().getFilesDir() + "/Slog";
    }

    public static String getLogImageDir() {
        return WMApplication.getInstance().getFilesDir() + "/Slog/Image";
    }
}
