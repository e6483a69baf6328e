/*
 * Gates work that asks for storage that is not low: those specs match, and the tracker's Boolean
 * blocks them whenever it is false.
 */
package work.constraints;

import kotlin.jvm.internal.Intrinsics;

import model.WorkSpec;

import trackers.ConstraintTracker;

public final class StorageNotLowConstraint extends ConstraintController {
    public StorageNotLowConstraint(ConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.isStorageNotLow();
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
