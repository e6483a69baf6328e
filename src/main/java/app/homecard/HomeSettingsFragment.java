package app.homecard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.HomeCardSettingActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

/**
 * 首页设置
 */
public final class HomeSettingsFragment extends BaseFragment {
    private ConstraintLayout homeCardLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_home_settings;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned here and used in onActivityCreated, so onActivityCreated must run after
        // onViewCreated or the click listener can't be set.
        homeCardLayout = (ConstraintLayout) findViewByIdNoNull(R.id.rl_home_card_setting);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.home_settings);

        // Tapping the card-setting row opens HomeCardSettingActivity through the activity from
        // getActivity().
        homeCardLayout.setOnClickListener(view -> {
            AppUtils.launchActivity(getActivity(), HomeCardSettingActivity.class);
        });
    }
}
