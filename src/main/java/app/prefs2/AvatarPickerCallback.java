/*
 * Passes the option picked in the avatar sheet on to the fragment. The sheet always closes first;
 * then code 1 starts the camera permission flow, code 2 opens the image picker, and any other code
 * does nothing.
 */
package app.prefs2;

import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarPickerCallback implements BaseBottomOptDialog.OptListener {
    final UserSettingsFragment fragment;

    AvatarPickerCallback(UserSettingsFragment userSettingsFragment) {
        this.fragment = userSettingsFragment;
    }

    @Override
    public void onOptionSelected(BaseBottomOptDialog dialog, int code) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.close();
        if (code == 1) {
            UserSettingsFragment.requestCameraPermission(this.fragment);
        } else if (code == 2) {
            UserSettingsFragment.pickMedia(this.fragment);
        }
    }

    @Override
    public void onCancel() {
    }
}
