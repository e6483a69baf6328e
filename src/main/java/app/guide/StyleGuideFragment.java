/*
 * Shows the second guide step, where the user picks a calendar style with two radio buttons. The
 * choice is read from and written to the ItemsViewModel obtained for the host activity, as index 0
 * or 1. A preview image switches to the matching image level. The previous button pops back to the
 * earlier step, and the finish button leaves the guide through enableGuide.
 */
package app.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.guide.activity.GuideActivity;

import app.vm.ItemsViewModel;

public final class StyleGuideFragment extends BaseGuideFragment {

    private ImageView ivCalendarPreview;
    private RadioGroup radioSelect;
    private TextView tvPreviousStep;
    private TextView tvFinished;
    private ItemsViewModel mViewModel;

    private void bindClickListeners() {
        StyleGuideFragment fragment = this;
        tvPreviousStep.setOnClickListener(view -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof GuideActivity) {
                ((GuideActivity) activity).popFragment();
            }
        });
        tvFinished.setOnClickListener(view -> fragment.enableGuide());
    }

    /**
     * Checks the button that matches the stored index before the listener is attached, so this
     * first check does not write the index or change the preview level. Any stored index other
     * than 0 or 1 leaves no button checked.
     */
    private void setupRadioGroup() {
        int selectedIndex = mViewModel.getSelectedIndex();
        if (selectedIndex != 0) {
            if (selectedIndex == 1) {
                RadioGroup radioGroup = radioSelect;
                radioGroup.check(R.id.rb_simple);
            }
        } else {
            RadioGroup radioGroup = radioSelect;
            radioGroup.check(R.id.rb_default);
        }
        RadioGroup radioGroup = radioSelect;

        StyleGuideFragment fragment = this;
        // Each button maps to one number, used for both the image level and the stored index: 0
        // for default and 1 for simple. Any other checked id is ignored.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_default) {
                ImageView ivCalendarPreview = fragment.ivCalendarPreview;
                ivCalendarPreview.setImageLevel(0);
                ItemsViewModel viewModel = fragment.mViewModel;
                viewModel.setSelectedIndex(0);
            } else if (checkedId == R.id.rb_simple) {
                ImageView ivCalendarPreview = fragment.ivCalendarPreview;
                ivCalendarPreview.setImageLevel(1);
                ItemsViewModel viewModel = fragment.mViewModel;
                viewModel.setSelectedIndex(1);
            }
        });
    }

    @Override
    protected void initViews() {
        View view = requireViewInContent(R.id.tv_previous_step);
        tvPreviousStep = (TextView) view;
        view = requireViewInContent(R.id.tv_finished);
        tvFinished = (TextView) view;
        view = requireViewInContent(R.id.iv_calendar_preview);
        ivCalendarPreview = (ImageView) view;
        view = requireViewInContent(R.id.radio_select);
        radioSelect = (RadioGroup) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model must be assigned before setupRadioGroup, which both reads and writes it.
        ItemsViewModel.ItemsViewModelFactory factory = ItemsViewModel.FACTORY;
        FragmentActivity activity = requireActivity();
        mViewModel = factory.create(activity);
        setupRadioGroup();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step_2_guide;
    }
}
