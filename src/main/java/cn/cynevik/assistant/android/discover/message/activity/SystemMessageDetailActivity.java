/*
 * Shows SystemMessageDetailFragment for one message passed under "data". The static LAUNCHER
 * builds that intent and starts the activity. createFragment copies the message into the
 * fragment's arguments only when it is present, so a null intent or a missing extra yields a
 * fragment with no arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.SystemMessageDetailFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemMessageDetailActivity extends SingleFragmentActivity<SystemMessageDetailFragment> {

    /**
     * The shared launcher; the null marker just picks the public constructor, which forwards to
     * the private one.
     */
    public final static SystemMessageDetailLauncher LAUNCHER = new SystemMessageDetailLauncher(null);

    @Override
    protected SystemMessageDetailFragment createFragment(Intent intent) {
        SystemMessageDetailFragment fragment = new SystemMessageDetailFragment();
        // Unlike the other hosts here, a null intent is allowed and simply skips the arguments.
        if (intent != null) {
            MsgSystemListResult.DataBean dataBean = (MsgSystemListResult.DataBean) intent.getParcelableExtra("data");
            if (dataBean != null) {
                Intrinsics.checkNotNull(dataBean);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", dataBean);
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }


    public final static class SystemMessageDetailLauncher {

        /**
         * Null context or data throws before the intent is built. This method calls startActivity
         * directly, so the caller's context must be able to start an activity.
         */
        public final void start(Context context, MsgSystemListResult.DataBean dataBean) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(dataBean, "data");
            Intent intent = new Intent(context, SystemMessageDetailActivity.class);
            // Must match the "data" key that createFragment reads.
            intent.putExtra("data", dataBean);
            context.startActivity(intent);
        }

        private SystemMessageDetailLauncher() {
        }

        public SystemMessageDetailLauncher(DefaultConstructorMarker marker) {
            this();
        }

    }

}
