/*
 * Shows every ReminderType in a list and lets the user pick one. onCreate reads the preselected
 * type and a tag from the arguments, falling back to ReminderType.defaultType() when none was
 * passed. onActivityCreated then builds the adapter, marks the selection and loads
 * ReminderType.allTypes(). A tap on a row posts a SourceEvent with the chosen type and the tag and
 * finishes the host activity.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remind.event.SourceEvent;
import app.reminder3.ReminderType;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import reminder2.ReminderCateAdapter;

public class ReminderCateTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private ReminderType mSelected;
    private ReminderCateAdapter mAdapter;
    private String mTag;

    @BindView(R.WidgetViewIds.recycler_view)
    RecyclerView recyclerView;

    public static ReminderCateTypeFragment newInstance(ReminderType type, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", type);
        bundle.putString("tag", tag);
        ReminderCateTypeFragment fragment = new ReminderCateTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_repeat;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.reminder_set_cate_type);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ReminderCateAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(this);
        // The type's getType() value is passed as the selected position, so the highlighted row is
        // the item at that index in the list loaded next. For example, a getType() of 2 marks the
        // third row.
        mAdapter.setSelectedPosition(mSelected.getType());
        mAdapter.setNewData(ReminderType.allTypes());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSelected = (ReminderType) getArguments().getParcelable("model");
            mTag = getArguments().getString("tag");
        }
        // Guarantees onActivityCreated a non-null selection even without arguments.
        if (mSelected == null) {
            mSelected = ReminderType.defaultType();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ReminderType type = (ReminderType) adapter.getItem(position);
        // A null item leaves the selection, adapter and screen unchanged.
        if (type != null) {
            mSelected = type;
            mAdapter.setSelectedPosition(type.getType());
            SourceEvent.post(type, mTag);
            getActivity().finish();
        }
    }
}
