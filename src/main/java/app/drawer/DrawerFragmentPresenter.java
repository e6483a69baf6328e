/*
 * Supplies a drawer with a fragment factory that builds fragments from the current FragmentHost.
 * setHost must be called before attach, which otherwise does nothing.
 */
package app.drawer;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class DrawerFragmentPresenter {
    private FragmentHost host;

    private Fragment resolveFragment(Fragment current) {
        if (current == null) {
            return host.getFragment();
        }
        // Exact class match only: an instance of a subclass of the host's class still gets
        // replaced.
        if (current.getClass().equals(host.getFragmentClass())) {
            return null; // 如果类型相同，不需要替换Fragment
        }
        return host.getFragment();
    }

    public void setHost(FragmentHost host) {
        this.host = Objects.requireNonNull(host);
    }

    public void attach(DrawerContract drawer) {
        if (host == null || drawer == null) {
            return;
        }
        drawer.setFragmentFactory(this::resolveFragment);
    }
}
