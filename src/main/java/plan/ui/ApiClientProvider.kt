/*
 * Builds a fresh AppSettings from the application instance on every call.
 */
package plan.ui

import app.prefs.AppSettings
import cn.cynevik.assistant.android.main.WMApplication

object ApiClientProvider : () -> AppSettings {
    override fun invoke(): AppSettings {
        return AppSettings(WMApplication.getInstance())
    }
}
