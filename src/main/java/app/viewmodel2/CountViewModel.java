/*
 * ViewModel holding two integer counts as LiveData, both starting at 0, plus flags recording
 * whether each setter has been called. Instances come from obtain, which goes through the nested
 * factory and a ViewModelProvider, so one owner gets back the same instance on repeated calls.
 * Observers read the counts through the LiveData getters, while the setters skip setValue for
 * unchanged numbers.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CountViewModel extends ViewModel {

    public static final CountViewModelFactory factory = new CountViewModelFactory(null);
    private boolean firstUpdated;
    private final MutableLiveData<Integer> firstCount = new MutableLiveData<>();
    private boolean secondUpdated;
    private final MutableLiveData<Integer> secondCount = new MutableLiveData<>();

    public CountViewModel() {
        // LiveData.setValue must run on the main thread, so the model has to be created there; the
        // initial zeros give observers a value at once.
        firstCount.setValue(0);
        secondCount.setValue(0);
    }

    public static final CountViewModel obtain(ViewModelStoreOwner owner) {
        return factory.create(owner);
    }

    public final boolean isFirstUpdated() {
        return this.firstUpdated;
    }

    public final boolean isSecondUpdated() {
        return this.secondUpdated;
    }

    /**
     * The flag is set on every call, even when the count matches the held value, and nothing
     * resets it. The setValue call is skipped when getValue() already returns an equal number.
     */
    public final void setFirstCount(int count) {
        firstUpdated = true;
        Integer value = firstCount.getValue();
        if (value == null || count != value) {
            firstCount.setValue(count);
        }
    }

    /**
     * Works like setFirstCount for the second count: with 4 held, calling with 4 marks
     * secondUpdated but leaves observers unnotified, while calling with 5 triggers setValue.
     */
    public final void setSecondCount(int count) {
        secondUpdated = true;
        Integer value = secondCount.getValue();
        if (value == null || count != value) {
            secondCount.setValue(count);
        }
    }

    public static final class CountViewModelFactory {
        private CountViewModelFactory() {
        }

        public CountViewModelFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final CountViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            // NewInstanceFactory builds the model through its public no-argument constructor; the
            // provider returns the existing instance when this owner's store already holds one.
            return (CountViewModel) new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(CountViewModel.class);
        }
    }

    public final LiveData<Integer> getFirstCount() {
        return this.firstCount;
    }

    public final LiveData<Integer> getSecondCount() {
        return this.secondCount;
    }

    public final int getSecondValue() {
        // A null result from getValue() reads as 0 here.
        Integer i = secondCount.getValue();
        return i == null ? 0 : i.intValue();
    }
}
