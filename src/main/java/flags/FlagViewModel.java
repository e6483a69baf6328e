package flags;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.Objects;

/**
 * A ViewModel which holds a boolean flag.
 */
public class FlagViewModel extends ViewModel {
  /**
   * Held as a nullable Boolean; callers read it through isFlagSet, which maps a missing value to
   * false.
   */
  private final MutableLiveData<Boolean> flag = new MutableLiveData<>();

  public FlagViewModel() {
    flag.setValue(false);
  }

  /**
   * Repeated calls with the same owner return the same instance, so every holder sees one flag.
   */
  public static FlagViewModel obtain(ViewModelStoreOwner viewModelStoreOwner) {
    Objects.requireNonNull(viewModelStoreOwner);
    return new ViewModelProvider(viewModelStoreOwner).get(FlagViewModel.class);
  }

  /**
   * Obtain the current flag value.
   *
   * @return the flag value, or {@code false} if it has none.
   */
  public boolean isFlagSet() {
    // Unboxing a null value would throw, so an unset flag is treated as false.
    if (flag.getValue() == null) {
      return false;
    }
    return flag.getValue();
  }

  public MutableLiveData<Boolean> getFlagLiveData() {
    return flag;
  }
}
