/*
 * Language picker: lists the entries of the app_languages array in a recycler view, marks the
 * stored choice as selected, lets taps move the selection and saves it with the title bar's
 * right-hand button. The selection lives in LanguageAdapter until saving, and the stored value is
 * a position index, so list order and stored index must stay in step.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.language.LanguageOption;
import settings.LanguageAdapter;
import app.prefs.AppSettings;
import app.util.EventBusHelper;
import appearance.LanguageChangeEvent;
import ui.DividerDecoration;

/**
 * 语言设置
 */
public class AppLanguageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the pending selection between taps and the save click.
     */
    private LanguageAdapter adapter;
    private AppSettings settings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_language;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.settings_item_language);
        showRightText();
        setTitleRightTextRes(R.string.save);
        // Created here, so onRightClick relies on onActivityCreated having run.
        settings = new AppSettings(getContext());
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), true));
        adapter = new LanguageAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // The stored index is used directly as a list position, 0 to 2 for the list built below,
        // and is set before the data arrives.
        adapter.setSelectedPosition(settings.getLanguageIndex());
        adapter.setNewData(buildLanguageList());
    }

    /**
     * Saving happens only here; tapping an item changes the adapter selection, not the stored
     * setting. The main screen restarts on the change, so every page reloads its text.
     */
    @Override
    protected void onRightClick(View view) {
        settings.setLanguageIndex(adapter.getSelectedPosition());
        // Posted after the index is stored, so receivers read the new value.
        EventBusHelper.postEvent(new LanguageChangeEvent());
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // Items of any other type are ignored, leaving the selection unchanged.
        Object item = baseAdapter.getItem(position);
        if (item instanceof LanguageOption) {
            adapter.setSelectedLanguage((LanguageOption) item);
        }
    }

    private List<LanguageOption> buildLanguageList() {
        List<LanguageOption> list = new ArrayList<>();
        String[] languages = getResources().getStringArray(R.array.app_languages);
        // Each option's index equals its array position, matching the positions the adapter
        // selects and saves; for example the third entry saves index 2. The array needs at least
        // three entries or this throws ArrayIndexOutOfBoundsException, and entries past the third
        // are left out.
        list.add(new LanguageOption(languages[0], 0));
        list.add(new LanguageOption(languages[1], 1));
        list.add(new LanguageOption(languages[2], 2));
        return list;
    }
}
