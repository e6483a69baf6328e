/*
 * Shows the repeat options as a single-choice list, with the option passed to newInstance marked.
 * A tap immediately posts the chosen RepeatOption through ModelEvent with the caller's tag and
 * finishes the host activity, so there is no separate confirm step.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.reminder3.RepeatOption;

import app.remind.event.ModelEvent;

import reminder2.RepeatTypeAdapter;

public class ReminderRepeatTypeFragment extends BaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    private RepeatOption repeatModel;
    private String tag;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private RepeatTypeAdapter adapter;

    public static ReminderRepeatTypeFragment newInstance(RepeatOption repeatModel, String tag) {
        Bundle args = new Bundle();
        args.putParcelable("model", repeatModel);
        args.putString("tag", tag);
        ReminderRepeatTypeFragment fragment = new ReminderRepeatTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_repeat;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.set_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RepeatTypeAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // Passes the option's type value where a position is expected. The right row is marked
        // only when each option's type equals its index in getAllRepeatOptions().
        adapter.setSelectedPosition(repeatModel.getType());
        adapter.replaceData(RepeatOption.getAllRepeatOptions());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            repeatModel = getArguments().getParcelable("model");
            tag = getArguments().getString("tag");
        }
        // If no option was passed in, the first entry of getAllRepeatOptions() is preselected.
        if (repeatModel == null) {
            repeatModel = RepeatOption.getAllRepeatOptions().get(0);
        }
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        RepeatOption mode = (RepeatOption) adapter.getItem(position);
        // repeatModel and the adapter are updated before the event is posted, so the fragment's
        // state matches what was sent.
        if (mode != null) {
            repeatModel = mode;
            this.adapter.setSelectedPosition(mode.getType());
            ModelEvent.post(mode, tag);
            // Finishes the whole activity, not just this fragment, right after posting.
            getActivity().finish();
        }
    }
}
