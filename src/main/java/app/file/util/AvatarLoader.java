package app.file.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;

import image.glide.GlideApp;

import app.util.AppUtils;

import xg.RoundedCornersTransform;

public class AvatarLoader {

    /**
     * The corner radius is 6 dp passed through AppUtils.dpToPx on each call, so it follows screen
     * density.
     */
    public static void loadRoundedAvatar(Context context, String avatar, ImageView view) {
        GlideApp.with(context)
                .p(avatar)
                .i0(new RoundedCornersTransform(AppUtils.dpToPx(6.0F)))
                .i(R.drawable.ic_default_user_avatar)
                .h(R.drawable.ic_default_user_avatar)
                .z0(view);
    }

    public static void loadAvatar(Context context, String avatar, ImageView view) {
        GlideApp.with(context)
                .p(avatar)
                .Q0()
                .i(R.drawable.ic_default_user_avatar)
                .h(R.drawable.ic_default_user_avatar)
                .z0(view);
    }

    /**
     * Passing the Fragment to GlideApp.with ties the request to that fragment's lifecycle, so it
     * is cleared when the fragment is destroyed.
     */
    public static void loadAvatarForFragment(Fragment fragment, String url, ImageView imageView) {
        GlideApp.with(fragment)
                .p(url)
                .Q0()
                .i(R.drawable.ic_default_user_avatar)
                .h(R.drawable.ic_default_user_avatar)
                .z0(imageView);
    }

}
