package work;

import core.KeyboardUtils;
import core.MarginMarker;

import java.util.HashMap;
import java.util.Map;

import model.ViewSwitchDialog;

/**
 * Keeps track of delayed work runnables and cancels them
 * when the corresponding work is unscheduled.
 *
 */

public class DelayedWorkTracker {

  static final String TAG = KeyboardUtils.createTag("DelayedWorkTracker");

  /**
   * At most one pending runnable is kept per work id.
   */
  final WorkProcessor processor;
  private final MarginMarker scheduler;
  private final Map<String, Runnable> runnables;

  public DelayedWorkTracker(WorkProcessor processor, MarginMarker scheduler) {
    this.processor = processor;
    this.scheduler = scheduler;
    this.runnables = new HashMap<>();
  }

  /**
   * Plans execution of the given {@link ViewSwitchDialog}.
   *
   * @param work the {@link ViewSwitchDialog} to schedule
   */
  public void schedule(final ViewSwitchDialog work) {
    // Any earlier runnable for this id is cancelled first, so a repeated schedule replaces it and
    // does not run the work twice.
    Runnable existing = runnables.remove(work.id);
    if (existing != null) {
      scheduler.cancel(existing);
    }
    Runnable command = new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.get().debug(TAG, "Scheduling work " + work.id);
        processor.process(work);
      }
    };
    runnables.put(work.id, command);
    long now = System.currentTimeMillis();
    // Example: if nextRunTime is 1500 ms after now, the delay is 1500.
    long delay = work.nextRunTime() - now;

    scheduler.scheduleWithDelay(delay, command);
  }

  /**
   * Unschedules the job corresponding to `workSpecId`.
   *
   * @param workSpecId The {@link ViewSwitchDialog} id to unschedule.
   */
  public void unschedule(String workSpecId) {
    // An unknown id is ignored.
    Runnable existing = runnables.remove(workSpecId);
    if (existing != null) {
      scheduler.cancel(existing);
    }

  }
}
