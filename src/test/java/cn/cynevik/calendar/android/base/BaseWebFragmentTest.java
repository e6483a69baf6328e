/*
 * Starts the web screen through its own static start helper from a bare host activity. It then
 * builds the screen from the intent Robolectric captured and reads the load request back from the
 * shadow of the web view inside the screen's fragment.
 */
package cn.cynevik.calendar.android.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.web2.UrlFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.web.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link opened in the app's web page screen loads in its web view. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    @Test
    public void webPageLoadsTheUrlItWasStartedWith() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebActivity.start(from, "https://app.example/help");
        // Under Robolectric, starting an activity only records the intent, so the test must build
        // the screen from that intent itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();

        UrlFragment page = (UrlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // getWebView returns a wrapper whose own getWebView gives the Android view, and the cast
        // needs that inner view to be a WebView.
        WebView web = (WebView) page.getWebView().getWebView();
        assertEquals("https://app.example/help", shadowOf(web).getLastLoadedUrl());
    }
}
