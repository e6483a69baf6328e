/*
 * Lets the user choose which home shortcuts are shown, using two five-column grids. Both are
 * filled from one stored JSON array in AppPreferences and split by each entry's show flag. Tapping
 * a non-fixed shown item moves it to the hidden grid, and tapping a hidden item moves it back
 * while fewer than five are shown. Each move sets hasChanged, and onStop writes both grids back as
 * one array and posts ShortcutChangedEvent. onActivityCreated sets darkMode before loading,
 * because every ShortcutItem is built with it.
 */
package app.homecard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.prefs2.AppPreferences;
import app.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页快捷方式设置
 */
public final class HomeShortcutSettingFragment extends BaseFragment {
    private final ShortcutIconAdapter shownAdapter = new ShortcutIconAdapter();
    private final ShortcutIconAdapter hiddenAdapter = new ShortcutIconAdapter();

    /**
     * Fixed into each ShortcutItem at construction, so it must be set before loadShownItems and
     * loadHiddenItems run.
     */
    private boolean darkMode;

    private boolean hasChanged;
    private RecyclerView shownRecyclerView;
    private RecyclerView hiddenRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_card_shortcut_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shownRecyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        hiddenRecyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view2);

    }

    /**
     * Keeps entries whose show is 1, in stored order. Text that isn't a JSON array throws
     * JSONException, which is rethrown unchecked.
     */
    private List<ShortcutItem> loadShownItems() {
        try {
            List<ShortcutItem> items = new ArrayList<>();
            String text = AppPreferences.INSTANCE.getHomeShortcutSet();
            JSONArray array = new JSONArray(text);
            for (int i = 0, size = array.length(); i < size; ++i) {
                JSONObject item = array.optJSONObject(i);
                if (item.optInt("show") == 1) {
                    String id = item.optString("id");
                    items.add(new ShortcutItem(id, darkMode));
                }
            }
            return items;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Keeps entries whose show is 0, and optInt gives 0 for a missing field, so such entries land
     * here. An entry with any other show value appears in neither grid, so it is left out of what
     * toJson writes after a change.
     */
    private List<ShortcutItem> loadHiddenItems() {
        try {
            List<ShortcutItem> items = new ArrayList<>();
            String text = AppPreferences.INSTANCE.getHomeShortcutSet();
            JSONArray array = new JSONArray(text);
            for (int i = 0, size = array.length(); i < size; ++i) {
                JSONObject item = array.optJSONObject(i);
                if (item.optInt("show") == 0) {
                    String id = item.optString("id");
                    items.add(new ShortcutItem(id, darkMode));
                }
            }
            return items;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.home_shortcut_setting);

        Activity activity = getActivity();
        // True only when the host is a BaseActivity in night theme; a null activity gives false.
        darkMode = activity instanceof BaseActivity && ((BaseActivity) activity).isNightTheme();
        if (darkMode) {
            shownRecyclerView.setBackgroundResource(R.drawable.shape_home_card_shortcut_settings_bg_dark);
            hiddenRecyclerView.setBackgroundResource(R.drawable.shape_home_card_shortcut_settings_bg_dark);
        }

        shownRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        shownAdapter.bindToRecyclerView(shownRecyclerView);
        shownAdapter.replaceData(loadShownItems());
        shownAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only fully opaque item views react to taps.
            if (view.getAlpha() >= 1f) {
                Object item = adapter.getItem(position);
                // Fixed ids stay in the shown grid; a movable item is appended to the end of the
                // hidden grid.
                if (item instanceof ShortcutItem && !((ShortcutItem) item).isFixed()) {
                    shownAdapter.remove(position);
                    hiddenAdapter.addData((ShortcutItem) item);
                    hasChanged = true;
                }
            }
        });

        hiddenRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // Set before binding so hidden items draw the add icon. The shown adapter keeps 0, so
        // convert sets no delete image on its movable items.
        hiddenAdapter.setDeleteIconRes(R.drawable.personal_icon_shortcut_add);
        hiddenAdapter.bindToRecyclerView(hiddenRecyclerView);
        hiddenAdapter.replaceData(loadHiddenItems());
        hiddenAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof ShortcutItem) {
                // Caps the shown grid at five: with four shown a tap moves the item and makes
                // five, and with five shown the tap does nothing.
                if (shownAdapter.getData().size() < 5) {
                    hiddenAdapter.remove(position);
                    shownAdapter.addData((ShortcutItem) item);
                    hasChanged = true;
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is cleared so a later onStop call doesn't save and post the event again.
        if (hasChanged) {
            hasChanged = false;
            AppPreferences.INSTANCE.setHomeShortcutSet(toJson(shownAdapter.getData(), hiddenAdapter.getData()));
            EventBusHelper.postEvent(new ShortcutChangedEvent());
        }
    }

    /**
     * Shown items come first with show 1, then hidden items with show 0, so the grid order is what
     * the next load restores.
     */
    private String toJson(List<ShortcutItem> shown, List<ShortcutItem> hidden) {
        try {
            JSONArray array = new JSONArray();
            for (ShortcutItem item : shown) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.getId());
                obj.put("show", 1);
                array.put(obj);
            }
            for (ShortcutItem item : hidden) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.getId());
                obj.put("show", 0);
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
