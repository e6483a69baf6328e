/*
 * Supplies AimSyncTask's lazy AppSettings: a zero-argument Kotlin function, shared as one
 * INSTANCE, that builds AppSettings from the running WMApplication each time it is invoked.
 */
package app.sync2;

import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.WMApplication;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class AimHelperFactory extends Lambda<AppSettings> implements Function0<AppSettings> {
    public static final AimHelperFactory INSTANCE = new AimHelperFactory();

    AimHelperFactory() {
        super(0);
    }

    @Override
    public final AppSettings invoke() {
        return new AppSettings(WMApplication.getApp());
    }
}
