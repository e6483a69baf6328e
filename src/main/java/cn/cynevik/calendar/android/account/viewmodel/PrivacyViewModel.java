/*
 * Keeps whether the privacy terms are accepted as observable state, starting at false; callers get
 * it through create, so all callers using one store owner share a single instance.
 */
package cn.cynevik.calendar.android.account.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.Objects;

public class PrivacyViewModel extends ViewModel {

    private final MutableLiveData<Boolean> privacyAccepted = new MutableLiveData<>();

    public PrivacyViewModel() {
        privacyAccepted.setValue(false);
    }

    public static PrivacyViewModel create(ViewModelStoreOwner owner) {
        // A null owner throws NullPointerException before any provider is built.
        Objects.requireNonNull(owner);
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(PrivacyViewModel.class);
    }

    public MutableLiveData<Boolean> getPrivacyAccepted() {
        return privacyAccepted;
    }

    public boolean isPrivacyAccepted() {
        // A null value counts as not accepted.
        if (privacyAccepted.getValue() == null) {
            return false;
        }
        return privacyAccepted.getValue();
    }
}
