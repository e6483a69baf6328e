/*
 * Shares the screen orientation and fullscreen state through LiveData, starting as PORTRAIT and
 * not fullscreen. Instances are obtained with create(owner), which goes through ViewModelProvider,
 * so every caller using the same ViewModelStoreOwner gets the same object. setOrientation and
 * setFullscreen skip redundant writes. toggleOrientation always writes, and pendingSize records
 * the size passed with the latest fullscreen change.
 */
package notes.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class OrientationViewModel extends ViewModel {

    /**
     * Updated only by setFullscreen, and always before fullscreen is set, so observers reading
     * getPendingSize() see the new size.
     */
    private int pendingSize;

    private final MutableLiveData<Orientation> orientation = new MutableLiveData<>(Orientation.PORTRAIT);
    private final MutableLiveData<Boolean> fullscreen = new MutableLiveData<>(false);

    public static final Factory factory = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * NewInstanceFactory builds the view model with its no-argument constructor on first
         * request. Later calls for the same owner return the stored instance.
         */
        public final OrientationViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(OrientationViewModel.class);
        }
    }

    public final void setFullscreen(boolean isFullscreen, int size) {
        // A call is ignored only when both the flag and the size match the stored values. Example:
        // with fullscreen true and pendingSize 300, setFullscreen(true, 300) does nothing.
        // setFullscreen(true, 400) stores 400 and sets true again, so observers fire once more.
        if (Intrinsics.areEqual(isFullscreen, fullscreen.getValue())){
            if (size == pendingSize){
                return;
            }
        }
        pendingSize = size;
        fullscreen.setValue(isFullscreen);
    }

    public final void setOrientation(Orientation newOrientation) {
        Intrinsics.checkNotNullParameter(newOrientation, "newOrientation");
        // Setting the value the LiveData already holds is skipped, so observers are not notified
        // again.
        if (newOrientation == orientation.getValue()){
            return;
        }
        orientation.setValue(newOrientation);
     }

    public final void toggleOrientation() {
        // Anything other than PORTRAIT, including a null value, flips to PORTRAIT; PORTRAIT flips
        // to LANDSCAPE.
        orientation.setValue(getOrientation().getValue() == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
     }

    public static OrientationViewModel create(ViewModelStoreOwner owner) {
        return factory.create(owner);
    }

    public final int getPendingSize() {
        return pendingSize;
    }

    public final LiveData<Boolean> getFullscreen() {
        return this.fullscreen;
    }

    public final LiveData<Orientation> getOrientation() {
        return this.orientation;
    }

    public static enum Orientation {
        PORTRAIT,
        LANDSCAPE;

        private static final EnumEntries<Orientation> $ENTRIES = EnumEntriesKt.enumEntries(values());

    }

}
