package app.sync2;

import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.WMApplication;

import cp.a_2;

import dp.t_2;

/**
 * Creates the AppSettings, bound to the application, that AimSyncTask uses to record refresh
 * times.
 */
final class AimHelperFactory extends t_2<AppSettings> implements a_2<AppSettings> {
    public static final AimHelperFactory INSTANCE = new AimHelperFactory();

    AimHelperFactory() {
        super(0);
    }

    @Override
    public final AppSettings c() {
        return new AppSettings(WMApplication.getApp());
    }
}
