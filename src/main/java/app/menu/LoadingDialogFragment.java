/*
 * Shows a loading layout in a dialog that the back key can cancel but an outside touch cannot.
 * show ignores the request when a LoadingDialogFragment already holds the tag, or when the manager
 * has saved its state. A fragment restored from saved state dismisses itself, so the loading
 * dialog is not brought back after recreation.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import cn.cynevik.android.R;

import java.util.Objects;

@SuppressWarnings("unused")

public final class LoadingDialogFragment extends DialogFragment {

  @Override
  @SuppressLint("InflateParams")
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());

    View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.loading_dialog, null);
    ButterKnife.bind(this, contentView);
    builder.setView(contentView);
    builder.setCancelable(true);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    Fragment fragment = manager.findFragmentByTag(tag);
    if (fragment instanceof LoadingDialogFragment) {
      return;
    } else if (manager.isStateSaved()) {
      return;
    } else {
      super.show(manager, tag);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A dialog recreated from saved state closes at once, so an old loading indicator does not
    // reappear after a configuration change or process restore.
    if (savedInstanceState != null) {
      dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // DialogFragment creates the dialog before onCreateView runs, so the dialog and its window are
    // expected here. A transparent window background leaves only the layout's own drawing visible.
    Dialog dialog = getDialog();
    Objects.requireNonNull(dialog);
    Window window = dialog.getWindow();
    Objects.requireNonNull(window);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

}
