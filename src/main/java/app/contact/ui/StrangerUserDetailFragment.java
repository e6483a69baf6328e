/*
 * Shows a found user's avatar, display name, nickname and wm_id, with an add button and a
 * more-options icon. onCreate reads the user from the "model" argument, onViewCreated finds the
 * views, and onActivityCreated fills them and wires the add button, so the views must exist before
 * onActivityCreated runs. The add button and the icon both pass the same user on under "model" to
 * the next screen. While its view exists, the fragment listens for MsgAddContactFinishEvent and
 * then finishes its activity, so it closes once a request has been sent.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserMessageActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserMoreActivity;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult.DataBean;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.bumptech.glide.RequestBuilder;

import app.model3.MsgAddContactFinishEvent;

import kotlin.jvm.internal.Intrinsics;

import image.glide.GlideApp;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;

public final class StrangerUserDetailFragment extends BaseFragment {
    /**
     * The user to show. It is null when there are no arguments or no "model" entry; then the views
     * keep their layout content, and the add button and the icon do nothing.
     */
    private ContactsSearchStrangerUserResult.DataBean userModel;
    private ImageView ivUserAvatar;
    private TextView tvName;
    private TextView tvNickname;
    private TextView tvWmId;
    private TextView tvAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_add_user_detail;
    }

    /**
     * Unregisters from the event bus, pairing with the registration in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.ivUserAvatar = (ImageView) findViewByIdNoNull(R.id.iv_user_avatar);
        this.tvName = (TextView) findViewByIdNoNull(R.id.tv_name);
        this.tvNickname = (TextView) findViewByIdNoNull(R.id.tv_nickname);
        this.tvWmId = (TextView) findViewByIdNoNull(R.id.tv_wm_id);
        this.tvAdd = (TextView) findViewByIdNoNull(R.id.tv_add);
    }

    /**
     * Runs on the main thread. It skips the finish when the fragment is no longer attached to an
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgAddContactFinishEvent(MsgAddContactFinishEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Opens the more-options screen for the same user under the "model" key, the key onCreate reads. It
     * does nothing without a user.
     */
    @Override
    protected void onRightClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        DataBean dataModel = this.userModel;
        if (dataModel != null) {
            FragmentActivity searchActivity = this.getActivity();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", dataModel);
            AppUtils.launchActivity(searchActivity, MsgContactAddUserMoreActivity.class, bundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty title leaves the header text blank on this screen.
        this.setTitleText("");
        this.showRightIcon(R.drawable.nav_more_ondark);
        // Registered here and unregistered in onDestroyView.
        EventBusHelper.registerSafely(this);
        final ContactsSearchStrangerUserResult.DataBean user = this.userModel;
        if (user != null) {
            // Glide loads the avatar with a circular crop and shows the placeholder drawable while
            // the image loads.
            RequestBuilder builder = GlideApp.with(requireActivity()).load(user.getAvatar_url()).circleCrop().placeholder(R.drawable.personal_avatar_onlight);
            ImageView avatarView = this.ivUserAvatar;
            if (avatarView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
            }

            builder.into(avatarView);
            CharSequence alias = (CharSequence) user.getAlias();
            boolean aliasEmpty;
            // A null alias and an empty alias are treated the same way.
            if (alias != null && alias.length() != 0) {
                aliasEmpty = false;
            } else {
                aliasEmpty = true;
            }

            // Without an alias the user name is shown instead
            String name;
            if (aliasEmpty) {
                name = user.getUser_name();
            } else {
                name = user.getAlias();
            }

            // The nickname line always uses the user name. So when there is no alias, the name
            // line and the nickname line both show the same user name.
            String nickname = "昵称：" + user.getUser_name();
            // Both lines put a fixed label before the value, and the wm_id is appended as it is.
            String des = "微秘号：" + user.getWm_id();
            TextView textView = this.tvName;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvName");
            }

            textView.setText((CharSequence) name);
            textView = this.tvNickname;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNickname");
            }

            textView.setText((CharSequence) nickname);
            textView = this.tvWmId;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvWmId");
            }

            textView.setText((CharSequence) des);
        }

        // The add button is wired even when no user was given; onMessageClick then does nothing.
        TextView addView = this.tvAdd;
        if (addView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvAdd");
        }

        addView.setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View view) {
                StrangerUserDetailFragment.onMessageClick(StrangerUserDetailFragment.this, view);
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        DataBean model;
        if (arguments != null) {
            model = (DataBean) arguments.getParcelable("model");
        } else {
            model = null;
        }

        this.userModel = model;
    }

    /**
     * Static bridge for the add button. It passes the user under "model" to the message screen and
     * does nothing when there is no user.
     */
    private static final void onMessageClick(StrangerUserDetailFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        DataBean dataModel = this$0.userModel;
        if (dataModel != null) {
            FragmentActivity searchActivity = this$0.getActivity();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", dataModel);
            AppUtils.launchActivity(searchActivity, MsgContactAddUserMessageActivity.class, bundle);
        }
    }

}
