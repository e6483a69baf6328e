/*
 * Shows a dialog inflated from permission_dialog that neither the back key nor an outside tap can
 * cancel. onCreateDialog builds the dialog and binds the layout's clickable views,
 * onActivityCreated keeps it non-cancelable, and onCreateView clears the window background. Both
 * close and ok only dismiss the dialog, so nothing outside learns which button was pressed.
 */
package cn.cynevik.assistant.android.more;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

public class PermissionDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.permission_dialog, null);
        // Binding wires the close and tv_ok views to close() and ok(); the returned Unbinder is
        // not kept.
        ButterKnife.bind(this, view);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Both flags are cleared so neither an outside touch nor the back key cancels the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also clears the fragment's own cancelable flag, which DialogFragment applies to its
        // dialog, so the dialog stays non-cancelable.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent, so only the inflated layout's own drawing
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The annotation carries no id; the view binding class attaches this method to R.id.close and
     * ok() to R.id.tv_ok.
     */
    @OnClick
    public void close() {
        dismiss();
    }

    @OnClick
    public void ok() {
        dismiss();
    }
}
