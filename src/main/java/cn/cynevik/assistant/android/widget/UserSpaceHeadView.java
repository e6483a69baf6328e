package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

/**
 * The user entry at the top of a home-tab page: the avatar with its unread dot and the user's
 * name, under one click area that covers both.
 */
public class UserSpaceHeadView extends FrameLayout {
    private final ImageView ivUserAvatar;
    private final TextView tvUserSpaceName;
    private final TextView userAvatarRedDot;
    private final View headClickView;

    public UserSpaceHeadView(Context context) {
        this(context, null);
    }

    public UserSpaceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_space_head, this, true);
        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        tvUserSpaceName = findViewById(R.id.tv_user_space_name);
        userAvatarRedDot = findViewById(R.id.tv_user_avatar_red_dot);
        headClickView = findViewById(R.id.v_head_click);
    }

    public final ImageView getIvUserAvatar() {
        return ivUserAvatar;
    }

    public final TextView getTvUserSpaceName() {
        return tvUserSpaceName;
    }

    /** Shows the unread count; hidden while there is none. */
    public final TextView getUserAvatarRedDot() {
        return userAvatarRedDot;
    }

    public final View getHeadClickView() {
        return headClickView;
    }
}
