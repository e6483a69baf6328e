/*
 * Opens the unbind-phone input screen. start packs a phone number and captcha id into an
 * UnBindPhoneModel under the key "model" for AppUtils.launchActivity, and createFragment reads a
 * "model" parcelable extra from the intent into the fragment's arguments under the same key.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.more.user.fragment.UnBindPhoneInputFragment;

import model.UnBindPhoneModel;

import app.util.AppUtils;

public class UnBindPhoneInputActivity extends SingleFragmentActivity<UnBindPhoneInputFragment> {

    public static void start(Context ctx, String phone, String captchaId) {
        UnBindPhoneModel model = new UnBindPhoneModel()
                .withPhone(phone)
                .withCaptchaId(captchaId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        AppUtils.launchActivity(ctx, UnBindPhoneInputActivity.class, bundle);
    }

    @Override
    protected UnBindPhoneInputFragment createFragment(Intent intent) {
        Bundle args = new Bundle();
        // The key must match the one start uses; if the intent has no such extra, the fragment's
        // "model" entry is null.
        args.putParcelable("model", intent.getParcelableExtra("model"));
        UnBindPhoneInputFragment f = new UnBindPhoneInputFragment();
        f.setArguments(args);
        return f;
    }
}
