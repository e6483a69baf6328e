/*
 * Main goal list screen: a ViewPager of goal tabs tied to a SmartTabLayout, a search button, and a
 * plus button that opens a popup of creation options. The buttons are bound in onViewCreated, the
 * pager and tab strip are resolved lazily, and initContent wires everything together. For that
 * reason initContent depends on both the view and the button fields being set. In the popup, an
 * entry's position picks both its icon and the activity it starts.
 */
package app.goal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import app.ext.CommonExtKt;
import app.goal.theme.BaseToolbarFragment;
import app.goals.adapter.GoalTabsAdapter;
import app.picker2.TodoPopupMenu;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalAddCategoryActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCategoryManagerActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.activity.GoalSearchActivity;
import cn.cynevik.assistant.android.goals.view.tablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

/**
 * The tab strip and pager are looked up through the view from getView() only when first requested. They
 * should therefore only be read once the layout exists, as initContent does.
 */
public final class GoalListFragment extends BaseToolbarFragment {
    /**
     * LazyKt.lazy keeps the first result and never runs invoke again, so the view found on first
     * access is used for the life of this fragment object.
     */
    private final Lazy tabLayoutLazy = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final SmartTabLayout invoke() {
            return (SmartTabLayout) getView().findViewById(R.id.goal_tab);
        }
    });

    private final Lazy pagerLazy = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final ViewPager invoke() {
            return (ViewPager) getView().findViewById(R.id.goal_pager);
        }
    });

    private ImageButton searchButton;
    private ImageButton addButton;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_list_title);
        // The adapter gets requireFragmentManager(), the manager this fragment belongs to, which
        // throws if the fragment is not attached.
        getPager().setAdapter(new GoalTabsAdapter(requireFragmentManager()));
        // ViewPager keeps up to four pages on each side of the current one alive, so switching
        // among nearby tabs does not rebuild their pages.
        getPager().setOffscreenPageLimit(4);
        // Bound after setAdapter, so the tab strip is attached to a pager that already has its
        // pages.
        getTabLayout().setViewPager(getPager());
        searchButton.setOnClickListener(e -> {
            ResourceExtKt.startActivity(this, GoalSearchActivity.class);

        });
        // A fresh popup is built on every tap; its click handler and items are set before
        // showAsDropDown is called.
        addButton.setOnClickListener(e -> {
            // the last two arguments select the default value for the third parameter
            TodoPopupMenu popupMenu = new TodoPopupMenu(requireActivity(), 3, 0, (int) CommonExtKt.dpToPxFloat(51), 4, null);
            // The menu closes first, then the index picks the screen: 0 creates a goal, 1 adds a
            // category, 2 manages categories, and any other index only closes the menu.
            popupMenu.setOnItemClickListener((integer, str) -> {
                popupMenu.dismiss();
                switch (integer) {
                    case 0:
                        ResourceExtKt.startActivity(this, GoalCreatedActivity.class);
                        break;
                    case 1:
                        ResourceExtKt.startActivity(this, GoalAddCategoryActivity.class);
                        break;
                    case 2:
                        ResourceExtKt.startActivity(this, GoalCategoryManagerActivity.class);
                        break;
                }
                return Unit.INSTANCE;
            });
            String[] titles = ResourceExtKt
                    .getStringArray2(R.array.goal_create_options);

            // Titles come from the string array, and an icon is chosen by position. Index 0, and
            // any index past 2, gets the "new" icon, 1 gets the sort icon and 2 gets the setting
            // icon. For example, a fourth title would show the "new" icon, and tapping it would
            // start nothing.
            List<Pair<Integer, String>> items = new ArrayList<>(titles.length);
            for (int index = 0; index < titles.length; index++) {
                String title = titles[index];
                Pair<Integer, String> item;
                switch (index) {
                    case 0:
                        item = new Pair<>(R.drawable.punch_dropdown_new, title);
                        break;
                    case 1:
                        item = new Pair<>(R.drawable.punch_dropdown_sort, title);
                        break;
                    case 2:
                        item = new Pair<>(R.drawable.punch_dropdown_setting, title);
                        break;
                    default:
                        item = new Pair<>(R.drawable.punch_dropdown_new, title);
                        break;
                }
                items.add(item);
            }
            popupMenu.setItems(items);

            // The x offset of -88 dp and the y offset of 4 dp are converted to pixels before the
            // popup is placed relative to the plus button.
            popupMenu.showAsDropDown(addButton, (int) ResourceExtKt.dpToPx(-88), (int) ResourceExtKt.dpToPx(4), 8388615);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchButton = (ImageButton) requireViewInContent(R.id.ib_search);
        addButton = (ImageButton) requireViewInContent(R.id.ib_plus);
    }

    /**
     * The first call runs findViewById on getView(), so it must not happen before the view exists.
     */
    private SmartTabLayout getTabLayout() {
        return (SmartTabLayout) tabLayoutLazy.getValue();
    }

    private ViewPager getPager() {
        return (ViewPager) pagerLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_list_layout;
    }
}
