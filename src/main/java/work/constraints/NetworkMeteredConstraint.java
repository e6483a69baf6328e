/*
 * Gates work that requires an unmetered network. A spec matches on UNMETERED, or on
 * TEMPORARILY_UNMETERED only from Android 11.
 */
package work.constraints;

import android.os.Build;

import app.work.NetworkState;

import kotlin.jvm.internal.Intrinsics;

import work.NetworkType;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class NetworkMeteredConstraint extends ConstraintController<NetworkState> {
    public NetworkMeteredConstraint(ConstraintTracker<NetworkState> tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        NetworkType type = workSpec.constraints.getRequiredNetworkType();
        return type == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && type == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    public boolean isConstrained(NetworkState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Blocks when disconnected or metered; for example, a connected metered network blocks,
        // and a connected unmetered one passes.
        return !value.isConnected() || value.isMetered();
    }
}
