/*
 * Gates access to a locked page and reports each outcome to the view, which is cast to
 * PasswordCheckView. checkPageLock needs a stored read password and passes straight through during
 * a PageUtils cooldown. It tries fingerprints when they are enabled and enrolled, and otherwise
 * opens a password dialog. Each fingerprint or password success starts that cooldown. The
 * fingerprint helper is created lazily, reused, and freed in release.
 */
package app.notes.mvp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.base2.BaseView;
import app.base2.BasePresenter;

import cn.cynevik.assistant.android.notes.entity.Page;

import app.goal.cache.PageUtils;

import app.mindmap.keyboard.NoteInputDialog;

import app.note2.NoteSettings;

import app.prefs2.AppPreferences;

import app.readlock.fingerprint.FingerprintAuthHelper;

import app.util.ToastUtils;

public class PageLockPresenterImpl extends BasePresenter implements PageLockPresenter {

    private final PasswordCheckView passwordCheckView;
    private FingerprintAuthHelper dialog;
    /**
     * Counts wrong passwords within one dialog; it is reset when a dialog opens and after every
     * third miss.
     */
    private int wrongPasswordCount = 0;

    public PageLockPresenterImpl(BaseView view) {
        super(view);
        // The cast throws ClassCastException unless the view handed in implements
        // PasswordCheckView.
        this.passwordCheckView = (PasswordCheckView) castView();
    }

    private void verifyPassword(int requestCode, Page page, NoteInputDialog inputDialog, boolean confirm, String input) {
        // A cancelled dialog or empty input is ignored, with no count change and no callback.
        if (confirm && !TextUtils.isEmpty(input)) {
            AppPreferences prefs = AppPreferences.INSTANCE;
            boolean matched = prefs.checkNoteReadPassword(input);
            if (matched) {
                inputDialog.dismiss();
                PageUtils.startCooldown();
            } else {
                // after three wrong attempts, show the password hint
                wrongPasswordCount++;
                // Example: misses one, two and three bring the count to 3, so it resets to 0 and
                // the tip shows; a fourth miss makes it 1.
                if (wrongPasswordCount >= 3) {
                    wrongPasswordCount = 0;
                    String tip = prefs.getNoteReadPasswordTip();
                    if (!TextUtils.isEmpty(tip)) {
                        inputDialog.setTip("提示：" + tip);
                    }
                }
            }
            // The second argument is whether the password matched; the error text is set only on a
            // miss.
            passwordCheckView.onPasswordChecked(false, matched, requestCode, page, matched ? "" : "密码错误");
        }
    }

    private void showPasswordInput(Activity activity, int requestCode, Page page) {
        wrongPasswordCount = 0;
        PageUtils.showPasswordInput(activity, requestCode, (inputDialog, confirm, input) ->
                verifyPassword(requestCode, page, inputDialog, confirm, input));
    }

    @Override
    public void checkPageLock(Activity activity, int requestCode, Page page) {
        NoteSettings settings = new NoteSettings(activity);
        AppPreferences prefs = AppPreferences.INSTANCE;
        // Without a stored password the user is sent to set one, and the view gets no callback.
        if (!prefs.hasNoteReadPassword()) {
            PageUtils.showSetPasswordDialog(activity);
            return;
        }
        if (PageUtils.isWithinCooldown()) {
            passwordCheckView.onPasswordChecked(false, true, requestCode, page, "");
            return;
        }
        if (settings.isReadLockFingerOn()) {
            if (dialog == null) {
                // Needs a FragmentActivity, or else the cast throws.
                dialog = new FingerprintAuthHelper((FragmentActivity) activity);
            }
            if (dialog.hasEnrolledFingerprints()) {
                dialog.authenticate(true, new FingerprintAuthHelper.FingerprintCallback() {
                    @Override
                    public void onSuccess() {
                        PageUtils.startCooldown();
                        passwordCheckView.onPasswordChecked(false, true, requestCode, page, "");
                    }

                    @Override
                    public void onError(CharSequence errMsgId, boolean needPasswordFallback) {
                        // A fallback error is reported as a failed check carrying the message.
                        // Other errors only show a toast, or nothing when the message is null.
                        if (needPasswordFallback) {
                            passwordCheckView.onPasswordChecked(false, false, requestCode, page,
                                    errMsgId != null ? errMsgId.toString() : "");
                        } else if (errMsgId != null) {
                            ToastUtils.showToast(activity, errMsgId.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                        showPasswordInput(activity, requestCode, page);
                    }
                });
            } else {
                showPasswordInput(activity, requestCode, page);
            }
        } else {
            showPasswordInput(activity, requestCode, page);
        }
    }

    @Override
    public void release() {
        super.release();
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void verifyPageAccess(Activity activity) {
        // Uses request code 4 and a null page, so the view receives null as the page.
        checkPageLock(activity, 4, null);
    }
}
