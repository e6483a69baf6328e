package app.assistant.android.core.today.contract;

import java.util.List;

import app.model8.AgendaSource;
import app.search.ErrorCallback;

/**
 * Receives the day's subscription events from SearchPresenter.loadSubscriptions.
 */
public interface TodaySubscriptionView extends ErrorCallback {
    void showSubscriptions(List<? extends AgendaSource> subscriptions);
}
