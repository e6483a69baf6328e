/*
 * Holds no state of its own; it only hands the Application to AndroidViewModel and adds nothing
 * when cleared.
 */
package cn.cynevik.calendar.android.calendar.viewmodel;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;

public final class CalendarViewModel extends AndroidViewModel {

    public CalendarViewModel(Application app) {
        super(app);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
