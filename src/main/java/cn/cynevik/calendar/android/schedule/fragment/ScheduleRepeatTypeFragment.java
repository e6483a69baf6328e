/*
 * Shows the list of repeat types and sends back the one the user picks. newInstance stores the
 * current type and a tag as arguments. onCreate reads them back and falls back to the first loaded
 * type, so onActivityCreated can mark that type selected when it builds the list. Clicking a row
 * posts a TextEvent with the chosen type and the tag, then closes the host activity.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.agenda.adapter.RepeatTypeAdapter;
import app.schedule.event.TextEvent;
import app.schedule.model.RepeatType;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * @description 日程重复类型选择Fragment
 */
public class ScheduleRepeatTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Passed unchanged into TextEvent.post with the result; null when no arguments were supplied.
     */
    private String tag;
    private RepeatType selectedRepeatType;
    private RepeatTypeAdapter repeatAdapter;

    /**
     * The keys "model" and "tag" must match the ones read in onCreate. A null model is replaced
     * there by the first loaded type.
     */
    public static ScheduleRepeatTypeFragment newInstance(RepeatType model, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putString("tag", tag);
        ScheduleRepeatTypeFragment fragment = new ScheduleRepeatTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RepeatType repeatType = (RepeatType) adapter.getItem(position);
        // A null item is ignored and the screen stays open.
        if (repeatType != null) {
            selectedRepeatType = repeatType;
            repeatAdapter.setSelectedValue(
                repeatType.getType());
            TextEvent.post(selectedRepeatType, tag);
            // The host activity closes right after the event is posted, so one opening yields at
            // most one choice.
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.set_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        repeatAdapter = new RepeatTypeAdapter();
        repeatAdapter.bindToRecyclerView(recyclerView);
        repeatAdapter.setOnItemClickListener(this);
        // The selection is set before the data is replaced, so the rows first draw with the mark
        // already set.
        repeatAdapter.setSelectedValue(selectedRepeatType.getType());
        repeatAdapter.replaceData(RepeatType.loadAll());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedRepeatType = getArguments().getParcelable("model");
            tag = getArguments().getString("tag");
        }
        // Handles both missing arguments and a missing model, so onActivityCreated can call
        // getType without a null check.
        if (selectedRepeatType == null) {
            // Relies on loadAll returning at least one entry; an empty list makes get(0) throw.
            selectedRepeatType = (RepeatType) RepeatType.loadAll().get(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_repeat;
    }
}
