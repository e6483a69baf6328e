/*
 * Checks that LoadingDialogFragment.show adds nothing once the host activity has saved its state.
 */
package app.menu;

import static org.junit.Assert.assertNull;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A loading dialog asked for once its screen has saved its state is skipped, not committed. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogFragmentTest {

    @Test
    public void showAfterTheScreenSavedItsStateIsSkipped() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Moves the activity past onSaveInstanceState; at that point an ordinary fragment commit
        // would throw IllegalStateException.
        screen.pause().saveInstanceState(new Bundle()).stop();
        FragmentManager manager = screen.get().getSupportFragmentManager();
        new LoadingDialogFragment().show(manager, "loading");
        ShadowLooper.idleMainLooper();
        // Even after the looper drains, no fragment is registered under the tag, so the show was
        // dropped, not deferred.
        assertNull(manager.findFragmentByTag("loading"));
    }
}
