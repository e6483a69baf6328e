/*
 * Shows a dialog with a text field and, on OK, sends the trimmed code to
 * PaymentApi.exchangeCoupon, parses the raw reply body with Gson as an ApiResult, and shows a
 * toast with either success or the server's error message.
 */
package cn.cynevik.calendar.android.pay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.api2.PaymentApi;
import app.base2.ApiResult;
import app.network.ApiClient;
import app.util.ToastUtils;

import cn.cynevik.android.R;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Coupon exchange of the upgrade screen: the code typed here goes to the pay server, whose reply
 * says whether it was taken.
 */
public class CouponExDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setHint(R.string.upgrade_coupon);
        // The code is trimmed when OK is pressed; an empty field is still sent, as an empty
        // string.
        return new AlertDialog.Builder(requireContext())
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> exchange(input.getText().toString().trim()))
                .create();
    }

    private void exchange(String coupon) {
        // The application context is taken before the request starts, because the reply comes
        // after the dialog has closed and the fragment may no longer have a context of its own.
        Context context = requireContext().getApplicationContext();
        ApiClient.getInstance().createAdapterService(PaymentApi.class).exchangeCoupon(coupon)
                .map(body -> new Gson().fromJson(body.string(), ApiResult.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // isOk decides which toast is shown; a failed request or a body Gson cannot
                    // parse goes to the error consumer, which shows the exception's message
                    // instead.
                    if (result.isOk()) {
                        ToastUtils.showSuccessToast(context, "兑换成功");
                    } else {
                        ToastUtils.showErrorToast(context, result.getErrmsg());
                    }
                }, e -> ToastUtils.showErrorToast(context, e.getMessage()));
    }
}
