/*
 * Shows ContactDetailFragment for one contact passed under "model". The static LAUNCHER offers two
 * ways in. start takes a ContactEntity directly. startByWmId first looks up the signed-in user's
 * contact by wm_id in the local database, then goes through start. Both paths send the contact
 * under the same "model" key that createFragment copies into the fragment's arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactDetailFragment;
import app.model2.ContactEntity;
import app.base.util.UserSession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ContactEntityDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.util.AppUtils;

public final class MsgContactDetailActivity extends SingleFragmentActivity<ContactDetailFragment> {

    /**
     * The shared launcher; the null marker only picks the public constructor, which forwards to
     * the private one.
     */
    public static final MsgContactDetailLauncher LAUNCHER = new MsgContactDetailLauncher(null);

    @Override
    protected ContactDetailFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }


    public final static class MsgContactDetailLauncher {

        /**
         * A null entity throws before anything is launched; the entity is passed under "model".
         */
        public final void start(Context context, ContactEntity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", entity);
            Unit unit = Unit.INSTANCE;
            AppUtils.launchActivity(context, MsgContactDetailActivity.class, bundle);
        }

        /**
         * Launches only if the local store holds a contact with this wm_id owned by the current
         * user; when none is found, nothing happens and no error is shown.
         */
        public final void startByWmId(Context context, String wm_id) {
            Intrinsics.checkNotNullParameter(wm_id, "wm_id");
            // Both conditions are applied, and limit(1) caps the result at one row, so unique()
            // returns that row or null.
            ContactEntity contact = (ContactEntity) WMApplication.getInstance()
                    .getDaoSession()
                    .getContactEntityDao()
                    .queryBuilder()
                    .where(ContactEntityDao.Properties.Owner_id.eq(UserSession.getUserIdInt()))
                    .where(ContactEntityDao.Properties.Wm_id.eq(wm_id))
                    .limit(1)
                    .unique();
            if (contact != null) {
                start(context, contact);
            }
        }

        private MsgContactDetailLauncher() {
        }

        public MsgContactDetailLauncher(DefaultConstructorMarker marker) {
            this();
        }

    }

}
