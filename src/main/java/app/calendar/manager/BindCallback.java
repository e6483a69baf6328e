/*
 * Turns the outcome of one bind request started by the fragment into UI feedback. onStart opens
 * the fragment's progress dialog. onSuccess, onRejected and onError each close that dialog first
 * and then show a toast. Only onSuccess goes on to finishBinding, passing the calendar name and
 * color captured when this callback was built. onRejected picks its message from the exception
 * type, and onError separates bad credentials from every other failure.
 */
package app.calendar.manager;

import app.caldav.CalStore;
import cn.cynevik.caldav.entity.CalAccount;
import app.dialog3.CustomAlertDialog;
import app.error.AccountBusyException;
import app.error.AccountNotBoundException;
import app.error.AccountUnsupportedException;
import app.error.ClientBusyException;
import app.error.UnauthorizedException;
import kotlin.jvm.internal.Intrinsics;
import app.caldav.sync.CalSyncManager;
import app.util.ToastUtils;

public final class BindCallback implements CalSyncManager.SyncCallback {
    /**
     * Calendar name and color chosen in the form are held here until onSuccess hands them to
     * finishBinding.
     */
    final String $name;
    final ICloudBindFragment this$0;
    final int color;

    BindCallback(ICloudBindFragment iCloudBindFragment, String name, int color) {
        this.this$0 = iCloudBindFragment;
        this.$name = name;
        this.color = color;
    }

    @Override
    public void onStart(CalAccount account) {
        Intrinsics.checkNotNullParameter(account, "account");
        // The dialog opened here is the same one the three outcome callbacks later read back
        // through the accessor and dismiss.
        ICloudBindFragment.access$showBindingDialog(this.this$0);
    }

    @Override
    public void onSuccess(CalAccount account, long serverID, CalStore calendarStore) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(calendarStore, "store");
        CustomAlertDialog progressDialog = ICloudBindFragment.access$getProgressDialog$p(this.this$0);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The success toast appears before finishBinding starts creating the stored account, which
        // later leaves this screen.
        ToastUtils.showSuccessToast(this.this$0.getContext(), "绑定成功");
        ICloudBindFragment.access$finishBinding(this.this$0, account, this.$name, this.color);
    }

    @Override
    public void onCancelled(CalAccount account) {
        // Only the argument is validated here, and no dialog or toast is touched.
        Intrinsics.checkNotNullParameter(account, "account");
    }

    @Override
    public void onRejected(CalAccount account, Exception exception) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(exception, "exception");
        CustomAlertDialog progressDialog = ICloudBindFragment.access$getProgressDialog$p(this.this$0);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The checks run in order and the first matching type wins. Any other exception type falls
        // through to the generic failure toast.
        if (exception instanceof AccountUnsupportedException) {
            ToastUtils.showToast(this.this$0.getContext(), "帐号已绑定，请勿重复绑定");
        } else if (exception instanceof AccountNotBoundException) {
            ToastUtils.showToast(this.this$0.getContext(), "未找到同步器");
        } else if (exception instanceof ClientBusyException) {
            ToastUtils.showToast(this.this$0.getContext(), "正在处理中");
        } else if (exception instanceof AccountBusyException) {
            ToastUtils.showToast(this.this$0.getContext(), "绑定被拒绝，请稍候重试");
        } else {
            ToastUtils.showToast(this.this$0.getContext(), "绑定失败");
        }
    }

    @Override
    public void onError(CalAccount account, Exception exception) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(exception, "exception");
        CustomAlertDialog progressDialog = ICloudBindFragment.access$getProgressDialog$p(this.this$0);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only UnauthorizedException gets its own message and every other error shares the generic
        // one. The stack trace is printed in both cases.
        if (exception instanceof UnauthorizedException) {
            ToastUtils.showErrorToast(this.this$0.getContext(), "帐号或密码错误");
        } else {
            ToastUtils.showErrorToast(this.this$0.getContext(), "绑定失败");
        }
        exception.printStackTrace();
    }
}
