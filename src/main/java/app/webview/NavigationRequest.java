package app.webview;

/**
 * A navigation the web view is about to make, handed to WebViewClientAdapter's
 * shouldOverrideUrlLoading.
 */
public interface NavigationRequest {
}
