/*
 * Lets the user set the note editor's tab indent between 1 and 16 while a web preview shows the
 * effect. The saved value is loaded once the activity exists, shown in a counter and put into the
 * preview's URL together with the current theme. Each minus or plus tap updates the counter and
 * pushes the new value to the page through the bridge. The page can also ask the bridge for a
 * config object, and the value is written back to preferences when the screen pauses.
 */
package app.notes.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.note.webbridge.EditorUrls;
import app.note.webbridge.TabSpaceBridge;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import cn.cynevik.calendar.android.base.BaseWebFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缩进设置
 */
public final class NotesTabIndentFragment extends BaseWebFragment {

    /**
     * Views below are looked up in onViewCreated and assumed non-null by every later handler.
     */
    private ImageView minusView;
    private ImageView addView;
    private TextView indentNumText;
    private View webMaskView;
    /**
     * Default until onActivityCreated picks the value from the app's theme mode.
     */
    private String theme = "light";
    /**
     * Working copy of the indent; the buttons change it, and only onPause writes it to
     * preferences.
     */
    private int tabIndent;
    private final TabSpaceBridge appApiHandler = new TabSpaceBridge() {

        @Override
        public void onConfigRequested(String callbackId) {
            if (getWebView() == null) {
                return;
            }

            // The reply is built and sent inside post, so it runs on the thread that owns the
            // WebView.
            getWebView().post(() -> {
                JSONObject jsonObject = new JSONObject();
                // The flag is 1 or 0 and is the only field of the JSON reply.
                int release = !"https://api.notes.example/api/android/1.0/".endsWith("//home-rc.") ? 1 : 0;
                try {
                    jsonObject.put("release", release);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJavascript(getWebView(), callbackId, jsonObject.toString());
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notes_settings_tab;
    }

    /**
     * Example: theme "dark" and space 4 give previewUrl() followed by "?theme=dark&tab_space=4".
     */
    private String buildUrl(String theme, int space) {
        return new StringBuilder(new EditorUrls().previewUrl()).append("?")
                .append("theme=").append(theme).append("&")
                .append("tab_space=").append(space)
                .toString();
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        minusView = (ImageView) findViewByIdNoNull(R.id.iv_tab_minus);
        addView = (ImageView) findViewByIdNoNull(R.id.iv_tab_add);
        indentNumText = (TextView) findViewByIdNoNull(R.id.tv_tab_indent_num);
        webMaskView = findViewByIdNoNull(R.id.web_mask_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.note_settings_tab_indent_label);
        tabIndent = AppPreferences.INSTANCE.getNoteTabSpace();
        showTabIndent(tabIndent);
        minusView.setOnClickListener(v -> {
            // Minus stops at 1 and plus stops at 16; a tap at either bound changes nothing and
            // sends nothing to the page.
            if (tabIndent > 1) {
                showTabIndent(--tabIndent);
                syncTabIndent(tabIndent);
            }
        });
        addView.setOnClickListener(v -> {
            if (tabIndent < 16) {
                showTabIndent(++tabIndent);
                syncTabIndent(tabIndent);
            }
        });

        // The dark theme mode maps to "dark" and every other mode to "light". It is set before
        // loadUrl so the page opens in the right theme.
        theme = new AppSettings(getActivity()).getThemeMode() == AppSettings.THEME_MODE_DARK ? "dark" : "light";
        loadUrl(buildUrl(theme, tabIndent));

    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Registers the bridge under the name appApi so the page's scripts can call it.
        getWebView().addJavascriptInterface(appApiHandler, "appApi");
    }


    @Override
    protected void onPageFinished(WebViewProxy webView, String url) {
        super.onPageFinished(webView, url);
        // The mask stays up for another 100 ms after loading ends and is then hidden.
        webMaskView.postDelayed(() -> TextViewExtKt.hide(webMaskView), 100L);
    }

    @Override
    protected void onPageStarted(String url) {

    }

    private void syncTabIndent(int tabIndent) {
        appApiHandler.sendTabSpace(getWebView(), tabIndent);
    }

    @SuppressLint("SetTextI18n")
    private void showTabIndent(int tabIndent) {
        indentNumText.setText(String.valueOf(tabIndent));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The write is skipped when the stored value already equals the one on screen.
        if (AppPreferences.INSTANCE.getNoteTabSpace() != tabIndent) {
            AppPreferences.INSTANCE.setNoteTabSpace(tabIndent);
        }
    }

}
