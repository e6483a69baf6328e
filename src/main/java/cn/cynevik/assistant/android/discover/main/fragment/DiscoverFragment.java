/*
 * Builds the Discover tab: a title bar with a user avatar and a "more" icon, and a list of fixed
 * entry rows followed by the top-level categories. Setup in onActivityCreated binds the adapter,
 * registers for events and creates the presenter before onResume asks it for categories.
 * onCategoriesQueried then rebuilds the whole list. Row taps and menu choices open other screens,
 * and login or avatar events reload the avatar.
 */
package cn.cynevik.assistant.android.discover.main.fragment;

import app.base.TitleBarFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.discover.extension.activity.MelvoTorActivity;
import cn.cynevik.assistant.android.discover.main.activity.DiscoverManageActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgSystemListActivity;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;

import app.discover.DiscoverAdapter;
import app.category.CategoryListener;
import app.category.DataPresenter;
import app.file.util.AvatarLoader;
import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.model.ListItem;
import app.model10.Category;
import app.model9.Url;
import app.util.AppUtils;
import app.util.EventBusHelper;
import login.LogoutEvent;
import webapp.bridge.WebAppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

public class DiscoverFragment extends TitleBarFragment implements BaseQuickAdapter.OnItemClickListener,
        CategoryListener {

    @BindView(R.id.theme_img)
    ImageView theme_img;

    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in onActivityCreated; onCategoriesQueried and onItemClick use it afterwards.
     */
    private DiscoverAdapter adapter;
    private final WebAppUrls melvoTorKeys = new WebAppUrls();
    /**
     * Built with this fragment as its CategoryListener, so query results come back through
     * onCategoriesQueried.
     */
    private DataPresenter presenter;

    /**
     * Returns a new list on every call, because onCategoriesQueried appends category rows to it
     * before handing it to the adapter.
     */
    private List<ListItem> buildItems() {
        List<ListItem> items = new ArrayList<>();

        items.add(new ListItem(0, "基础"));
        // onItemClick reads type-1 rows back by getSortOrder and switches on cases 1, 3 and 4;
        // keep these numbers in step with that switch.
        items.add(new ListItem(1, 1,
                R.drawable.discovery_message, "", getString(R.string.discovery_item_message), 0));

        items.add(new ListItem(0, "应用"));
        items.add(new ListItem(1, 4,
                R.drawable.discovery_timestamp, "", getString(R.string.discovery_item_time_note), 0));
        items.add(new ListItem(1, 3,
                R.drawable.discovery_goals, "", getString(R.string.discovery_item_goals), 0));

        return items;
    }

    private void onMenuItemSelected(PopMenuItem item) {
        // Menu id 1 opens discover management. Any other id opens a page-selection page; only id 0
        // is added in showAddMenu.
        if (item.getId() == 1) {
            AppUtils.launchActivity(getContext(), DiscoverManageActivity.class);
        } else {
            MelvoTorActivity.start(getContext(), melvoTorKeys.selectPageUrl());
        }
    }

    private void showAddMenu(View view) {
        new MenuPopup(getContext())
                .addItem(0, "添加页面", R.drawable.ic_action_menu_add)
                .addItem(1, "发现管理", R.drawable.ic_action_menu_manage)
                .setListener(this::onMenuItemSelected)
                .build()
                .showWithMask(view);
    }

    /**
     * Unregisters the EventBus subscription made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterSafely(this);
    }

    /**
     * The category list replaces everything in the adapter, fixed rows included, so running the
     * query again on every resume never stacks duplicate rows.
     */
    @Override
    public void onCategoriesQueried(List<? extends Category> categories, String pid) {
        List<ListItem> items = buildItems();

        // An empty result leaves just the fixed rows, with no extra header.
        if (!categories.isEmpty()) {
            items.add(new ListItem(0, "页面"));
            for (Category category : categories) {
                items.add(new ListItem(category));
            }
        }

        adapter.replaceData(items);
    }

    /**
     * When there is no signed-in user id, the default user icon is shown instead of a remote
     * avatar.
     */
    public void refreshAvatar() {
        if (!TextUtils.isEmpty(UserSession.getAppUserId())) {
            AvatarLoader.loadAvatarForFragment(this,
                    WMApplication.getInstance().getPrefs().getAvatarUrl(), ivUserAvatar);
        } else {
            ivUserAvatar.setImageResource(R.drawable.ic_nav_home_user);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRootItems();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String key) {
        // Clears the title bar background so the theme image behind it shows through, then
        // center-crops that image.
        View view = this.titleBar;
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        AppUtils.centerCropImage(theme_img);
        return false;
    }

    /**
     * Logout events run on the main thread, so refreshAvatar can safely touch the ImageView and
     * switch back to the default icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(LogoutEvent event) {
        refreshAvatar();
    }

    /**
     * The order matters here: the adapter is bound before anything fills it, and the presenter
     * exists before onResume calls loadRootItems. The fixed rows are shown at once, without
     * waiting for the query.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.main_tab_discover);
        showRightIcon(R.drawable.discovery_nav_more);
        refreshAvatar();

        adapter = new DiscoverAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);

        EventBusHelper.registerSafely(this);

        presenter = new DataPresenter(this);
        adapter.replaceData(buildItems());
    }

    @Override
    protected void onRightClick(View view) {
        showAddMenu(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item, for example after a stale position, is ignored. Type-1 rows open built-in
        // screens chosen by sort order, and any other sort order does nothing. Type-2 rows open a
        // web page built from the row's timestamp.
        ListItem item = (ListItem) adapter.getItem(position);
        if (item != null) {
            if (item.getItemType() == 1) {
                switch (item.getSortOrder()) {
                    case 1:
                        AppUtils.launchActivity(getContext(), MsgSystemListActivity.class);
                        break;
                    case 3:
                        AimPagerActivity.start(getContext());
                        break;
                    case 4:
                        AppUtils.launchActivity(getContext(), TimeNoteActivity.class);
                        break;
                }
            } else if (item.getItemType() == 2) {
                MelvoTorActivity.start(getContext(), melvoTorKeys.typeListPageUrl(item.getTimestamp()));
            }
        }
    }

    /**
     * Reloads the avatar when a Url event is posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAvatarChangeEvent(Url event) {
        refreshAvatar();
    }

    /**
     * Asks only for categories whose _parent_id is 0, with an empty pid; the presenter reports
     * back through onCategoriesQueried.
     */
    private void loadRootItems() {
        presenter.queryCategories(new WhereCondition[]{new WhereCondition.StringCondition("_parent_id=0")}, "");
    }

    /**
     * The binding class wires this handler to the R.id.fl_user_avatar container through a
     * debouncing click listener.
     */
    @OnClick
    public void onUserAvatarClick() {
        AppUtils.launchActivity(getContext(), PersonalCenterActivity.class);
    }

    /**
     * Updates, inserts and deletes are not reflected right away; the list changes only on the next
     * query, which runs on resume.
     */
    @Override
    public void onCategoriesUpdated(List<? extends Category> categories, String pid) {

    }

    @Override
    public void onCategoriesInserted(List<? extends Category> categories, String pid) {

    }

    @Override
    public void onCategoriesDeleted(List<? extends Category> categories, String pid) {

    }
}
