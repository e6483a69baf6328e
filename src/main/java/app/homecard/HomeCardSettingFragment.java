/*
 * Edits which home cards are shown, plus the home pager setting, and saves them when the screen
 * goes away. onCreate reads the pager setting from AppPreferences and keeps a copy.
 * onActivityCreated fills a CardSettingAdapter from the stored card JSON, and the adapter's change
 * listener marks the list dirty. onStop runs applySettings only when the fragment is being removed
 * or its activity is finishing. applySettings writes back just what differs, then either
 * relaunches through Bootstrap or posts HomeCardChangedEvent.
 */
package app.homecard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.base3.Bootstrap;
import app.model8.DayFlags;
import app.prefs2.AppPreferences;
import app.util.EventBusHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.SetsKt;

/**
 * 首页卡片设置
 */
public final class HomeCardSettingFragment extends BaseFragment {
    /**
     * Compared by equals with oldPagerSetting in applySettings, and written to AppPreferences only
     * when the two differ.
     */
    private DayFlags pagerSetting;
    private DayFlags oldPagerSetting;

    /**
     * Set by the adapter's change listener and read by applySettings to decide whether the card
     * list is written back.
     */
    private boolean hasChanged;
    private final CardSettingAdapter adapter = new CardSettingAdapter();
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_home_card_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.home_card_setting);

        // The listener is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
        adapter.setChangeListener(() -> {
            hasChanged = true;
            return Unit.INSTANCE;
        });
        adapter.bindToRecyclerView(recyclerView);
        adapter.replaceData(loadItems());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerSetting = AppPreferences.INSTANCE.getHomePagerSetting();
        // Copy that keeps all current values
        oldPagerSetting = DayFlags.copy$default(pagerSetting, false, false, false, 7, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Settings are applied only when isRemoving() is true or the activity from getActivity() is
        // finishing. A null activity with isRemoving() false applies nothing.
        if (!isRemoving()) {
            Activity activity = getActivity();
            if (activity == null || !activity.isFinishing()) {
                return;
            }
        }
        applySettings();
    }

    /**
     * Parses the stored card JSON in its stored order, and falls back to defaultItems when the
     * text is empty. Entries that aren't objects, or whose id is outside allowId, are dropped.
     * show is true only when the integer is 1, so a missing field means hidden. For example
     * [{"id":"cal","show":1},{"id":"x","show":1},{"id":"today"}] yields cal shown and today
     * hidden. Text that isn't a JSON array throws JSONException, which is rethrown unchecked.
     */
    private List<HomeCardItem> loadItems() {
        try {
            String text = AppPreferences.INSTANCE.getHomeCardSet();
            if (text.isEmpty()) {
                return defaultItems();
            }

            List<HomeCardItem> items = new ArrayList<>();
            JSONArray array = new JSONArray(text);
            HashSet<String> allowId = SetsKt.hashSetOf("cal", "quick_entry", "today", "schedule", "reminder");
            HashSet<String> set = new HashSet<>();
            for (int i = 0, size = array.length(); i < size; ++i) {
                JSONObject item = array.optJSONObject(i);
                if (item == null)
                    continue;
                String id = item.optString("id");
                if (!allowId.contains(id))
                    continue;
                boolean show = item.optInt("show") == 1;
                items.add(new HomeCardItem(id, show));
                set.add(id);
            }
            return items;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Used only when nothing is stored: four cards, with schedule hidden.
     */
    private List<HomeCardItem> defaultItems() {
        List<HomeCardItem> items = new ArrayList<>();
        items.add(new HomeCardItem("cal", true));
        items.add(new HomeCardItem("today", true));
        items.add(new HomeCardItem("schedule", false));
        items.add(new HomeCardItem("reminder", true));
        return items;
    }

    private void applySettings() {
        boolean dataChanged = hasChanged;
        boolean settingChanged = !pagerSetting.equals(oldPagerSetting);
        if (dataChanged) {
            AppPreferences.INSTANCE.setHomeCardSet(toJson(adapter.getData()));
        }
        if (settingChanged) {
            AppPreferences.INSTANCE.setHomePagerSetting(pagerSetting);
        }

        // A changed pager setting wins, so Bootstrap is launched even if the card list also
        // changed. The event is posted only when the list alone changed, and with neither change
        // nothing happens.
        if (settingChanged) {
            Bootstrap.Companion.launch();
        } else if (dataChanged) {
            EventBusHelper.postEvent(new HomeCardChangedEvent());
        }
    }

    /**
     * Writes id and a 1 or 0 show flag in adapter order, the format loadItems reads back.
     */
    private String toJson(List<HomeCardItem> data) {
        try {
            JSONArray array = new JSONArray();
            for (HomeCardItem item : data) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.getId());
                obj.put("show", item.isEnabled() ? 1 : 0);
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
