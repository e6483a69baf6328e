/*
 * Dialog for editing a personal sign. The field starts with the stored value and the cursor at its
 * end. The positive button writes the field to AppPreferences and then passes the same text to an
 * optional listener; the negative button only closes the dialog. Once the dialog shows, the soft
 * keyboard opens for the field after a short delay, and the window background is made fully
 * transparent.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.prefs2.AppPreferences;

import cn.cynevik.android.R;
import cn.cynevik.android.R.ResourceIds;

import app.util.KeyboardUtils;

public final class MotoEditDialogFragment extends DialogFragment {


  private EditText etMoto;
  private TextView negativeButton;
  private TextView positiveButton;
  /**
   * Optional; when null, confirming only saves the text.
   */
  private Function1<? super String, Unit> confirmListener;

  private static final void onNegativeClick(MotoEditDialogFragment fragment, View it) {
    fragment.dismiss();
  }

  /**
   * Dismisses first and reads the field afterwards; the view fields are never cleared, so the text
   * is still there. Both the save and the listener read the field's current text.
   */
  private static final void onPositiveClick(MotoEditDialogFragment fragment, View it) {
    fragment.dismiss();
    EditText editText = fragment.etMoto;

    // Save moto to preferences
    AppPreferences.INSTANCE.setPersonalSign(editText.getText().toString());

    // Call listener if set
    Function1<? super String, Unit> listener = fragment.confirmListener;
    if (listener != null) {
      listener.invoke(editText.getText().toString());
    }
  }

  private static final void onDialogShow(View view, MotoEditDialogFragment fragment, DialogInterface di) {
    // Posting through the view runs the keyboard request on the main thread 300 ms after the
    // dialog shows.
    view.postDelayed(() -> focusEditText(fragment), 300);
  }

  private static final void focusEditText(MotoEditDialogFragment fragment) {
    Context context = fragment.getContext();
    // No context means the fragment is already detached, so the keyboard is skipped.
    if (context != null) {
      KeyboardUtils.showSoftInput(context, fragment.etMoto);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View findViewById = view.findViewById(ResourceIds.et_moto);
    this.etMoto = (EditText) findViewById;
    View findViewById2 = view.findViewById(ResourceIds.negative);
    this.negativeButton = (TextView) findViewById2;
    View findViewById3 = view.findViewById(ResourceIds.positive);
    this.positiveButton = (TextView) findViewById3;
    EditText editText = this.etMoto;
    editText.setText(AppPreferences.INSTANCE.getPersonalSign());
    EditText editText3 = this.etMoto;
    EditText editText4 = this.etMoto;
    // A selection at the text length, e.g. 8 for an eight-character sign, puts the cursor after
    // the last character.
    editText3.setSelection(editText4.getText().length());
    TextView negativeButton = this.negativeButton;
    MotoEditDialogFragment motoEditDialogFragment = this;
    negativeButton.setOnClickListener(
            view2 -> {
              onNegativeClick(motoEditDialogFragment, view2);
            });
    TextView positiveButton2 = this.positiveButton;

    positiveButton2.setOnClickListener(
            view3 -> {
              onPositiveClick(motoEditDialogFragment, view3);
            });

    // Show the keyboard for the input shortly after the dialog appears
    Dialog dialog = getDialog();
    // getDialog is null when the fragment is used without a dialog; then no show listener is set
    // and the keyboard does not open on its own.
    if (dialog != null) {
      dialog.setOnShowListener(
              di -> {
                onDialogShow(view, motoEditDialogFragment, di);
              });
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view itself.
    return inflater.inflate(R.layout.dialog_moto_layout, container, false);
  }

  /**
   * The listener is read only when the positive button is clicked, so it can be set before or
   * after showing; passing null clears it.
   */
  public final void setOnConfirmListener(Function1<? super String, Unit> listener) {
    this.confirmListener = listener;
  }
}
