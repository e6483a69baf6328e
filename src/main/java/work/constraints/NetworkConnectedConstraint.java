/*
 * Gates work that requires a connected network. A spec matches when its required network type is
 * CONNECTED. Below Android 8.0 a state blocks when disconnected; from 8.0 it also blocks when the
 * connection is not validated, so a connected but unvalidated network counts as unmet there.
 */
package work.constraints;

import android.os.Build;

import app.work.NetworkState;

import kotlin.jvm.internal.Intrinsics;

import work.NetworkType;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class NetworkConnectedConstraint extends ConstraintController<NetworkState> {
    public NetworkConnectedConstraint(ConstraintTracker<NetworkState> tracker) {
        super(tracker);
    }

    @Override 
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override 
    public boolean isConstrained(NetworkState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? !value.isConnected() : !value.isConnected() || !value.isValidated();
    }
}
