/*
 * Web page fragment that exposes a JavaScript object named "appApi", letting page scripts query
 * and change categories and contents, open or close pages, and send events. Page calls pass
 * through BridgeHandler to a DataPresenter, whose results come back through the listener callbacks
 * here and go to the page's named JavaScript callback as JSON. Events a page posts travel on the
 * event bus tagged with the posting fragment, and each other registered instance passes them to
 * its own page. The page key comes from the arguments in onCreate; onActivityCreated then creates
 * the presenter, registers on the bus and loads the page.
 */
package app.melvotor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.category.CategoryListener;
import app.category.ContentListener;
import app.category.DataPresenter;
import app.event5.ExtEvent;
import app.model10.Category;
import app.model10.Content;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.extension.activity.MelvoTorActivity;
import cn.cynevik.calendar.android.base.BaseWebFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import webapp.bridge.BridgeEventHandler;
import webapp.bridge.EntityJsonEncoder;

public class MelvoTorFragment extends BaseWebFragment implements CategoryListener, ContentListener {

    private final BridgeEventHandler jsApi = new BridgeHandler();

    /**
     * Read from the "key" argument in onCreate. It stays null if the fragment was built without
     * arguments and is passed to loadUrl as is.
     */
    String pageKey;

    private DataPresenter webBridge;

    public static MelvoTorFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        MelvoTorFragment fragment = new MelvoTorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ext_page;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before loadUrl so that bridge calls made by the loaded page find webBridge set.
        webBridge = new DataPresenter(this);
        EventBusHelper.registerSafely(this);
        loadUrl(pageKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageKey = getArguments().getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onActivityCreated. webBridge can still be null if the
        // view was destroyed before that method ran.
        EventBusHelper.unregisterSafely(this);
        if (webBridge != null) {
            webBridge.release();
        }
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // The page reaches jsApi under the global name "appApi".
        getWebView().addJavascriptInterface(jsApi, "appApi");
    }

    @Override
    public void onCategoriesInserted(List<? extends Category> list, String callback) {
        // One inserted item is sent as that item's own JSON object; zero or several items go
        // through the encoder's list form.
        jsApi.callJavascript(getWebView(), callback,
                list.size() == 1 ? list.get(0).toJson().toString() : new EntityJsonEncoder().categoriesToJson(list));
    }

    @Override
    public void onContentsInserted(List<? extends Content> list, String callback) {
        jsApi.callJavascript(getWebView(), callback,
                list.size() == 1 ? list.get(0).toJson().toString() : new EntityJsonEncoder().contentsToJson(list));
    }

    @Override
    public void onCategoriesQueried(List<? extends Category> list, String callback) {
        // Query results always use the encoder's list form, even for a single match.
        jsApi.callJavascript(getWebView(), callback, new EntityJsonEncoder().categoriesToJson(list));
    }

    @Override
    public void onContentsQueried(List<? extends Content> list, String callback) {
        jsApi.callJavascript(getWebView(), callback, new EntityJsonEncoder().contentsToJson(list));
    }

    @Override
    public void onCategoriesUpdated(List<? extends Category> list, String callback) {
        // Updates and deletes reply with an empty JSON object, which only tells the page the call
        // finished.
        jsApi.callJavascript(getWebView(), callback, "{}");
    }

    @Override
    public void onCategoriesDeleted(List<? extends Category> list, String callback) {
        jsApi.callJavascript(getWebView(), callback, "{}");
    }

    @Override
    public void onContentsDeleted(List<? extends Content> list, String callback) {
        jsApi.callJavascript(getWebView(), callback, "{}");
    }

    @Override
    public void onContentsUpdated(List<? extends Content> list, String callback) {
        jsApi.callJavascript(getWebView(), callback, "{}");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtEvent(ExtEvent event) {
        // The tag names the fragment that posted the event, so the posting page is not sent its
        // own event back.
        boolean sender = EventBusHelper.matchesDescription(this, event.getTag());
        if (!sender) {
            jsApi.sendEvent(getWebView(), event.getParams());
        }
    }

    public class BridgeHandler extends BridgeEventHandler {
        @Override
        public void selectCategories(String uuid, String callback) {
            // A null or empty uuid gives an empty condition array; any other text becomes the
            // where condition itself.
            webBridge.queryCategories(TextUtils.isEmpty(uuid) ? new org.greenrobot.greendao.query.WhereCondition[0] : new org.greenrobot.greendao.query.WhereCondition[]{new org.greenrobot.greendao.query.WhereCondition.StringCondition(uuid)}, callback);
        }

        @Override
        public void selectContents(String uuid, String callback) {
            webBridge.queryContents(TextUtils.isEmpty(uuid) ? new org.greenrobot.greendao.query.WhereCondition[0] : new org.greenrobot.greendao.query.WhereCondition[]{new org.greenrobot.greendao.query.WhereCondition.StringCondition(uuid)}, callback);
        }

        @Override
        public void deleteCategories(List<Category> categories, String callback) {
            webBridge.deleteCategories(categories, callback);
        }

        @Override
        public void insertCategories(List<Category> categories, String callback) {
            webBridge.insertCategories(categories, callback);
        }

        @Override
        public void updateCategories(List<Category> categories, String callback) {
            webBridge.updateCategories(categories, callback);
        }

        @Override
        public void closePage() {
            // Ends the hosting activity, not only this fragment.
            getActivity().finish();
        }

        @Override
        public void deleteContents(List<Content> contents, String callback) {
            webBridge.deleteContents(contents, callback);
        }

        @Override
        public void insertContents(List<Content> contents, String callback) {
            webBridge.insertContents(contents, callback);
        }

        @Override
        public void updateContents(List<Content> contents, String callback) {
            webBridge.updateContents(contents, callback);
        }

        @Override
        public void openPage(String key) {
            MelvoTorActivity.start(getActivity(), key);
        }

        @Override
        public void postEvent(String json) {
            // Tags the event with this fragment's description, which onExtEvent compares in order
            // to skip the sender.
            EventBusHelper.postEvent(new ExtEvent(json, EventBusHelper.describeObject(MelvoTorFragment.this)));
        }
    }
}
