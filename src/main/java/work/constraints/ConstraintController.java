/*
 * Base for one kind of work constraint: it keeps the WorkSpecs that carry that constraint, listens
 * to a tracker only while that set is non-empty, and tells one listener whether the constraint is
 * met. Subclasses decide which specs match (hasConstraint) and which tracked values block them
 * (isConstrained). Calling replace registers with the tracker, after which the tracker pushes
 * values through onStateChanged. A new value, a new spec set or a new listener each trigger a
 * fresh notification.
 */
package work.constraints;

import app.work.StateListener;

import kotlin.jvm.internal.Intrinsics;

import trackers.ConstraintTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import model.WorkSpec;

public abstract class ConstraintController<T> implements StateListener<T> {
    /**
     * Null until the tracker first reports; notifyListener treats null as not met while
     * isWorkSpecConstrained treats it as not constrained.
     */
    private T currentValue;
    private ConstraintListener listener;
    private final List<WorkSpec> matchingWorkSpecs;
    /**
     * Kept in step with matchingWorkSpecs so ID lookups avoid scanning the specs.
     */
    private final List<String> matchingWorkSpecIds;
    private final ConstraintTracker<T> tracker;

    public interface ConstraintListener {
        void onConstraintMet(List<WorkSpec> workSpecs);

        void onConstraintNotMet(List<WorkSpec> workSpecs);
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(T t);

    public ConstraintController(ConstraintTracker<T> tracker) {
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.tracker = tracker;
        this.matchingWorkSpecs = new ArrayList();
        this.matchingWorkSpecIds = new ArrayList();
    }

    @Override
    public void onStateChanged(T value) {
        this.currentValue = value;
        notifyListener(this.listener, value);
    }

    /**
     * Silent when no spec matches or no listener is set; otherwise a null or blocking value
     * reports not met and any other value reports met, always passing the whole matching list.
     */
    private final void notifyListener(ConstraintListener listener, T t) {
        if (!this.matchingWorkSpecs.isEmpty() && listener != null) {
            if (t == null || isConstrained(t)) {
                listener.onConstraintNotMet(this.matchingWorkSpecs);
            } else {
                listener.onConstraintMet(this.matchingWorkSpecs);
            }
        }
    }

    /**
     * True only when a value is known, it blocks, and the ID belongs to a matching spec.
     */
    public final boolean isWorkSpecConstrained(String workSpecId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        T t = this.currentValue;
        return t != null && isConstrained(t) && this.matchingWorkSpecIds.contains(workSpecId);
    }

    /**
     * Rebuilds both lists from scratch; for specs A (has the constraint) and B (does not),
     * matching becomes [A] and the IDs [A.id]. The tracker listener is then added, or removed when
     * nothing matched, and the listener is told the current state.
     */
    public final void replace(Iterable<WorkSpec> workSpecs) {
        Intrinsics.checkNotNullParameter(workSpecs, "workSpecs");
        this.matchingWorkSpecs.clear();
        this.matchingWorkSpecIds.clear();
        Collection matching = this.matchingWorkSpecs;
        for (Object element : workSpecs) {
            WorkSpec workSpec = (WorkSpec) element;
            if (hasConstraint(workSpec)) {
                matching.add(element);
            }
        }
        Iterable matched = this.matchingWorkSpecs;
        Collection ids = this.matchingWorkSpecIds;
        for (Object item : matched) {
            WorkSpec matchedSpec = (WorkSpec) item;
            ids.add(matchedSpec.id);
        }
        if (this.matchingWorkSpecs.isEmpty()) {
            this.tracker.removeListener(this);
        } else {
            this.tracker.addListener(this);
        }
        notifyListener(this.listener, this.currentValue);
    }

    /**
     * Clears the specs and detaches from the tracker without notifying the listener; an already
     * empty set does nothing.
     */
    public final void reset() {
        if (!this.matchingWorkSpecs.isEmpty()) {
            this.matchingWorkSpecs.clear();
            this.matchingWorkSpecIds.clear();
            this.tracker.removeListener(this);
        }
    }

    /**
     * Setting the same listener again does nothing; a new one is immediately told the current
     * state.
     */
    public final void setListener(ConstraintListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener(listener, this.currentValue);
        }
    }
}
