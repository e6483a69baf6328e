package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.cynevik.android.R;

/**
 * The more menu of the rich-text note screen: small or standard font, and delete. The current font
 * (0 small, 1 standard) is shown selected; a click goes to the listener and closes the menu.
 */
public class NoteMoreMenu extends PopupWindow implements View.OnClickListener {
    private final View.OnClickListener listener;

    public NoteMoreMenu(Context context, View.OnClickListener listener, int fontSizeIndex) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.note_more_pop_menu, null);
        view.findViewById(R.id.cl_menu_font_small).setSelected(fontSizeIndex == 0);
        view.findViewById(R.id.cl_menu_font_standard).setSelected(fontSizeIndex == 1);
        for (int id : new int[]{R.id.cl_menu_font_small, R.id.cl_menu_font_standard, R.id.cl_menu_delete}) {
            view.findViewById(id).setOnClickListener(this);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dismiss();
    }
}
