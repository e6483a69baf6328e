package cn.cynevik.calendar.android.schedule.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import adapters.RemindTypeAdapter;

import remind.ScheduleRemindHelper;

import model.RemindType;

public class ScheduleRemindTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private RemindTypeAdapter adapter;

    private RemindType remindType;
    private String tag;

    /**
     * The "model" and "tag" argument keys must match the ones read back in onCreate.
     */
    public static ScheduleRemindTypeFragment newInstance(RemindType remindType, String tag) {
        Bundle args = new Bundle();
        args.putParcelable("model", remindType);
        args.putString("tag", tag);
        ScheduleRemindTypeFragment fragment = new ScheduleRemindTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbarTitle(R.string.set_remind);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RemindTypeAdapter();
        adapter.q(recyclerView);
        adapter.setNewData(this);
        // The selected value is set before the items are supplied, so the first render already
        // marks the current choice.
        adapter.setSelectedValue(remindType.getValue());
        adapter.b0(RemindType.getAll());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remindType = getArguments().getParcelable("model");
            tag = getArguments().getString("tag");
        }
        // With no argument or a null parcel, the first entry of RemindType.getAll() is used.
        if (remindType == null) {
            remindType = RemindType.getAll().get(0);
        }
    }

    /**
     * Item click handler. Null items are ignored. A valid pick is applied for the tag, and then
     * the host activity is finished.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RemindType model = (RemindType) adapter.getItem(position);
        if (model != null) {
            remindType = model;

            this.adapter.setSelectedValue(model.getValue());

            ScheduleRemindHelper.applyRemindType(model, tag);

            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_remind;
    }
}
