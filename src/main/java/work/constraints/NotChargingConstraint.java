/*
 * Gates work whose constraints require charging: those specs match, and the tracker's Boolean
 * blocks them whenever it is false.
 */
package work.constraints;

import kotlin.jvm.internal.Intrinsics;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class NotChargingConstraint extends ConstraintController {
    public NotChargingConstraint(ConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiresCharging();
    }

    public boolean isConstrained(boolean value) {
        return !value;
    }

    @Override
    public boolean isConstrained(Object value) {
        // Bridges the raw generic signature by unboxing the tracker's value; a non-Boolean value
        // would fail the cast.
        return isConstrained(((Boolean) value).booleanValue());
    }
}
