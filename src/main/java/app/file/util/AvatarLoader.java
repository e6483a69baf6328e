/*
 * Loads a user avatar, given as a string, into an ImageView through Glide. A null string shows the
 * default avatar drawable as the fallback, and a failed load shows it as the error image. Two
 * loaders crop the image to a circle; the third rounds the corners instead.
 */
package app.file.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;

import image.glide.GlideApp;

import app.util.AppUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class AvatarLoader {

    public static void loadRoundedAvatar(Context context, String avatar, ImageView view) {
        GlideApp.with(context)
                .load(avatar)
                .transform(new RoundedCorners(AppUtils.dpToPx(6.0F)))
                .fallback(R.drawable.ic_default_user_avatar)
                .error(R.drawable.ic_default_user_avatar)
                .into(view);
    }

    public static void loadAvatar(Context context, String avatar, ImageView view) {
        GlideApp.with(context)
                .load(avatar)
                .circleCrop()
                .fallback(R.drawable.ic_default_user_avatar)
                .error(R.drawable.ic_default_user_avatar)
                .into(view);
    }

    public static void loadAvatarForFragment(Fragment fragment, String url, ImageView imageView) {
        // Glide tied to a Fragment follows that fragment's lifecycle, so it pauses and clears the
        // request along with the fragment, not with a whole Context.
        GlideApp.with(fragment)
                .load(url)
                .circleCrop()
                .fallback(R.drawable.ic_default_user_avatar)
                .error(R.drawable.ic_default_user_avatar)
                .into(imageView);
    }

}
