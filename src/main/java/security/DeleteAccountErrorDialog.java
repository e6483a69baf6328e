/*
 * A dialog for a failed account-deletion check that shows an unbind row for the WeChat, QQ, Alipay
 * and Apple bindings. Any row whose status in the data is 0 is hidden. Callers use create, then
 * setData, then show. The content is inflated and filled only inside show, so data set after show
 * does not change what is displayed. The positive button closes the dialog and opens user
 * settings; the negative button only closes it.
 */
package security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;
import cn.cynevik.calendar.android.api.gson.DeleteAccountCheckResult;

public class DeleteAccountErrorDialog extends AlertDialog implements View.OnClickListener {

    private DeleteAccountCheckResult.DataBean data;

    /**
     * The constructor is protected, so outside code gets an instance through create.
     */
    protected DeleteAccountErrorDialog(@NonNull Context context) {
        super(context);
        // A default data object means initViews has something to read even if setData is never
        // called.
        data = new DeleteAccountCheckResult.DataBean();
    }

    private void initViews() {
        // The layout is inflated without a parent because it is set as the window's whole content.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_security_delete_account_error, null);
        TextView tv_unbind_wechat = (TextView) contentView.findViewById(R.id.tv_unbind_wechat);
        TextView tv_unbind_qq = (TextView) contentView.findViewById(R.id.tv_unbind_qq);
        TextView tv_unbind_alipay = (TextView) contentView.findViewById(R.id.tv_unbind_alipay);
        TextView tv_unbind_apple = (TextView) contentView.findViewById(R.id.tv_unbind_apple);

        if (data.getStatus_wechat() == 0) {
            tv_unbind_wechat.setVisibility(View.GONE);
        }
        if (data.getStatus_qq() == 0) {
            tv_unbind_qq.setVisibility(View.GONE);
        }
        if (data.getStatus_alipay() == 0) {
            tv_unbind_alipay.setVisibility(View.GONE);
        }
        if (data.getStatus_apple() == 0) {
            tv_unbind_apple.setVisibility(View.GONE);
        }

        TextView positive = (TextView) contentView.findViewById(R.id.positive);
        TextView negative = (TextView) contentView.findViewById(R.id.negative);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);

        Window dialogWindow = getWindow();
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            // The dialog is closed before settings opens, so it does not stay behind the new
            // screen.
            dismiss();
            Intent intent = new Intent(getContext(), UserSettingsActivity.class);
            // CLEAR_TOP finishes any activities above an existing UserSettingsActivity in the task
            // and brings that activity forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else if (id == R.id.negative) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The content is installed after super.show because AlertDialog puts in its own content
        // when first shown, and that would replace a view set earlier.
        initViews();
    }

    public static DeleteAccountErrorDialog create(Context context) {
        DeleteAccountErrorDialog dialog = new DeleteAccountErrorDialog(context);
        return dialog;
    }

    /**
     * Returns the dialog itself so that create, setData and show can be chained.
     */
    public DeleteAccountErrorDialog setData(DeleteAccountCheckResult.DataBean data) {
        this.data = data;
        return this;
    }
}
