package api.callback;

import app.user.Avatar;

import app.base2.BaseView;

/**
 * Single hook receiving an Avatar; errors have no dedicated method.
 */
public interface AvatarCallback extends BaseView {
    void onAvatar(Avatar avatar);
}
