/*
 * A bottom dialog base for pickers: the final setData hands the list straight to renderData, which
 * each subclass implements to show the items.
 */
package app.picker;

import android.content.Context;

import cn.cynevik.assistant.android.dialog.BaseBottomDialog;

import java.util.List;

public abstract class BasePickerDialog<T> extends BaseBottomDialog {

    public BasePickerDialog(Context context) {
        super(context);
    }

    public final void setData(List<? extends T> data) {
        renderData(data);
    }

    public abstract void renderData(List<? extends T> data);
}
