/*
 * Opens SystemNoteShareFragment for a system message. The two start helpers put the message under
 * "model", and one of them also sets the "ext" flag. createFragment copies both extras into the
 * fragment's arguments, so the fragment reads its inputs from arguments rather than from the
 * activity intent.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.SystemNoteShareFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;

import app.util.AppUtils;

public class MessageDetailNoteShareActivity extends SingleFragmentActivity<SystemNoteShareFragment> {

    /**
     * Launches without the "ext" flag, which createFragment then reads as false.
     */
    public static void start(Context context, MsgSystemListResult.DataBean message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", message);
        AppUtils.launchActivity(context, MessageDetailNoteShareActivity.class, bundle);
    }

    /**
     * Same as start, but passes the caller's choice under "ext".
     */
    public static void startWithExt(Context context, MsgSystemListResult.DataBean message, boolean isExt) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", message);
        bundle.putBoolean("ext", isExt);
        AppUtils.launchActivity(context, MessageDetailNoteShareActivity.class, bundle);
    }

    @Override
    protected SystemNoteShareFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        // A missing "ext" extra becomes false. A missing "model" extra is stored as a null
        // parcelable.
        bundle.putBoolean("ext", intent.getBooleanExtra("ext", false));
        SystemNoteShareFragment fragment = new SystemNoteShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
