/*
 * First welcome page, whose next button either closes the activity or slides the second page in
 * over it.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import app.prefs.AppSettings;

public class WelcomeFragment1 extends BaseFragment {
    public void onNextClick() {
        // When the guide should not show, the flag is written and the activity finishes; otherwise
        // WelcomeFragment2 is added to R.id.container, sliding in from the right with no exit
        // animation.
        if (!new AppSettings(getActivity()).shouldShowGuide()) {
            new AppSettings(getActivity()).setGuideShown(false);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.guide_slide_in_right, 0)
                    .add(R.id.container, new WelcomeFragment2())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome1;
    }
}
