/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen, with a title and a
 * cancel row. Callers set the title, fill the list from getItems and set both callbacks before the
 * dialog is created, because onCreateDialog reads the title only once. Tapping an item passes its
 * position and text to the item callback and closes the dialog without notifying the dismiss
 * listener. Cancel, an outside touch or any other dismissal calls the dismiss listener, which is
 * cleared after that call.
 */
package app.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unused")

public final class BottomListDialogFragment extends DialogFragment {
  private String title = "";
  private final ArrayList<String> items = new ArrayList<>();
  private Function2<? super Integer, ? super String, Unit> itemCallback;
  private DismissListener dismissListener;

  /**
   * Notifies and clears the listener before dismissing, so the onDismiss that the dismissal
   * triggers finds it null and does not call it a second time.
   */
  private static final void onCancelClick(BottomListDialogFragment fragment, View view) {
    DismissListener dismissListener = fragment.dismissListener;
    if (dismissListener != null) {
      dismissListener.onDismissed();
    }
    fragment.dismissListener = null;

    Dialog dialog = fragment.getDialog();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Makes the window full width and content height, anchors it to the bottom, and removes decor
   * padding and background, so only the inflated layout sets the look; this is skipped if the
   * dialog has no window.
   */
  private final void applyWindowStyle(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.alert_anim);
      window.getDecorView().setPadding(0, 0, 0, 0);
      window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.BOTTOM;
      window.setAttributes(params);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_bottom_layout, (ViewGroup) null, false);

    RecyclerView recyclerView = contentView.findViewById(R.id.item_recycler);
    LayoutInflater inflater = LayoutInflater.from(requireContext());
    // The adapter reads getItems on every bind and count, so rows show the list as it stands when
    // they are bound.
    recyclerView.setAdapter(new ItemAdapter(inflater));

    Objects.requireNonNull(contentView);
    View findViewById = contentView.findViewById(R.id.tv_cancel);
    ((TextView) findViewById).setOnClickListener((view) -> {
      onCancelClick(BottomListDialogFragment.this, view);
    });

    // The title is copied into the view only here; calling setTitle after the dialog exists does
    // not change the shown text.
    View titleView = contentView.findViewById(cn.cynevik.android.R.id.title);
    ((TextView) titleView).setText(title);

    Dialog dialog = new Dialog(requireActivity());
    dialog.setContentView(contentView);
    // An outside touch cancels the dialog, which reaches onDismiss and therefore the dismiss
    // listener.
    dialog.setCanceledOnTouchOutside(true);
    applyWindowStyle(dialog);

    return dialog;
  }

  /**
   * Runs on every dismissal path, and clearing the listener after calling it keeps any later
   * dismissal from calling it again.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    DismissListener dismissListener = this.dismissListener;
    if (dismissListener != null) {
      dismissListener.onDismissed();
    }

    this.dismissListener = null;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final ArrayList<String> getItems() {
    return items;
  }

  public final void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * Casts the stored wildcard-typed callback to the concrete type the adapter invokes; the result
   * is null when no callback was set.
   */
  @SuppressWarnings("unchecked")
  public final Function2<Integer, String, Unit> getItemCallback() {
    return (Function2<Integer, String, Unit>) itemCallback;
  }

  public final void setItemCallback(Function2<? super Integer, ? super String, Unit> itemCallback) {
    this.itemCallback = itemCallback;
  }

  private final class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final LayoutInflater inflater;

    public ItemAdapter(LayoutInflater inflater) {
      super();
      this.inflater = inflater;
    }

    /**
     * Clears the dismiss listener before dismissing, so picking an item is reported only through
     * the item callback and not as a cancel. The position is read at click time, so it matches the
     * current list even if rows have moved since binding.
     */
    private static final void onItemClick(BottomListDialogFragment fragment, ItemViewHolder holder, View view) {
      Function2 callback = fragment.getItemCallback();
      if (callback != null) {
        Integer position = holder.getAdapterPosition();
        Object item = fragment.getItems().get(holder.getAdapterPosition());
        callback.invoke(position, item);
      }

      fragment.setDismissListener((DismissListener) null);
      fragment.dismiss();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
      // Both lookups return the same tv_item view, which shows the text and also takes the click.
      View textView = holder.itemView.findViewById(R.id.tv_item);
      ((TextView) textView).setText((CharSequence) BottomListDialogFragment.this.getItems().get(position));
      View clickView = holder.itemView.findViewById(R.id.tv_item);
      clickView = (View) ((TextView) clickView);
      clickView.setOnClickListener((view) -> {
        onItemClick(BottomListDialogFragment.this, holder, view);
      });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = this.inflater.inflate(R.layout.adapter_dialog_item_layout, parent, false);
      return new ItemViewHolder(view);
    }

    /**
     * The row count follows the live items list, so it reflects any items added before the adapter
     * is bound.
     */
    @Override
    public int getItemCount() {
      return BottomListDialogFragment.this.getItems().size();
    }
  }

  public static final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  public interface DismissListener {
    void onDismissed();
  }
}
