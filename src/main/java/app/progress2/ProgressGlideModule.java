package app.progress2;

import android.content.Context;

import com.bumptech.glide.i_2;

import glidemodule.BaseGlideModule;

/**
 * Adds nothing of its own. Registration is left entirely to the base module.
 */
public class ProgressGlideModule extends BaseGlideModule
{
    /**
     * This override only delegates, so the base class behaviour is unchanged.
     */
    @Override
    public void a(Context context, com.bumptech.glide.c_2 builder, i_2 glide)
    {
        super.a(context, builder, glide);
    }
}
