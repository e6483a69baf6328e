/*
 * Shows a titled list picker over an adapter and reports each pick to a listener along with the
 * dialog itself. Options set before the dialog is created are stored, then pushed to the picker
 * view in onCreate once the layout is inflated. After that, ready is true and setters reach the
 * view directly.
 */
package app.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.Objects;

import kotlin.Pair;

import app.util.AppUtils;

public final class PickerDialog<
        Item,
        Holder extends PickerDialogView.PickerViewHolder,
        Adapter extends PickerDialogView.PickerAdapter<? extends Item, Holder>
        >
        extends CyneVikBaseDialog {
    private final String title;
    private final ItemPickListener<Item> listener;
    private final Adapter adapter;

    /**
     * Read only in onCreate, so setBottomStyle has to be called before the dialog is first shown
     * to take effect.
     */
    private boolean bottomStyle;
    /**
     * Stays false until setup finishes, which tells setEmptyText whether pickerView exists yet.
     */
    private boolean ready;

    private long selectedId;
    private PickerDialogView pickerView;
    @Nullable
    private CharSequence pendingEmptyText;
    @Nullable
    private Pair<? extends View, ? extends FrameLayout.LayoutParams> pendingLayout;

    public PickerDialog(Context context, String title, Adapter adapter, ItemPickListener<Item> listener) {
        super(context);
        this.title = title;
        this.adapter = adapter;
        this.listener = listener;
        // This starting value reaches the adapter in setupPickerView unless setSelectedId replaces
        // it first.
        selectedId = -2000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bottomStyle ? R.layout.dialog_appwidget_picker_bottom : R.layout.dialog_appwidget_picker);
        applyWindowStyle();
        findPickerView();
        setupPickerView();
        ready = true;
    }

    private void applyWindowStyle() {
        setDecorBackgroundColor(Color.TRANSPARENT);
        setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (bottomStyle) {
            // The bottom sheet leaves 240 dp at the top, sits at the bottom and slides in with its
            // own transition; the centred form keeps 100 dp above and below.
            setDecorPadding(0, AppUtils.dpToPx(240.0F), 0, 0);
            setGravity(Gravity.BOTTOM);
            setWindowAnimations(R.style.BottomDialogTransition);
        } else {
            setDecorPadding(0, AppUtils.dpToPx(100.0F), 0, AppUtils.dpToPx(100.0F));
            setGravity(Gravity.CENTER);
        }
    }

    private void findPickerView() {
        // The chosen layout must contain a picker_view, or this throws.
        pickerView = (PickerDialogView) Objects.requireNonNull(findViewById(R.id.picker_view));
    }

    private void setupPickerView() {
        adapter.setSelectedId(selectedId);
        // Picking does not close the dialog here; the listener gets the dialog so it can act on
        // it.
        adapter.setSelectionListener(node -> listener.onItemPicked(this, node));
        pickerView.setTitle(title);
        pickerView.setPickerAdapter(adapter);
        // Cancel only dismisses the dialog, with no call to the listener.
        pickerView.setOnCancelClickListener(() -> dismissDialog(PickerDialog.this));
        if (pendingLayout != null) {
            pickerView.setEmptyView(pendingLayout.getFirst(), pendingLayout.getSecond());
        }
        if (pendingEmptyText != null) {
            // Applies text stored by setEmptyText before the dialog was created.
            pickerView.setEmptyText(pendingEmptyText);
        }
    }

    private static void dismissDialog(PickerDialog pd) {
        pd.dismiss();
    }

    public void setEmptyText(@NonNull CharSequence emptyText) {
        // Before onCreate, pickerView is still null, so the text is kept until setup.
        if (ready) {
            pickerView.setEmptyText(emptyText);
        } else {
            pendingEmptyText = emptyText;
        }
    }

    public void setSelectedId(long id) {
        this.selectedId = id;
        // Updates the adapter at once and keeps the id so onCreate sets it again.
        adapter.setSelectedId(selectedId);
    }

    public void setBottomStyle(boolean bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public interface ItemPickListener<Item> {
        void onItemPicked(Dialog dialog, Item node);
    }
}
