/*
 * Shows a list of reminders in a popup. The constructor inflates the layout, binds an
 * EventReminderAdapter set up with the reminder type, multi-select flag and selection limit, and
 * loads the given list into it. Size, background and focus are fixed at construction, and callers
 * then show the popup with either drop-down method.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import java.util.List;

import reminder2.EventReminderAdapter;

import app.util.AppUtils;

public class ReminderPopupWindow extends PopupWindow {
    public ReminderPopupWindow(Context context, List<EventReminder> reminders, int reminderType, boolean multiSelect, int maxSelect) {
        super(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.reminder_multi_pop_window, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        final EventReminderAdapter adapter = new EventReminderAdapter(reminderType, multiSelect, maxSelect);
        adapter.bindToRecyclerView(recyclerView);
        adapter.replaceData(reminders);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Limit the height once the list holds more than four entries
        if (reminders.size() > 4) {
            // Five reminders, for example, get a fixed 120dp height inside which the RecyclerView
            // scrolls; four or fewer wrap their content.
            setHeight(AppUtils.dpToPx(120.0F));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A focusable popup takes key and touch focus, so the back key and outside touches dismiss
        // it.
        setFocusable(true);
    }

    public void showAsDropDownWithOffset(View anchor) {
        // Places the popup 30dp left of and 12dp below the anchor's bottom-left corner.
        super.showAsDropDown(anchor, AppUtils.dpToPx(-30.0F), AppUtils.dpToPx(12.0F));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
