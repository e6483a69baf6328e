package cn.cynevik.assistant.android.discover.aim;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each aim screen opens and shows its page, resumed with its view. */
@RunWith(RobolectricTestRunner.class)
public class AimScreensTest {

    private static boolean shows(Class<? extends FragmentActivity> screen, String page) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(page) && fragment.isResumed() && fragment.getView() != null) {
                return true;
            }
        }
        return false;
    }

    @Test public void list() { assertTrue(shows(AimActivity.class, "AimListFragment2")); }
    @Test public void addGuide() { assertTrue(shows(AimAddGuideActivity.class, "AimAddGuideFragment")); }
    @Test public void setTime() { assertTrue(shows(AimSetTimeActivity.class, "AimSetTimeFragment")); }
}
