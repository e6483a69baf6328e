/*
 * Shows one contact's profile, passed in under "model", with avatar, display name, full name and
 * id, and lets the user open the more-options screen or start a chat. Send-message first looks for
 * an existing conversation by the contact's key. If none is found it creates a direct channel and
 * opens the chat only after the server returns it. The fragment listens for Setting events on the
 * EventBus between onActivityCreated and onDestroyView, either closing the host activity or
 * renaming the title.
 */
package app.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.UserSession;
import app.chat.api.ContactNameResolver;
import app.chat.api.MessageApiManager;
import app.contacts.ResultCallback;
import app.message.MessageItem;
import app.model2.ContactEntity;
import app.model3.Setting;
import app.note.model.ChannelInfo;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageChatActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailMoreActivity;
import cn.cynevik.calendar.android.api.gson.MsgCreateChannelResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestCreateChannel;
import cn.cynevik.calendar.android.base.BaseFragment;

import image.glide.GlideApp;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class ContactDetailFragment extends BaseFragment {

    @SuppressWarnings("FieldCanBeLocal")
    private ImageView ivUserAvatar;
    private TextView tvName;
    private TextView tvNickname;
    private TextView tvWmId;
    private LinearLayout llSendMsg;

    /**
     * Null when the fragment has no "model" argument; the profile then stays blank and the taps do
     * nothing.
     */
    private ContactEntity contact;

    private final MessageApiManager messagePresenter = new MessageApiManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with registerSafely in onActivityCreated, so the subscriber does not outlive the fragment.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivUserAvatar = (ImageView) requireViewInContent(R.id.iv_user_avatar);
        tvName = (TextView) requireViewInContent(R.id.tv_name);
        tvNickname = (TextView) requireViewInContent(R.id.tv_nickname);
        tvWmId = (TextView) requireViewInContent(R.id.tv_wm_id);
        llSendMsg = (LinearLayout) requireViewInContent(R.id.ll_send_msg);
    }

    /**
     * Runs on the main thread, so it can touch views directly. An enabled event finishes the host
     * activity. Otherwise a non-null title replaces the shown name, and a null title leaves the
     * name unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsChangedEvent(@NonNull Setting event) {
        if (event.isEnabled()) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            final String newTitle = event.getTitle();
            if (newTitle != null) {
                tvName.setText(newTitle);
            }
        }
    }

    /**
     * The more screen receives the same ContactEntity that this fragment was given.
     */
    @Override
    protected void onRightClick(@NonNull View view) {
        if (contact != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("model", contact);
            AppUtils.launchActivity(getActivity(), MsgContactDetailMoreActivity.class, bundle);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("");
        showRightIcon(R.drawable.nav_more_ondark);
        // Registration comes after onViewCreated has bound tvName, so an event arriving now can
        // update it.
        EventBusHelper.registerSafely(this);

        if (contact != null) {
            GlideApp.with(requireActivity())
                    .load(contact.getIconUrl())
                    .circleCrop()
                    .placeholder(R.drawable.personal_avatar_onlight)
                    .into(ivUserAvatar);

            // The alias wins when it is non-empty. An alias of "" or null falls back to the full
            // name, and the same rule picks the chat channel's name below.
            final String name = TextUtils.isEmpty(contact.getAlias()) ? contact.getFullName() : contact.getAlias();
            // The nickname label shows getFullName and the id label shows getNickname, following
            // the fields as they are stored in ContactEntity.
            final String nickname = "昵称：" + contact.getFullName();
            final String wmId = "微秘号：" + contact.getNickname();

            tvName.setText(name);
            tvNickname.setText(nickname);
            tvWmId.setText(wmId);
            // Checked contacts get a badge drawable at the end of the name; unchecked ones keep
            // the layout's default.
            if (contact.isChecked()) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.message_sign_offical_l, 0);
            }
        }

        llSendMsg.setOnClickListener(v -> {
            if (contact != null) {
                // An existing conversation is reused when it can be found by the contact's key, so
                // a second channel is not created for it.
                final MessageItem dialog = ContactNameResolver.getInstance().findDialog(contact.getKey());
                if (dialog != null) {
                    final ChannelInfo channel = new ChannelInfo(dialog);
                    MessageChatActivity.Companion.start(getActivity(), channel);
                } else {
                    // No existing conversation: create a channel first, then open the chat.
                    final String key = contact.getKey();
                    final String displayName = TextUtils.isEmpty(contact.getAlias()) ? contact.getFullName() : contact.getAlias();
                    // The request pairs the current user's id, as a string, with the contact's
                    // key.
                    messagePresenter.createDirectChannel(new MsgRequestCreateChannel(UserSession.getUserIdString(), contact.getKey())
                            , new ResultCallback<MsgCreateChannelResult>() {
                                @Override
                                public void onResult(@NonNull MsgCreateChannelResult result) {
                                    if (result.isOk()) {
                                        // The new channel is built from the server's data plus the
                                        // contact key, and it is named locally because the reply
                                        // is not used for the display name.
                                        final ChannelInfo channelInfo = new ChannelInfo(result.getData(), key);
                                        channelInfo.setChannelName(displayName);
                                        MessageChatActivity.Companion.start(getActivity(), channelInfo);
                                    } else {
                                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable t) {
                                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Read once in onCreate, before the views exist, and used by every later step.
        contact = args != null ? args.getParcelable("model") : null;
    }
}
