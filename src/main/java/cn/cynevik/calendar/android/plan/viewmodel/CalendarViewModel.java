/*
 * Application-scoped view model that passes WMApplication.getInstance() to AndroidViewModel and
 * keeps no state of its own.
 */
package cn.cynevik.calendar.android.plan.viewmodel;

import androidx.lifecycle.AndroidViewModel;

import cn.cynevik.assistant.android.main.WMApplication;

public final class CalendarViewModel extends AndroidViewModel {

    public CalendarViewModel() {
        super(WMApplication.getInstance());
    }

}
