/*
 * List fragment variant that reloads only accomplished aims and leaves rows without swipe
 * handling.
 */
package app.aim2;

public final class AimDetailLoaderFragment extends AimListFragment {


    @Override
    public void reload() {
        getPresenter().loadAccomplished();
    }

    @Override
    public void attachSwipeHelper() {
        // do not attach swipe helper
    }
}
