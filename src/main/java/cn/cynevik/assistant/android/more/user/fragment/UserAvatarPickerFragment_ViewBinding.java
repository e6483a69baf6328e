/*
 * Connects the avatar picker's two option rows to the dialog's handlers. item1 goes to
 * onTakeCamera, which reports 1, and item2 goes to onPickPhoto, which reports 2, each through a
 * debouncing listener. Both views are kept so that unbind can detach them.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

public class UserAvatarPickerFragment_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    private UserAvatarPickerFragment target;

    private View takeCameraView;

    private View pickPhotoView;

    public UserAvatarPickerFragment_ViewBinding(UserAvatarPickerFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.item1, "method 'onTakeCamera'");
        takeCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTakeCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.item2, "method 'onPickPhoto'");
        pickPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPickPhoto();
            }
        });
    }

    @Override
    public void unbind() {
        // The fragment has no bound fields, so target is only cleared and not copied to a local.
        // After that, only the two listeners need removing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        takeCameraView.setOnClickListener(null);
        takeCameraView = null;
        pickPhotoView.setOnClickListener(null);
        pickPhotoView = null;

        super.unbind();
    }
}
