package app.widget2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.cynevik.android.R;

/**
 * The item menu of a time note (详情, 删除) shown under the item. A tap hands the tapped entry, by
 * its id tv_menu_detail or tv_menu_delete, to the listener and closes the menu.
 */
public class TimeNoteMenuPopup extends PopupWindow {

    public TimeNoteMenuPopup(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_time_note_menu, null),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View.OnClickListener onClick = v -> {
            dismiss();
            listener.onClick(v);
        };
        getContentView().findViewById(R.id.tv_menu_detail).setOnClickListener(onClick);
        getContentView().findViewById(R.id.tv_menu_delete).setOnClickListener(onClick);
    }

    public void showAtAnchor(View anchor) {
        showAsDropDown(anchor, anchor.getWidth() / 2, 0);
    }
}
