/*
 * Shows a multi-select list of reminder types, with the items passed to newInstance preselected. A
 * tap toggles any entry that is not fixed. The right title button posts the adapter's selection
 * through ListEvent with the caller's tag and goes back. The left button goes back without posting
 * anything.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.reminder3.RemindTypeItem;

import app.remind.event.ListEvent;

import reminder2.ReminderRemindAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReminderRemindTypeFragment extends BaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    /**
     * Returned unchanged with the ListEvent, so a receiver can tell which request the result
     * belongs to.
     */
    private String tag;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ReminderRemindAdapter adapter;
    private List<RemindTypeItem> reminderModels;

    public static ReminderRemindTypeFragment newInstance(ArrayList<RemindTypeItem> reminderModels,
                                                         String tag) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("model", reminderModels);
        args.putString("tag", tag);
        ReminderRemindTypeFragment fragment = new ReminderRemindTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_remind;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.set_remind);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReminderRemindAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // The preselected items are handed to the adapter before replaceData sets the rows.
        adapter.addSelected(reminderModels);
        adapter.replaceData(createTypeList());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments may be missing or may lack the list; either way the fallback below
            // applies.
            reminderModels = getArguments().getParcelableArrayList("model");
            tag = getArguments().getString("tag");
        }
        // The default selection is one item, RemindTypeItem.fromValue(0).
        if (reminderModels == null) {
            reminderModels = new ArrayList<>();
            reminderModels.add(RemindTypeItem.fromValue(0));
        }
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        RemindTypeItem mode = (RemindTypeItem) adapter.getItem(position);
        // Only non-null items that are not fixed are toggled. The toggle goes through
        // this.adapter, the field, not the adapter parameter.
        if (mode != null && !mode.isFixed()) {
            this.adapter.toggleSelection(mode);
        }
    }

    private List<RemindTypeItem> createTypeList() {
        // Starts from RemindTypeItem.allItems() and appends one entry built from an empty string
        // and 0.
        List<RemindTypeItem> list = RemindTypeItem.allItems();
        // The extra entry is marked fixed so that onItemClick never toggles it.
        list.add(new RemindTypeItem("", 0).markFixed());
        return list;
    }

    @Override
    protected void onLeftClick(View view) {
        onBackClick();
    }

    @Override
    protected void onRightClick(View view) {
        // Posts whatever the adapter holds as selected at that moment, then goes back.
        ListEvent.post(adapter.getSelectedItems(), tag);
        onBackClick();
    }
}
