package app.assistant.android.core.today.contract;

import java.util.List;

import app.search.ErrorCallback;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * Receives the wishes not yet accomplished from SearchPresenter.loadAims.
 */
public interface TodayRalveNia extends ErrorCallback {
    void showAims(List<? extends AimEntity> aims);
}
