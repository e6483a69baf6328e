/*
 * Lets the user choose between two calculation types, 0 and 1, shown as two radio buttons.
 * newInstance stores the current type and a tag in the arguments, and onCreate reads them before
 * onActivityCreated checks the matching button. Tapping either row records the choice, posts a
 * ResultEvent with the type and tag, and finishes the host activity.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import app.remind.event.ResultEvent;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public class ReminderCalcTypeFragment extends BaseFragment {

    @BindView(R.id.rb_calc_include)
    RadioButton rbCalcInclude;
    @BindView(R.id.rb_calc_exclude)
    RadioButton rbCalcExclude;

    /**
     * Stays 0 when no arguments are given. A value other than 0 or 1 leaves both buttons
     * unchecked.
     */
    private int mCalcType = 0;
    private String mTag;

    public static ReminderCalcTypeFragment newInstance(int calcType, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("ext", calcType);
        bundle.putString("tag", tag);
        ReminderCalcTypeFragment fragment = new ReminderCalcTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.reminder_set_calc_type);

        rbCalcInclude.setChecked(mCalcType == 0);
        rbCalcExclude.setChecked(mCalcType == 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCalcType = getArguments().getInt("ext");
            mTag = getArguments().getString("tag");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_calc_type;
    }

    @OnClick
    void onCalcIncludeItemClick() {
        setCalcType(0);
    }

    @OnClick
    void onCalcExcludeItemClick() {
        setCalcType(1);
    }

    /**
     * The tag passed to newInstance travels with the event. Finishing the activity right after
     * posting closes the picker once the choice is sent.
     */
    private void setCalcType(int calcType) {
        this.mCalcType = calcType;
        rbCalcInclude.setChecked(calcType == 0);
        rbCalcExclude.setChecked(calcType == 1);
        ResultEvent.post(calcType, mTag);
        getActivity().finish();
    }
}
