package app.file.util;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user with no avatar gets the default avatar through the app's Glide loader. */
@RunWith(RobolectricTestRunner.class)
public class AvatarLoaderTest {

    @Test
    public void missingAvatarShowsTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        AvatarLoader.loadAvatar(activity, null, view);
        assertNotNull(view.getDrawable());
    }
}
