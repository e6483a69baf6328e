/*
 * A source of the drawer's fragment, its class, and a default-show action.
 */
package app.drawer;

import androidx.fragment.app.Fragment;

public interface FragmentHost {
    Fragment getFragment();

    Class<? extends Fragment> getFragmentClass();

    void showDefaultFragment();
}
