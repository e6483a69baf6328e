/*
 * Shows the signed-in user's account settings and lets the user edit them: profile fields, phone
 * and email binding, WeChat, Alipay and QQ binding, a new avatar, and logout. Setup runs in
 * lifecycle order. onCreate builds the camera permission helper and the result launchers,
 * onViewCreated looks up the views, and onActivityCreated fills them from cached data, wires the
 * click listeners, registers on the event bus and asks the presenter for fresh data. Replies come
 * back through the callback methods, and each social label's selected state serves as its bound
 * flag. A new avatar goes from the camera or picker through a crop screen to an upload, and is
 * then stored in memory, in the saved login info and in the avatar view.
 */
package app.prefs2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactBlockListActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindEmailInputActivity;
import cn.cynevik.assistant.android.more.user.activity.BindInviterActivity;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.ClipImageActivity;
import cn.cynevik.assistant.android.more.user.activity.SecurityActivity;
import cn.cynevik.assistant.android.more.user.activity.UnBindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.UserNameEditActivity;
import cn.cynevik.assistant.android.more.user.activity.UserWmIDEditActivity;
import cn.cynevik.assistant.android.more.user.fragment.UserAvatarPickerFragment;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult;
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;

import app.menu.LoadingDialogFragment;

import wechat.WeChatAuth;

import auth.AlipayLoginPresenter;

import app.login.QqTokenLoginHandler;

import ui.presenter.ActivityPresenter;

import image.glide.GlideApp;

import app.file.util.DeviceInfo;

import app.file.util.AvatarLoader;

import app.base.util.LogPaths;

import app.base.util.UserSession;

import app.base2.ApiResult;

import app.model9.Url;

import app.model9.DisplayName;

import app.model9.WmIdHolder;

import login.EmailCredential;

import login.PhoneCredential;

import app.upload.StsFileUploader;

import app.upload.UploadListener;

import app.upload.UploadInfo;

import app.userprefs.AccountPrefs;

import app.util.AppUtils;

import app.util.EventBusHelper;

import app.util.PermissionHelper;

import app.util.ToastUtils;

import app.dialog3.CustomAlertDialog;

import app.prefs.AppSettings;

import app.view.util.TextViewExtKt;

import push.HuaweiPushService;

import cache.AppCache;

import api.callback.RefreshCallback;

import api.callback.SocialBindCallback;

import api.callback.UserInfoCallback;

import api.callback.UserAccountPresenter;

import auth2.LoginListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the listener for the presenter, the social binders and the permission helper, so
 * most server and binding outcomes arrive as calls to its own callback methods, not as return
 * values.
 */
public final class UserSettingsFragment extends BaseFragment implements RefreshCallback, LoginListener, SocialBindCallback, UserInfoCallback, PermissionHelper.PermissionHost {
    /**
     * Request code given to the camera permission helper, which also receives every permission
     * result forwarded from onRequestPermissionsResult.
     */
    private final int cameraPermissionRequestCode = 1000;
    private final int pickMediaRequestCode = 1001;
    /**
     * Marks the crop screen started by cropImage. onActivityResult uploads a result only when it
     * carries this code, RESULT_OK and a non-null intent.
     */
    private final int cropRequestCode = 1002;
    /**
     * Created with this fragment as its listener, so the results of its loads and of logout come
     * back through the callback methods this class implements.
     */
    private UserAccountPresenter presenter = new UserAccountPresenter(this);
    /**
     * Social binders created so far. Each one is added at most once, on the first click, because
     * its field is filled only while it is null. Every activity result is forwarded to them, and
     * onDestroyView destroys them and clears the list.
     */
    private final List<ActivityPresenter> bindingHandlers = new ArrayList();
    /**
     * The progress dialog shared by showLoading and dismissLoading. Null means this fragment has
     * none showing, and while it is set showLoading returns at once.
     */
    private LoadingDialogFragment loadingDialog;
    private WeChatAuth wechatBinder;
    /**
     * The file the current camera shot writes into. It is set just before the camera launches and
     * read again when TakePicture reports success, so the crop screen gets that same file.
     */
    private File takePhotoFile;
    private ActivityResultLauncher<Uri> takePictureLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;
    private PermissionHelper<Fragment> cameraPermissionHelper;
    /**
     * Latest profile data kept by onUserInfo. It stays null until the first successful reply, and
     * until then a tap on the phone row does nothing.
     */
    private UserWmIDInfoResult.DataBean userInfo;
    private View rlInviteCode;
    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvWmId;
    private TextView tvEmail;
    private View rlNick;
    private View rlWmId;
    private View rlPhone;
    private View rlEmail;
    private View rlSecurity;
    private View rlLoginDeviceManage;
    private View rlBlacklist;
    private View rlWechat;
    private View rlAlipay;
    private View rlQQ;
    private TextView tvLogout;
    private TextView tvWechatUserName;
    private TextView tvAlipayUserName;
    private TextView tvQQUserName;
    private TextView tvPhone;
    /**
     * Each binder is built on the first tap of its row and added to bindingHandlers. onDestroyView
     * sets it back to null, so the next view builds a new one.
     */
    private ActivityPresenter alipayBinder;
    private ActivityPresenter qqBinder;
    private ImageView ivEmailArrow;
    private ImageView ivArrow3;

    /**
     * Builds the camera permission helper. It must exist before openCameraPermission or
     * onRequestPermissionsResult run, which is why onCreate calls this first.
     */
    private final void initCameraPermission() {
        // The lambda is the grant callback. Once the camera permission is held, it runs
        // onCameraPermissionGranted, which actually starts the camera.
        this.cameraPermissionHelper = new PermissionHelper<>(this, "android.permission.CAMERA", this.cameraPermissionRequestCode, "拍摄照片需要相机权限，是否授予微秘相机权限？", "无相机权限", new PermissionHelper.PermissionRationale("微秘将会用到您的摄像机权限", "用于拍摄照片。"), null, (permission, i) -> {
            onCameraPermissionGranted(this, permission, i);
        }, 64, null);
    }

    private static final void onCameraPermissionGranted(UserSettingsFragment userSettingsFragment, String permission, int requestCode) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");
        // Each shot gets a fresh file in the images folder under the log root, named after the
        // current millisecond clock. For example, a reading of 1234567 gives 1234567.jpg, so a
        // later shot never overwrites an earlier one.
        userSettingsFragment.takePhotoFile = new File(DeviceInfo.ensureDir(LogPaths.getRootPath() + "/images/"), System.currentTimeMillis() + ".jpg");
        Context context = userSettingsFragment.requireActivity();
        File file = userSettingsFragment.takePhotoFile;
        Intrinsics.checkNotNull(file);
        // The file is exposed through the FileProvider authority, because the camera app writes
        // through a content URI rather than a raw path.
        Uri uriForFile = FileProvider.getUriForFile(context, "cn.cynevik.android.fileprovider", file);
        ActivityResultLauncher<Uri> activityResultLauncher = userSettingsFragment.takePictureLauncher;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // never runs. Reading the launcher before onCreate has set it fails with a named-property
        // error. Every guarded field read below follows the same pattern.
        if (activityResultLauncher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("takePictureLauncher");
            activityResultLauncher = null;
        }
        activityResultLauncher.launch(uriForFile);
    }

    /**
     * Only asks the helper to make sure the camera permission is held. The camera itself is
     * started by the helper's grant callback.
     */
    private final void openCameraPermission() {
        PermissionHelper<Fragment> permissionHelper = this.cameraPermissionHelper;
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCameraPermissionHelper");
            permissionHelper = null;
        }
        permissionHelper.ensurePermission();
    }

    /**
     * Opens the system photo picker limited to images. The chosen URI, or null when the picker is
     * closed, arrives in onPickMediaResult.
     */
    private final void openMediaPicker() {
        ActivityResultLauncher<PickVisualMediaRequest> activityResultLauncher = this.pickMediaLauncher;
        if (activityResultLauncher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pickMediaLauncher");
            activityResultLauncher = null;
        }
        activityResultLauncher.launch(PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_settings;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the binding labels each time the screen becomes visible again, for example
        // after returning from a bind screen. It is skipped when logged out. On the first start it
        // repeats the load already made in onActivityCreated.
        if (UserSession.isLoggedIn()) {
            this.presenter.loadSocialBindStatus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Every view field is looked up here, and later code reads them through the
        // uninitialized-property guards, so none of that code may run before this method.
        View findViewByIdNoNull = findViewByIdNoNull(R.id.rl_invite_code);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull, "findViewByIdNoNull(...)");
        this.rlInviteCode = findViewByIdNoNull;
        View findViewByIdNoNull2 = findViewByIdNoNull(R.id.iv_user_avatar);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull2, "findViewByIdNoNull(...)");
        this.ivUserAvatar = (ImageView) findViewByIdNoNull2;
        View findViewByIdNoNull3 = findViewByIdNoNull(R.id.tv_user_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull3, "findViewByIdNoNull(...)");
        this.tvUserName = (TextView) findViewByIdNoNull3;
        View findViewByIdNoNull4 = findViewByIdNoNull(R.id.tv_user_id);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull4, "findViewByIdNoNull(...)");
        this.tvUserId = (TextView) findViewByIdNoNull4;
        View findViewByIdNoNull5 = findViewByIdNoNull(R.id.tv_wm_id);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull5, "findViewByIdNoNull(...)");
        this.tvWmId = (TextView) findViewByIdNoNull5;
        View findViewByIdNoNull6 = findViewByIdNoNull(R.id.tv_email);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull6, "findViewByIdNoNull(...)");
        this.tvEmail = (TextView) findViewByIdNoNull6;
        View findViewByIdNoNull7 = findViewByIdNoNull(R.id.rl_nick);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull7, "findViewByIdNoNull(...)");
        this.rlNick = findViewByIdNoNull7;
        View findViewByIdNoNull8 = findViewByIdNoNull(R.id.rl_wm_id);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull8, "findViewByIdNoNull(...)");
        this.rlWmId = findViewByIdNoNull8;
        View findViewByIdNoNull9 = findViewByIdNoNull(R.id.rl_phone);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull9, "findViewByIdNoNull(...)");
        this.rlPhone = findViewByIdNoNull9;
        View findViewByIdNoNull10 = findViewByIdNoNull(R.id.rl_email);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull10, "findViewByIdNoNull(...)");
        this.rlEmail = findViewByIdNoNull10;
        View findViewByIdNoNull11 = findViewByIdNoNull(R.id.rl_security);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull11, "findViewByIdNoNull(...)");
        this.rlSecurity = findViewByIdNoNull11;
        View findViewByIdNoNull12 = findViewByIdNoNull(R.id.rl_login_device_manage);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull12, "findViewByIdNoNull(...)");
        this.rlLoginDeviceManage = findViewByIdNoNull12;
        View findViewByIdNoNull13 = findViewByIdNoNull(R.id.rl_blacklist);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull13, "findViewByIdNoNull(...)");
        this.rlBlacklist = findViewByIdNoNull13;
        View findViewByIdNoNull14 = findViewByIdNoNull(R.id.rl_wechat);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull14, "findViewByIdNoNull(...)");
        this.rlWechat = findViewByIdNoNull14;
        View findViewByIdNoNull15 = findViewByIdNoNull(R.id.rl_alipay);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull15, "findViewByIdNoNull(...)");
        this.rlAlipay = findViewByIdNoNull15;
        View findViewByIdNoNull16 = findViewByIdNoNull(R.id.rl_qq);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull16, "findViewByIdNoNull(...)");
        this.rlQQ = findViewByIdNoNull16;
        View findViewByIdNoNull17 = findViewByIdNoNull(R.id.iv_email_arrow);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull17, "findViewByIdNoNull(...)");
        this.ivEmailArrow = (ImageView) findViewByIdNoNull17;
        View findViewByIdNoNull18 = findViewByIdNoNull(R.id.tv_logout);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull18, "findViewByIdNoNull(...)");
        this.tvLogout = (TextView) findViewByIdNoNull18;
        View findViewByIdNoNull19 = findViewByIdNoNull(R.id.tv_wechat_user_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull19, "findViewByIdNoNull(...)");
        this.tvWechatUserName = (TextView) findViewByIdNoNull19;
        View findViewByIdNoNull20 = findViewByIdNoNull(R.id.tv_alipay_user_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull20, "findViewByIdNoNull(...)");
        this.tvAlipayUserName = (TextView) findViewByIdNoNull20;
        View findViewByIdNoNull21 = findViewByIdNoNull(R.id.tv_qq_user_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull21, "findViewByIdNoNull(...)");
        this.tvQQUserName = (TextView) findViewByIdNoNull21;
        View findViewByIdNoNull22 = findViewByIdNoNull(R.id.tv_phone);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull22, "findViewByIdNoNull(...)");
        this.tvPhone = (TextView) findViewByIdNoNull22;
        View findViewByIdNoNull23 = findViewByIdNoNull(R.id.arrow3);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull23, "findViewByIdNoNull(...)");
        this.ivArrow3 = (ImageView) findViewByIdNoNull23;
        View view2 = this.rlInviteCode;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlInviteCode");
            view2 = null;
        }
        // Only the invite row gets its listener here. The other rows are wired in
        // bindClickListeners, which runs from onActivityCreated.
        view2.setOnClickListener((view20) -> {
            onInviteCodeClicked(this, view20);
        });
    }

    private static final void onInviteCodeClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // Opens the inviter binding screen; unlike showLocalUserInfo, this path does not check the
        // login state.
        AppUtils.startActivity(userSettingsFragment.requireContext(), BindInviterActivity.class);
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // The default handling runs first, then the result goes to the camera helper so it can
        // fire its grant callback. The helper must already exist, which onCreate ensures.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper<Fragment> permissionHelper = this.cameraPermissionHelper;
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCameraPermissionHelper");
            permissionHelper = null;
        }
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMessage(int providerCode, String message) {
        // Error path of a social binding attempt: the loading dialog goes away, the message is
        // shown, and that provider's label is put back to the unbound look.
        dismissLoading();
        ToastUtils.showError(getActivity(), message);
        resetBindLabel(providerCode);
    }

    /**
     * Maps provider codes 1, 2 and 3 to the WeChat, Alipay and QQ labels; any other code returns
     * without touching a label. For example, code 3 clears the QQ label's selected flag and shows
     * the none text, so the next tap on the QQ row starts a new bind instead of an unbind prompt.
     */
    private final void resetBindLabel(int providerCode) {
        TextView textView2 = null;
        if (providerCode == 1) {
            TextView textView = this.tvWechatUserName;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
                textView = null;
            }
            textView.setSelected(false);
            TextView textView3 = this.tvWechatUserName;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
            } else {
                textView2 = textView3;
            }
            textView2.setText(R.string.item_hint_text_none);
        } else if (providerCode == 2) {
            TextView textView4 = this.tvAlipayUserName;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
                textView4 = null;
            }
            textView4.setSelected(false);
            TextView textView5 = this.tvAlipayUserName;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
            } else {
                textView2 = textView5;
            }
            textView2.setText(R.string.item_hint_text_none);
        } else {
            if (providerCode != 3) {
                return;
            }
            TextView textView6 = this.tvQQUserName;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
                textView6 = null;
            }
            textView6.setSelected(false);
            TextView textView7 = this.tvQQUserName;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
            } else {
                textView2 = textView7;
            }
            textView2.setText(R.string.item_hint_text_none);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSocialBindStatus(SocialBindStatusResult socialBindStatusResult) {
        Intrinsics.checkNotNullParameter(socialBindStatusResult, "result");
        // Results that are not ok are ignored, so the labels keep whatever they showed before.
        // showLocalUserInfo also feeds the cached status through here.
        if (socialBindStatusResult.isOk()) {
            updateBindStatus(socialBindStatusResult);
        }
    }

    /**
     * Sets the three labels independently. A bound provider gets a selected label with its
     * nickname, and an unbound one gets an unselected label with the none text. The row click
     * handlers read the selected flag to choose between bind and unbind, so flag and text must
     * change together. For example, a result with only QQ bound leaves WeChat and Alipay
     * unselected and shows the QQ nickname.
     */
    private final void updateBindStatus(SocialBindStatusResult socialBindStatusResult) {
        TextView textView = null;
        if (socialBindStatusResult.isWechatBind()) {
            TextView textView2 = this.tvWechatUserName;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
                textView2 = null;
            }
            textView2.setSelected(true);
            TextView textView3 = this.tvWechatUserName;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
                textView3 = null;
            }
            textView3.setText(socialBindStatusResult.getData().getNickname_wechat());
        } else {
            TextView textView4 = this.tvWechatUserName;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
                textView4 = null;
            }
            textView4.setSelected(false);
            TextView textView5 = this.tvWechatUserName;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
                textView5 = null;
            }
            textView5.setText(R.string.item_hint_text_none);
        }
        if (socialBindStatusResult.isAlipayBind()) {
            TextView textView6 = this.tvAlipayUserName;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
                textView6 = null;
            }
            textView6.setSelected(true);
            TextView textView7 = this.tvAlipayUserName;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
                textView7 = null;
            }
            textView7.setText(socialBindStatusResult.getData().getNickname_alipay());
        } else {
            TextView textView8 = this.tvAlipayUserName;
            if (textView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
                textView8 = null;
            }
            textView8.setSelected(false);
            TextView textView9 = this.tvAlipayUserName;
            if (textView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
                textView9 = null;
            }
            textView9.setText(R.string.item_hint_text_none);
        }
        if (socialBindStatusResult.isQQBind()) {
            TextView textView10 = this.tvQQUserName;
            if (textView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
                textView10 = null;
            }
            textView10.setSelected(true);
            TextView textView11 = this.tvQQUserName;
            if (textView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
            } else {
                textView = textView11;
            }
            textView.setText(socialBindStatusResult.getData().getNickname_qq());
            return;
        }
        TextView textView12 = this.tvQQUserName;
        if (textView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
            textView12 = null;
        }
        textView12.setSelected(false);
        TextView textView13 = this.tvQQUserName;
        if (textView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
        } else {
            textView = textView13;
        }
        textView.setText(R.string.item_hint_text_none);
    }

    @Override
    public void onUserInfo(UserWmIDInfoResult userWmIDInfoResult) {
        Intrinsics.checkNotNullParameter(userWmIDInfoResult, "result");
        // A reply that is not ok changes nothing. An ok reply is kept in userInfo for
        // onPhoneClicked, and it drives the wm id row, the phone row and the stored has-mobile
        // flag.
        if (userWmIDInfoResult.isOk()) {
            View view2 = null;
            this.userInfo = userWmIDInfoResult.getData();
            TextView textView3 = this.tvWmId;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWmId");
                textView3 = null;
            }
            UserWmIDInfoResult.DataBean data = userWmIDInfoResult.getData();
            // When the reply has no data block, the wm id text is set to null.
            textView3.setText(data != null ? data.getWm_id() : null);
            View view3 = this.rlWmId;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rlWmId");
                view3 = null;
            }
            UserWmIDInfoResult.DataBean data2 = userWmIDInfoResult.getData();
            int hasMobile = 1;
            // The wm id row can be tapped only when the server sends an editable value of 1. Null
            // data or any other value disables it, and the arrow next to it is visible exactly
            // when the row is enabled.
            view3.setEnabled(data2 != null && data2.getEditable() == 1);
            ImageView imageView = this.ivArrow3;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("arrow3");
                imageView = null;
            }
            View view4 = this.rlWmId;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rlWmId");
                view4 = null;
            }
            imageView.setVisibility(view4.isEnabled() ? View.VISIBLE : View.GONE);
            TextView textView4 = this.tvPhone;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPhone");
                textView4 = null;
            }
            UserWmIDInfoResult.DataBean data3 = userWmIDInfoResult.getData();
            String mobile = data3 != null ? data3.getMobile() : null;
            // A missing or empty number shows the fixed bind prompt text instead of a number.
            textView4.setText(mobile == null || mobile.length() == 0 ? "立即绑定" : mobile);
            View view5 = this.rlPhone;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rlPhone");
            } else {
                view2 = view5;
            }
            // The phone row is enabled on every ok reply, whether or not a number is bound,
            // because onPhoneClicked itself chooses between bind and unbind.
            view2.setEnabled(true);
            UserWmIDInfoResult.DataBean data4 = userWmIDInfoResult.getData();
            String mobile1;
            // hasMobile stays 1 only when the data holds a non-empty number. For example, a mobile
            // of "" or a null data block gives 0.
            if (data4 == null || (mobile1 = data4.getMobile()) == null || mobile1.length() <= 0) {
                hasMobile = 0;
            }
            // Keep the locally cached mobile flag in sync with the server state
            if (hasMobile != (WMApplication.getInstance().getUserInfo().hasMobile() ? 1 : 0)) {
                WMApplication.getInstance().getUserInfo().setHasMobile(hasMobile);
                // The saved login info is rewritten only when it exists and carries data;
                // otherwise only the in-memory flag changes.
                AccountPrefs accountPrefs = new AccountPrefs(getActivity());
                LoginInfo loginInfo = accountPrefs.getLoginInfo();
                if (loginInfo != null && loginInfo.hasData()) {
                    loginInfo.getData().setHas_mobile(hasMobile);
                    accountPrefs.saveLoginInfo(loginInfo);
                }
            }
        }
    }

    /**
     * Shows cached data and registers for bus events, which onDestroyView undoes. It then asks the
     * presenter for fresh bind status and profile; both loads run whatever the login state.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitle(R.string.personal_user_settings);
        showLocalUserInfo();
        EventBusHelper.register(this);
        this.presenter.loadSocialBindStatus();
        this.presenter.fetchWmIdInfo();
    }

    private final void showLocalUserInfo() {
        // Header fields and binding labels are filled from in-memory user info and the cached bind
        // status, so the screen shows values before the server replies. This happens only when
        // logged in, but the click listeners are bound in either case.
        if (UserSession.isLoggedIn()) {
            String avatarUrl = WMApplication.getInstance().getUserInfo().getAvatarUrl();
            ImageView imageView = this.ivUserAvatar;
            TextView textView = null;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
                imageView = null;
            }
            AvatarLoader.loadAvatarForFragment(this, avatarUrl, imageView);
            TextView textView2 = this.tvUserName;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
                textView2 = null;
            }
            textView2.setText(WMApplication.getInstance().getUserInfo().getUserName());
            TextView textView3 = this.tvUserId;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvUserId");
                textView3 = null;
            }
            textView3.setText(UserSession.getUserIdString());
            TextView textView4 = this.tvWmId;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWmId");
                textView4 = null;
            }
            textView4.setText(WMApplication.getInstance().getUserInfo().getWmId());
            TextView textView5 = this.tvEmail;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvEmail");
            } else {
                textView = textView5;
            }
            textView.setText(WMApplication.getInstance().getUserInfo().getEmail());
            SocialBindStatusResult bindStatus = AppCache.getInstance().getSocialBindStatus();
            // checkNotNullExpressionValue throws if the cache returns null, so a logged-in user
            // needs a cached status object here.
            Intrinsics.checkNotNullExpressionValue(bindStatus, "getSocialBindStatus(...)");
            onSocialBindStatus(bindStatus);
        }
        bindClickListeners();
    }

    /**
     * Wires each row's click listener once per view. While no email is bound, the email row opens
     * the bind screen. Once an email is bound, the row gets no listener and its arrow is hidden,
     * the same state onBindEmailFinishEvent sets up after a later bind.
     */
    private final void bindClickListeners() {
        ImageView imageView = this.ivUserAvatar;
        View view = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
            imageView = null;
        }
        imageView.setOnClickListener((view2) -> {
            onAvatarClicked(this, view2);
        });
        View view3 = this.rlNick;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlNick");
            view3 = null;
        }
        view3.setOnClickListener((view4) -> {
            onNickClicked(this, view4);
        });
        View view5 = this.rlWmId;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlWmId");
            view5 = null;
        }
        view5.setOnClickListener((view8) -> {
            onWmIdClicked(this, view8);
        });
        View view9 = this.rlPhone;
        if (view9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlPhone");
            view9 = null;
        }
        view9.setOnClickListener((view10) -> {
            onPhoneClicked(this, view10);
        });
        if (!WMApplication.getInstance().getUserInfo().isEmailBound()) {
            View view11 = this.rlEmail;
            if (view11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rlEmail");
                view11 = null;
            }
            view11.setOnClickListener((view12) -> {
                onEmailClicked(this, view12);
            });
        } else {
            ImageView imageView2 = this.ivEmailArrow;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivEmailArrow");
                imageView2 = null;
            }
            TextViewExtKt.hide(imageView2);
        }
        View view13 = this.rlSecurity;
        if (view13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlSecurity");
            view13 = null;
        }
        view13.setOnClickListener((view14) -> {
            onSecurityClicked(this, view14);
        });
        View view15 = this.rlLoginDeviceManage;
        if (view15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlLoginDeviceManage");
            view15 = null;
        }
        view15.setOnClickListener((view16) -> {
            onLoginDeviceClicked(this, view16);
        });
        View view17 = this.rlBlacklist;
        if (view17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlBlacklist");
            view17 = null;
        }
        view17.setOnClickListener((view18) -> {
            onBlacklistClicked(this, view18);
        });
        View view19 = this.tvLogout;
        if (view19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLogout");
            view19 = null;
        }
        view19.setOnClickListener((view20) -> {
            onLogoutClicked(this, view20);
        });
        View view21 = this.rlWechat;
        if (view21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlWechat");
            view21 = null;
        }
        view21.setOnClickListener((view22) -> {
            onWechatClicked(this, view22);
        });
        View view23 = this.rlAlipay;
        if (view23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlAlipay");
            view23 = null;
        }
        view23.setOnClickListener((view24) -> {
            onAlipayClicked(this, view24);
        });
        View view25 = this.rlQQ;
        if (view25 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlQQ");
        } else {
            view = view25;
        }
        view.setOnClickListener((view26) -> {
            onQqClicked(this, view26);
        });
    }

    private static final void onAvatarClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // Shows the camera-or-album sheet on the activity's fragment manager. The picked option
        // comes back through AvatarPickerCallback, which reaches the private openers through
        // requestCameraPermission and pickMedia.
        new UserAvatarPickerFragment().setOptListener(new AvatarPickerCallback(userSettingsFragment)).showIn(userSettingsFragment.requireActivity().getSupportFragmentManager());
    }

    private static final void onNickClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), UserNameEditActivity.class);
    }

    private static final void onWmIdClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), UserWmIDEditActivity.class);
    }

    private static final void onPhoneClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // Does nothing until onUserInfo has stored a profile. With no number bound it opens the
        // bind screen. With a number bound it shows a confirmation that includes the number, and
        // OK opens the unbind screen.
        UserWmIDInfoResult.DataBean dataBean = userSettingsFragment.userInfo;
        if (dataBean != null) {
            String mobile = dataBean.getMobile();
            if (mobile == null || mobile.length() == 0) {
                AppUtils.startActivity(userSettingsFragment.getActivity(), BindPhoneInputActivity.class);
                return;
            }
            CustomAlertDialog.newBuilder(userSettingsFragment.requireActivity()).setDialogTitle("手机号").setMessageText("你已绑定手机号" + dataBean.getMobile() + "，是否要解绑该手机？").setPositiveColor(R.color.colorBlueLight).setPositiveButtonRes(R.string.ok, (dialogInterface, i) -> {
                onUnbindPhoneConfirmed(userSettingsFragment, dataBean, dialogInterface, i);
            }).show();
        }
    }

    private static final void onUnbindPhoneConfirmed(UserSettingsFragment userSettingsFragment, UserWmIDInfoResult.DataBean dataBean, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(dataBean, "$data");
        dialogInterface.dismiss();
        // The unbind screen receives both the number and the mobile_md5 value from the same
        // profile data that was shown in the prompt.
        UnBindPhoneInputActivity.start(userSettingsFragment.getActivity(), dataBean.getMobile(), dataBean.getMobile_md5());
    }

    private static final void onEmailClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), BindEmailInputActivity.class);
    }

    private static final void onSecurityClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), SecurityActivity.class);
    }

    private static final void onLoginDeviceClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), LoginDeviceManagerActivity.class);
    }

    private static final void onBlacklistClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        AppUtils.startActivity(userSettingsFragment.getActivity(), MsgContactBlockListActivity.class);
    }

    private static final void onLogoutClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        userSettingsFragment.showLogoutDialog();
    }

    private final void showLogoutDialog() {
        // Only the positive button logs out; cancel just closes the dialog.
        CustomAlertDialog.newBuilder(requireActivity()).setMessageRes(R.string.logout_message).setPositiveButtonRes(R.string.ok, (dialogInterface, i) -> {
            onLogoutConfirmed(this, dialogInterface, i);
        }).setNegativeButtonRes(R.string.cancel, null).show();
    }

    private static final void onLogoutConfirmed(UserSettingsFragment userSettingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // The loading dialog shown here stays up until a later callback such as onNext dismisses
        // it.
        userSettingsFragment.showLoading();
        userSettingsFragment.presenter.logout();
        // The local logged-in flag is cleared at once, without waiting for the server reply to
        // logout.
        new AppSettings(userSettingsFragment.getContext()).setLoggedIn(false);
        // On Huawei devices push auto-init is also turned off for the logged-out state.
        if (AppUtils.isHuaweiDevice()) {
            HuaweiPushService.setAutoInitEnabled(userSettingsFragment.requireContext(), false);
        }
        dialogInterface.dismiss();
    }

    private static final void onWechatClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // The WeChat binder is built on the first tap and registered in bindingHandlers, so it
        // sees every activity result from then on.
        if (userSettingsFragment.wechatBinder == null) {
            WeChatAuth weChatAuth = new WeChatAuth(userSettingsFragment.getActivity(), userSettingsFragment);
            userSettingsFragment.wechatBinder = weChatAuth;
            List<ActivityPresenter> list = userSettingsFragment.bindingHandlers;
            Intrinsics.checkNotNull(weChatAuth);
            list.add(weChatAuth);
        }
        View view2 = userSettingsFragment.tvWechatUserName;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvWechatUserName");
            view2 = null;
        }
        // An unselected label means not bound: a loading dialog is shown and authWithCheck runs,
        // and its completion only dismisses the dialog. A selected label means bound, so a
        // confirmation dialog appears instead.
        if (!view2.isSelected()) {
            userSettingsFragment.showLoading();
            WeChatAuth weChatAuth2 = userSettingsFragment.wechatBinder;
            if (weChatAuth2 != null) {
                weChatAuth2.authWithCheck(userSettingsFragment.requireContext(), () -> {
                    onWechatBindFinished(userSettingsFragment);
                });
                return;
            }
            return;
        }
        CustomAlertDialog.newBuilder(userSettingsFragment.requireActivity()).setMessageText("解绑微信后你将无法使用微信登录微秘，确定要解绑吗？").setPositiveColor(R.color.colorRedLight).setPositiveButton("解绑", (dialogInterface, i) -> {
            onWechatUnbindConfirmed(userSettingsFragment, dialogInterface, i);
        }).show();
    }

    private static final void onWechatBindFinished(UserSettingsFragment userSettingsFragment) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        userSettingsFragment.dismissLoading();
    }

    /**
     * Runs only from the positive button of the unbind confirmation, and it calls the binder's
     * onResume. If the view has been destroyed since, the binder is null and only the dialog
     * closes.
     */
    private static final void onWechatUnbindConfirmed(UserSettingsFragment userSettingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        dialogInterface.dismiss();
        WeChatAuth weChatAuth = userSettingsFragment.wechatBinder;
        if (weChatAuth != null) {
            weChatAuth.onResume();
        }
    }

    /**
     * Same shape as the WeChat handler, except that binding starts with the binder's onCreate and
     * a confirmed unbind calls its onResume.
     */
    private static final void onAlipayClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        if (userSettingsFragment.alipayBinder == null) {
            AlipayLoginPresenter alipayLoginPresenter = new AlipayLoginPresenter(userSettingsFragment.getActivity(), userSettingsFragment);
            userSettingsFragment.alipayBinder = alipayLoginPresenter;
            List<ActivityPresenter> list = userSettingsFragment.bindingHandlers;
            Intrinsics.checkNotNull(alipayLoginPresenter);
            list.add(alipayLoginPresenter);
        }
        View view2 = userSettingsFragment.tvAlipayUserName;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvAlipayUserName");
            view2 = null;
        }
        if (!view2.isSelected()) {
            userSettingsFragment.showLoading();
            ActivityPresenter activityPresenter = userSettingsFragment.alipayBinder;
            if (activityPresenter != null) {
                activityPresenter.onCreate();
            }
        } else {
            CustomAlertDialog.newBuilder(userSettingsFragment.requireActivity()).setMessageText("解绑支付宝后你将无法使用支付宝登录微秘，确定要解绑吗？").setPositiveColor(R.color.colorRedLight).setPositiveButton("解绑", (dialogInterface, i) -> {
                onAlipayUnbindConfirmed(userSettingsFragment, dialogInterface, i);
            }).show();
        }
    }

    private static final void onAlipayUnbindConfirmed(UserSettingsFragment userSettingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        dialogInterface.dismiss();
        ActivityPresenter activityPresenter = userSettingsFragment.alipayBinder;
        if (activityPresenter != null) {
            activityPresenter.onResume();
        }
    }

    /**
     * Mirrors the Alipay handler, using the QQ token login handler as the binder and the QQ label
     * as the bound flag.
     */
    private static final void onQqClicked(UserSettingsFragment userSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        if (userSettingsFragment.qqBinder == null) {
            QqTokenLoginHandler qqTokenLoginHandler = new QqTokenLoginHandler(userSettingsFragment.getActivity(), userSettingsFragment);
            userSettingsFragment.qqBinder = qqTokenLoginHandler;
            List<ActivityPresenter> list = userSettingsFragment.bindingHandlers;
            Intrinsics.checkNotNull(qqTokenLoginHandler);
            list.add(qqTokenLoginHandler);
        }
        View view2 = userSettingsFragment.tvQQUserName;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvQQUserName");
            view2 = null;
        }
        if (!view2.isSelected()) {
            userSettingsFragment.showLoading();
            ActivityPresenter activityPresenter = userSettingsFragment.qqBinder;
            if (activityPresenter != null) {
                activityPresenter.onCreate();
            }
        } else {
            CustomAlertDialog.newBuilder(userSettingsFragment.requireActivity()).setMessageText("解绑QQ后你将无法使用QQ登录微秘，确定要解绑吗？").setPositiveColor(R.color.colorRedLight).setPositiveButton("解绑", (dialogInterface, i) -> {
                onQqUnbindConfirmed(userSettingsFragment, dialogInterface, i);
            }).show();
        }
    }

    private static final void onQqUnbindConfirmed(UserSettingsFragment userSettingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        dialogInterface.dismiss();
        ActivityPresenter activityPresenter = userSettingsFragment.qqBinder;
        if (activityPresenter != null) {
            activityPresenter.onResume();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The helper and both launchers are created here because registerForActivityResult must be
        // called before the fragment is started; registering later throws. The camera and picker
        // openers depend on them.
        initCameraPermission();
        // TakePicture reports only success or failure, and the image itself is already in the file
        // its URI points to.
        ActivityResultLauncher<Uri> launcher = registerForActivityResult(new ActivityResultContracts.TakePicture(), (success) -> {
            onTakePictureResult(this, success);
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResult(...)");
        this.takePictureLauncher = launcher;
        ActivityResultLauncher<PickVisualMediaRequest> launcher2 = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), (uri) -> {
            onPickMediaResult(this, uri);
        });
        Intrinsics.checkNotNullExpressionValue(launcher2, "registerForActivityResult(...)");
        this.pickMediaLauncher = launcher2;
    }

    private static final void onTakePictureResult(UserSettingsFragment userSettingsFragment, Boolean success) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        Intrinsics.checkNotNull(success);
        // On success the photo in takePhotoFile goes to the crop screen as a file URI. A failed or
        // cancelled shot is dropped without a message.
        if (success.booleanValue()) {
            userSettingsFragment.cropImage(Uri.fromFile(userSettingsFragment.takePhotoFile));
        }
    }

    /**
     * Null URIs are ignored. The crop result comes back to onActivityResult under cropRequestCode,
     * and the upload starts there.
     */
    private final void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(requireActivity(), ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, this.cropRequestCode);
    }

    private static final void onPickMediaResult(UserSettingsFragment userSettingsFragment, Uri uri) {
        ContentResolver contentResolver;
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        // A null URI means the picker was closed without a choice.
        if (uri == null) {
            return;
        }
        Context context = userSettingsFragment.getContext();
        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which keeps read access to the picked
        // image for the crop screen. Without a context nothing happens, not even the crop.
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            contentResolver.takePersistableUriPermission(uri, 1);
            userSettingsFragment.cropImage(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful crop with data starts an upload. The forwarding loop at the end runs
        // for every result, whatever its code.
        if (resultCode == Activity.RESULT_OK && requestCode == this.cropRequestCode && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // The cropped image's URI becomes a file path. That one path feeds both the bitmap
                // decoded for display and the file handed to the uploader.
                String path = DeviceInfo.getPath(requireActivity().getApplicationContext(), data);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // A separate loading dialog under its own tag, independent of the loadingDialog
                // field. The upload progress therefore never clashes with the binding progress
                // dialog, and only the listener below dismisses it.
                LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
                FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                loadingDialogFragment.show(supportFragmentManager, "loading_userSettings_CropPhoto");
                new StsFileUploader(new File(path), new UploadListener() {

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        Activity activity = UserSettingsFragment.this.getActivity();
                        // View and dialog work goes through runOnUiThread so it runs on the main
                        // thread whatever thread delivers the callback. When the fragment has no
                        // activity, that step is skipped.
                        if (activity != null) {
                            UserSettingsFragment fragment = UserSettingsFragment.this;
                            activity.runOnUiThread(() -> {
                                showUploadError(loadingDialogFragment, fragment, th);
                            });
                        }
                    }

                    // Dismisses the upload dialog and shows the throwable's message, which is null
                    // when the throwable or its message is missing.
                    private static void showUploadError(LoadingDialogFragment loadingDialogFragment, UserSettingsFragment userSettingsFragment, Throwable th) {
                        Intrinsics.checkNotNullParameter(loadingDialogFragment, "$loadingDialog");
                        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
                        loadingDialogFragment.dismiss();
                        ToastUtils.showError(userSettingsFragment.getActivity(), th != null ? th.getMessage() : null);
                    }

                    // Posts the new avatar URL on the event bus and confirms with a toast. The
                    // view then shows the bitmap already decoded from the local file rather than
                    // loading the URL again, circle-cropped, with the default avatar as fallback
                    // and error image.
                    private static void showUploadedAvatar(LoadingDialogFragment loadingDialogFragment, String avatarUrl, UserSettingsFragment userSettingsFragment, Bitmap bitmap) {
                        Intrinsics.checkNotNullParameter(loadingDialogFragment, "$loadingDialog");
                        Intrinsics.checkNotNullParameter(avatarUrl, "$result");
                        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
                        loadingDialogFragment.dismiss();
                        EventBusHelper.post(new Url(avatarUrl));
                        ToastUtils.showSuccessText(userSettingsFragment.getActivity(), "头像更改成功");
                        RequestBuilder builder = GlideApp.with(userSettingsFragment.requireActivity()).load(bitmap).circleCrop().fallback(R.drawable.ic_default_user_avatar).error(R.drawable.ic_default_user_avatar);
                        ImageView imageView = UserSettingsFragment.getAvatarView(userSettingsFragment);
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
                            imageView = null;
                        }
                        builder.into(imageView);
                    }

                    @Override
                    public void onSuccess(String result, UploadInfo uploadInfo) {
                        // result is the uploaded avatar's URL. It goes into the in-memory user
                        // info and, when saved login info with data exists, into storage too. Both
                        // happen before the UI step, so the new avatar is kept even when the
                        // fragment has lost its activity.
                        Intrinsics.checkNotNullParameter(result, "result");
                        WMApplication.getInstance().getUserInfo().setAvatarUrl(result);
                        AccountPrefs accountPrefs = new AccountPrefs(UserSettingsFragment.this.getActivity());
                        LoginInfo loginInfo = accountPrefs.getLoginInfo();
                        if (loginInfo != null && loginInfo.hasData()) {
                            loginInfo.getData().setAvatar_url(result);
                            accountPrefs.saveLoginInfo(loginInfo);
                        }
                        Activity activity = UserSettingsFragment.this.getActivity();
                        if (activity != null) {
                            UserSettingsFragment fragment = UserSettingsFragment.this;
                            activity.runOnUiThread(() -> {
                                showUploadedAvatar(loadingDialogFragment, result, fragment, bitmap);
                            });
                        }
                    }
                }).start();
            }
        }
        // Forwarded without filtering, so each binder receives every result, crop results
        // included, and only the binders created so far take part.
        for (ActivityPresenter next : this.bindingHandlers) {
            next.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * A failure to load the bind status is ignored, and the labels keep their current state.
     */
    @Override
    public void onSocialBindStatusFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "throwable");
    }

    @Override
    public void onNext(ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(apiResult, "model");
        // The loading dialog is cleared first. An ok reply shows the logout tip, opens the login
        // screen and finishes the host activity. Otherwise the server's errmsg is shown and the
        // screen stays.
        dismissLoading();
        if (apiResult.isOk()) {
            ToastUtils.showSuccess(getActivity(), R.string.logout_ok_tip);
            LoginMainActivity.start(getActivity(), true);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
                return;
            }
            return;
        }
        ToastUtils.showError(getActivity(), apiResult.getErrmsg());
    }

    /**
     * Undoes the bus registration made in onActivityCreated and destroys every social binder. The
     * list is cleared so a later run starts empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        for (ActivityPresenter next : this.bindingHandlers) {
            next.release();
        }
        this.bindingHandlers.clear();
        this.wechatBinder = null;
        this.alipayBinder = null;
        this.qqBinder = null;
    }

    /**
     * At most one dialog is tracked: a set field returns early, and a dialog under the tag is
     * adopted below. A new dialog cannot be cancelled by the user, so it stays until
     * dismissLoading.
     */
    private final void showLoading() {
        if (this.loadingDialog != null) {
            return;
        }
        FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        Fragment fragment = supportFragmentManager.findFragmentByTag("loading_userSettings");
        // Reuse a loading dialog that is still attached, e.g. after recreation
        if (fragment instanceof LoadingDialogFragment) {
            this.loadingDialog = (LoadingDialogFragment) fragment;
            return;
        }
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.setCancelable(false);
        this.loadingDialog = loadingDialogFragment;
        loadingDialogFragment.show(supportFragmentManager, "loading_userSettings");
    }

    /**
     * dismissAllowingStateLoss does not throw when called after the state has been saved, for
     * example on a late reply. Clearing the field lets the next showLoading create a new dialog,
     * and with nothing showing the call only resets the field.
     */
    private final void dismissLoading() {
        LoadingDialogFragment loadingDialogFragment = this.loadingDialog;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissAllowingStateLoss();
        }
        this.loadingDialog = null;
    }

    /**
     * The binders drive the loading dialog through this pair of callbacks: onProgress shows it and
     * onStep hides it.
     */
    @Override
    public void onStep(int i) {
        dismissLoading();
    }

    @Override
    public void onProgress(int i) {
        showLoading();
    }

    /**
     * Both failure callbacks leave the screen unchanged.
     */
    @Override
    public void onFailure(int requestId, String msg) {
    }

    @Override
    public void onFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "throwable");
    }

    /**
     * Reply from a binding attempt. An ok reply reloads the bind status, so labels and selected
     * flags pick up the change. Otherwise the server message appears in a dialog whose OK button
     * also reloads the status, and whose cancel button just closes it.
     */
    @Override
    public void onSuccess(int i, LoginInfo loginInfo) {
        Intrinsics.checkNotNullParameter(loginInfo, "info");
        if (loginInfo.isOk()) {
            this.presenter.loadSocialBindStatus();
            ToastUtils.showSuccessText(getActivity(), "操作成功");
            return;
        }
        CustomAlertDialog.newBuilder(requireActivity()).setMessageText(loginInfo.getErrmsg()).setGravity(19).setPositiveColor(R.color.colorPrimary).setPositiveButtonRes(R.string.ok, (dialogInterface, i2) -> {
            onLoginFailRetry(this, dialogInterface, i2);
        }).setNegativeButtonRes(R.string.cancel, null).show();
    }

    private static final void onLoginFailRetry(UserSettingsFragment userSettingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(userSettingsFragment, "this$0");
        dialogInterface.dismiss();
        userSettingsFragment.presenter.loadSocialBindStatus();
    }

    /**
     * After an email bind the row becomes read-only. The listener is removed, the row is made
     * non-clickable and the arrow is hidden, matching the bound state that bindClickListeners sets
     * up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBindEmailFinishEvent(EmailCredential emailCredential) {
        Intrinsics.checkNotNullParameter(emailCredential, "event");
        TextView textView = this.tvEmail;
        ImageView view = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvEmail");
            textView = null;
        }
        textView.setText(emailCredential.getEmail());
        View view2 = this.rlEmail;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlEmail");
            view2 = null;
        }
        view2.setOnClickListener((View.OnClickListener) null);
        View view3 = this.rlEmail;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlEmail");
            view3 = null;
        }
        // This comes after setOnClickListener because setting a listener, even null, marks the
        // view clickable again.
        view3.setClickable(false);
        ImageView imageView = this.ivEmailArrow;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivEmailArrow");
        } else {
            view = imageView;
        }
        TextViewExtKt.hide(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBindPhoneFinishEvent(PhoneCredential phoneCredential) {
        // Shows the new number at once, then fetches the profile again so that userInfo, the
        // stored has-mobile flag and the phone row catch up.
        Intrinsics.checkNotNullParameter(phoneCredential, "event");
        TextView textView = this.tvPhone;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPhone");
            textView = null;
        }
        textView.setText(phoneCredential.getPhone());
        this.presenter.fetchWmIdInfo();
    }

    @Override
    public void onCancel() {
        // The user abandoned a binding attempt, so the loading dialog is hidden and a cancelled
        // notice appears.
        dismissLoading();
        ToastUtils.showInfo(requireContext(), "已取消");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserNameChangeEvent(DisplayName displayName) {
        Intrinsics.checkNotNullParameter(displayName, "event");
        TextView textView = this.tvUserName;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
            textView = null;
        }
        textView.setText(displayName.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserWmIDChangeEvent(WmIdHolder wmIdHolder) {
        Intrinsics.checkNotNullParameter(wmIdHolder, "event");
        // Sets the new id at once, then fetches the profile again, which also recomputes whether
        // the wm id row stays editable.
        TextView textView = this.tvWmId;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvWmId");
            textView = null;
        }
        textView.setText(wmIdHolder.getWmId());
        this.presenter.fetchWmIdInfo();
    }

    /**
     * These static accessors let AvatarPickerCallback and the upload listener reach private
     * members of this fragment.
     */
    public static final ImageView getAvatarView(UserSettingsFragment userSettingsFragment) {
        return userSettingsFragment.ivUserAvatar;
    }

    public static final void requestCameraPermission(UserSettingsFragment userSettingsFragment) {
        userSettingsFragment.openCameraPermission();
    }

    public static final void pickMedia(UserSettingsFragment userSettingsFragment) {
        userSettingsFragment.openMediaPicker();
    }
}
