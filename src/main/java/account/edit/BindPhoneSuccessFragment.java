/*
 * Shows a confirmation page after a phone is bound, titled with the bind-phone string, whose back
 * button closes the hosting activity. The button is found in onViewCreated, which the fragment
 * lifecycle runs before onActivityCreated attaches its listener, so btnBack is already set then.
 */
package account.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public final class BindPhoneSuccessFragment extends BaseFragment {

    private TextView btnBack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone_success;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.security_bing_phone_title);
        btnBack.setOnClickListener(v -> {
            Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, and then a tap does nothing.
            if (activity != null) {
                activity.finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack = findViewByIdNoNull(R.id.btn_back);
    }
}
