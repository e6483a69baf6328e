/*
 * Lists every RemindType and lets the user pick one. newInstance packs the current type and a tag
 * into the arguments, and onCreate reads them back. onActivityCreated fills the list from
 * RemindType.loadAll() and marks the current type as selected. A tap on an item ends the host
 * activity with that type as its result.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.schedule.model.RemindType;

import schedule.list.RepeatAdapter;

public class ScheduleRemindTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private RepeatAdapter adapter;

    private RemindType remindType;
    private String tag;

    public static ScheduleRemindTypeFragment newInstance(RemindType remindType, String tag) {
        Bundle args = new Bundle();
        // The type is stored as a Parcelable under "model", the same key onCreate reads and the
        // result intent uses.
        args.putParcelable("model", remindType);
        args.putString("tag", tag);
        ScheduleRemindTypeFragment fragment = new ScheduleRemindTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.set_remind);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RepeatAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEnabled(true);
        // onCreate has already run by this point, so remindType is never null here.
        adapter.setSelectedValue(remindType.getType());
        adapter.replaceData(RemindType.loadAll());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remindType = getArguments().getParcelable("model");
            tag = getArguments().getString("tag");
        }
        // With no argument or a null parcel, the first entry of RemindType.loadAll() is used.
        if (remindType == null) {
            remindType = RemindType.loadAll().get(0);
        }
    }

    /**
     * Item click handler. Null items are ignored. A valid pick is returned as the host's result
     * under "model", as ScheduleRemindTypeActivity returns it, and then the host is finished.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RemindType model = (RemindType) adapter.getItem(position);
        if (model != null) {
            remindType = model;

            // Moves the selection mark to the tapped type before the host is finished.
            this.adapter.setSelectedValue(model.getType());

            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("model", model));

            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_remind;
    }
}
