/*
 * Reuses the aim list, loading only unaccomplished aims, with no swipe handling.
 */
package app.aim2;

public final class AimSetTimeStubFragment extends AimListFragment {
    @Override
    public void reload() {
        this.getPresenter().loadUnaccomplished();
    }

    @Override
    public void attachSwipeHelper() {
    }
}
