/*
 * Shows a GoalDayDetailTransitionFragment for one goal day, with a translucent navigation bar.
 * Each of the companion's four start methods puts a different subset of the long extras "id",
 * "server_id", "item_id" and "date" into the intent. createFragment copies all four into the
 * fragment's arguments. It uses 0 for any extra that is absent, or for all of them when the intent
 * is null.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.fragment.GoalDayDetailTransitionFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoalDayDetailActivity extends SingleFragmentActivity<GoalDayDetailTransitionFragment> {
    public static final Companion companion = new Companion(null);

    @Override
    protected GoalDayDetailTransitionFragment createFragment(Intent intent) {
        GoalDayDetailTransitionFragment fragment = new GoalDayDetailTransitionFragment();
        Bundle bundle = new Bundle();
        // Because getLongExtra returns the default for a missing key, the fragment always receives
        // all four keys; for example, startWithServerId leads to id 0 and item_id 0.
        bundle.putLong("id", intent != null ? intent.getLongExtra("id", 0) : 0);
        bundle.putLong("server_id", intent != null ? intent.getLongExtra("server_id", 0) : 0);
        bundle.putLong("item_id", intent != null ? intent.getLongExtra("item_id", 0) : 0);
        bundle.putLong("date", intent != null ? intent.getLongExtra("date", 0) : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static final class Companion {
        /**
         * Identifies the goal only by its server id; date is the current time in milliseconds, and
         * id and item_id arrive as 0.
         */
        public final void startWithServerId(Context context, long serverId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, GoalDayDetailActivity.class);
            intent.putExtra("server_id", serverId);
            intent.putExtra("date", System.currentTimeMillis());
            context.startActivity(intent);
        }

        /**
         * Identifies the goal by its local id with the current time as date; server_id and item_id
         * arrive as 0.
         */
        public final void startWithId(Context context, long goalId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, GoalDayDetailActivity.class);
            intent.putExtra("id", goalId);
            intent.putExtra("date", System.currentTimeMillis());
            context.startActivity(intent);
        }

        /**
         * Takes the goal id, item id and day from the GoalDay; a null goal id or id is sent as 0,
         * and date is belong_time in milliseconds.
         */
        public final void startWithGoalDay(Context context, GoalDay goalDay) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(goalDay, "goalDay");
            Intent intent = new Intent(context, GoalDayDetailActivity.class);
            Number goalId = goalDay.getGoalId();
            intent.putExtra("id", goalId != null ? goalId.longValue() : 0);
            intent.putExtra("date", goalDay.getBelong_time().getTime());
            Number id = goalDay.getId();
            intent.putExtra("item_id", id != null ? id.longValue() : 0);
            context.startActivity(intent);
        }

        /**
         * Passes the three values exactly as given; server_id is not set and reaches the fragment
         * as 0.
         */
        public final void startWithItem(Context context, long itemId, long goalId, long date) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, GoalDayDetailActivity.class);
            intent.putExtra("id", goalId);
            intent.putExtra("date", date);
            intent.putExtra("item_id", itemId);
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
