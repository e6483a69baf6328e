/*
 * Declares the app's Glide module and only defers to the base registerComponents, adding no
 * components of its own.
 */
package app.progress2;

import android.content.Context;

import com.bumptech.glide.Registry;

import com.bumptech.glide.module.AppGlideModule;

public class ProgressGlideModule extends AppGlideModule
{
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide builder, Registry glide)
    {
        super.registerComponents(context, builder, glide);
    }
}
