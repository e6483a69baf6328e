/*
 * A clickable text link that opens its URL either in an external browser or in one of two in-app
 * pages, and draws in a fixed color.
 */
package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import cn.cynevik.assistant.android.more.web.CommonWebActivity;
import cn.cynevik.calendar.android.account.activity.UserAgreementActivity;

public class AgreementLinkSpan extends URLSpan {

    private final boolean useWebPage;
    /**
     * Off by default; when set, a click first tries the system browser.
     */
    private boolean openInBrowser = false;

    public AgreementLinkSpan(String url) {
        super(url);
        useWebPage = false;
    }

    public AgreementLinkSpan(String url, boolean useWebPage) {
        super(url);
        this.useWebPage = useWebPage;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    @Override
    public void onClick(View view) {
        if (openInBrowser) {
            try {
                launchBrowser(view.getContext());
            } catch (Exception ex) {
                openPage(view.getContext());
            }
        } else {
            openPage(view.getContext());
        }
    }

    private void launchBrowser(Context context) {
        Uri uri = Uri.parse(getURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the view's context start the activity even when that context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openPage(Context context) {
        if (useWebPage) {
            CommonWebActivity.start(context, getURL());
        } else {
            UserAgreementActivity.start(context, getURL());
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Only the color is set and super is not called, so the default link underline is not
        // applied.
        paint.setColor(0xFF1D91FF);
    }

}
