/*
 * Holds the AI content switch for a settings screen and whether chat history was cleared, then
 * reports both back to the caller as an Intent. The switch starts from AppSettings, and each
 * change is written straight back there, while buildResult compares the final value with the value
 * read at construction. clearHistory marks the current user's history rows deleted on an io thread
 * and returns at once.
 */
package ai.chat.viewmodel;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.AiChatHistoryDao;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

public final class AigcSettingViewModel extends ViewModel {

    private final AiChatHistoryDao historyDao = WMApplication.getInstance().getDaoSession().getAiChatHistoryDao();
    private final AppSettings settings = new AppSettings(WMApplication.getInstance());
    private final boolean initialEnabled;
    private boolean aigcEnabled;
    private boolean historyCleared;

    public AigcSettingViewModel() {
        initialEnabled = settings.isAigcEnabled();
        aigcEnabled = initialEnabled;
    }

    public final Intent buildResult() {
        Intent result = new Intent();
        // Only the start and end values are compared, so turning the switch on and then off again
        // reports false.
        result.putExtra("aigc_enable_changed", initialEnabled != aigcEnabled);
        result.putExtra("aigc_enabled", aigcEnabled);
        result.putExtra("history_cleared", historyCleared);
        return result;
    }

    public final void clearHistory() {
        // Set before the background update runs, so buildResult reports true even if that update
        // has not finished yet.
        historyCleared = true;
        Single.create(emitter -> {
            long userId = app.base.util.UserSession.getUserIdLong();
            // Marks all of the user's history as deleted in one statement, then evicts cached entities.
            historyDao.getDatabase().execSQL("UPDATE AI_CHAT_HISTORY SET "
                    + AiChatHistoryDao.Properties.Deleted.columnName + "=1\n"
                    + "WHERE "
                    + AiChatHistoryDao.Properties.UserId.columnName + "=" + userId);
            historyDao.detachAll();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public final void setAigcEnabled(boolean enabled) {
        aigcEnabled = enabled;
        settings.setAigcEnabled(enabled);
    }

    public final boolean isAigcEnabled() {
        return aigcEnabled;
    }
}
