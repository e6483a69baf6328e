/*
 * Gives guide step fragments two ways to leave the guide. Each asks the host activity to navigate
 * to main, passing true or false, but only when the host is a GuideActivity; under any other host
 * both methods do nothing.
 */
package app.guide;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.assistant.android.guide.activity.GuideActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

public abstract class BaseGuideFragment extends BaseFragment {

    public final void enableGuide() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).navigateToMain(true);
        }
    }

    public final void disableGuide() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).navigateToMain(false);
        }
    }
}
