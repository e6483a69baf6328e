package ai.chat.viewmodel;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.AiChatHistoryDao;

import lo.a_2;

import on.s_2;

/**
 * Reports the outcome of the AIGC settings screen back to the caller through buildResult; toggles
 * take effect in AppSettings at once.
 */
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
        // Compared against the value read at construction, so switching off and then on again
        // reports false here.
        result.putExtra("aigc_enable_changed", initialEnabled != aigcEnabled);
        result.putExtra("aigc_enabled", aigcEnabled);
        result.putExtra("history_cleared", historyCleared);
        return result;
    }

    public final void clearHistory() {
        // Set before the update is issued, so buildResult reports a clear as soon as this has been
        // called.
        historyCleared = true;
        s_2.c(emitter -> {
            long userId = app.base.util.UserSession.getUserIdLong();
            // Marks all of the user's history as deleted in one statement, then evicts cached entities.
            historyDao.getDatabase().i("UPDATE AI_CHAT_HISTORY SET "
                    + AiChatHistoryDao.Properties.Deleted.e + "=1\n"
                    + "WHERE "
                    + AiChatHistoryDao.Properties.UserId.e + "=" + userId);
            // The raw UPDATE bypasses the DAO, so cached entities would still show the old Deleted
            // value unless they are detached.
            historyDao.detachAll();
        }).p(a_2.b()).l();
    }

    public final void setAigcEnabled(boolean enabled) {
        aigcEnabled = enabled;
        settings.setAigcEnabled(enabled);
    }

    public final boolean isAigcEnabled() {
        return aigcEnabled;
    }
}
