/*
 * Picks the tab the home screen starts on, in a normal or simple mode chosen by the arguments.
 * onCreate reads the mode, and onActivityCreated loads the saved index from AppSettings into
 * TabSettingAdapter and lists the tab names. Taps move the selection, and onRightClick saves the
 * selected position under the key for the mode and finishes the activity.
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

import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页设置
 */
public final class HomeTabSettingFragment extends BaseFragment {
    private final TabSettingAdapter adapter = new TabSettingAdapter();
    private RecyclerView recyclerView;
    /**
     * Read from arguments in onCreate. onActivityCreated and onRightClick depend on it, so onCreate
     * must run before onActivityCreated.
     */
    private boolean simpleMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_home_tab_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
    }

    @Override
    protected void onRightClick(View v) {
        // What is saved is a list position, so it refers to loadTabNames order; in normal mode,
        // position 2 is the third name.
        if (simpleMode) {
            new AppSettings(getActivity()).setSimpleHomeTab(adapter.getSelectedPosition());
        } else {
            new AppSettings(getActivity()).setHomeTab(adapter.getSelectedPosition());
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.home_tab_setting);

        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.setSelectedPosition(position);
        });

        // A stored index with no matching row leaves no row marked, since convert compares it to
        // each row's position.
        if (simpleMode) {
            adapter.setSelectedPosition(new AppSettings(getActivity()).getSimpleHomeTab());
        } else {
            adapter.setSelectedPosition(new AppSettings(getActivity()).getHomeTab());
        }

        adapter.replaceData(loadTabNames());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments, or any mode other than 1, select normal mode.
        simpleMode = arguments != null && arguments.getInt("mode") == 1;
    }

    /**
     * Two names in simple mode and four otherwise; their order must stay fixed because saved
     * selections are positions in it.
     */
    private List<String> loadTabNames() {
        List<String> items = new ArrayList<>();
        if (simpleMode) {
            items.add("微秘");
            items.add("笔记");
        } else {
            items.add("微秘");
            items.add("待办");
            items.add("发现");
            items.add("笔记");
        }
        return items;
    }
}
