/*
 * Receives named events from page JavaScript and routes them to abstract handlers that a subclass
 * implements. run() is the JavaScript entry point. It posts to a shared main-looper Handler, so
 * dispatchEvent and every handler run on the main thread. dispatchEvent wraps the JSON in an
 * EventPayload and picks a handler by event name, while sendEvent sends data back to the page.
 */
package webapp.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.goal.theme.JsInvoker;
import app.model10.Category;
import app.model10.Content;

import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

import java.util.List;

public abstract class BridgeEventHandler extends JsInvoker {

    /**
     * Shared by all instances and bound to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    @JavascriptInterface
    public void run(final String event, final String json, final String where) {
        // WebView calls JavaScript interface methods on a background thread, so the work is moved
        // to the main thread here.
        mainHandler.post(() -> BridgeEventHandler.this.dispatchEvent(event, json, where));
    }

    private void dispatchEvent(String event, String json, String where) {
        EventPayload payload = new EventPayload(event, json);
        // Unknown event names match no case and are ignored.
        switch (event) {
            case "close_page":
                closePage();
                break;
            case "open_page":
                openPage(payload.getUrl());
                break;
            case "post_event":
                postEvent(json);
                break;
            case "cate_select":
                // For selects, the payload's where field is the query, and the third argument is
                // passed on as the request id.
                selectCategories(payload.getWhere(), where);
                break;
            case "cate_insert":
                // Lists come from the JSON body; a body that fails to parse yields an empty or
                // partial list.
                insertCategories(payload.getCategories(), where);
                break;
            case "cate_update":
                updateCategories(payload.getCategories(), where);
                break;
            case "cate_delete":
                deleteCategories(payload.getCategories(), where);
                break;
            case "content_select":
                selectContents(payload.getWhere(), where);
                break;
            case "content_insert":
                insertContents(payload.getContents(), where);
                break;
            case "content_update":
                updateContents(payload.getContents(), where);
                break;
            case "content_delete":
                deleteContents(payload.getContents(), where);
                break;
        }
    }

    public void sendEvent(WebViewProxy proxy, String data) {
        // Calls the page's onReceiveEvent function through the inherited callJavascript.
        callJavascript(proxy, "onReceiveEvent", data);
    }

    public abstract void closePage();

    public abstract void openPage(String url);

    public abstract void postEvent(String json);

    public abstract void selectCategories(String where, String requestId);

    public abstract void insertCategories(List<Category> categories, String where);

    public abstract void updateCategories(List<Category> categories, String where);

    public abstract void deleteCategories(List<Category> categories, String where);

    public abstract void selectContents(String where, String requestId);

    public abstract void insertContents(List<Content> contents, String where);

    public abstract void updateContents(List<Content> contents, String where);

    public abstract void deleteContents(List<Content> contents, String where);
}
