/*
 * Shows one incoming contact request, passed as a parcelable under the "model" argument, and lets
 * the user accept or reject it. onCreate reads the request, onViewCreated binds the views, and
 * onActivityCreated fills them and wires the click listeners. Both actions go through one
 * ContactsManager, and their callbacks show a toast, post a ToggleState event on success and
 * finish the hosting activity. The check image's selected state carries the block choice into the
 * reject call, and onDestroyView calls cancel() on the manager.
 */
package app.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base2.ApiResult;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.model2.SummaryEntity;
import app.model3.ToggleState;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAcceptContact;
import cn.cynevik.calendar.android.api.gson.ContactsRequestRejectContact;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import image.glide.GlideApp;

public final class ContactRequestDetailFragment extends BaseFragment {

    /**
     * Null when there are no arguments or no "model" entry; then the header stays at its layout
     * defaults and both buttons do nothing.
     */
    private SummaryEntity request;
    /**
     * Created with the fragment and shared by accept and reject, so cancel() in onDestroyView
     * covers both.
     */
    private final ContactsManager requestManager = new ContactsManager();

    private ImageView userAvatarView;
    private TextView nameView;
    private TextView nicknameView;
    private TextView wmIdView;
    private TextView messageView;
    /**
     * Toggle whose selected flag decides the reject flag; both this image and the info text flip
     * it.
     */
    private ImageView checkView;
    private TextView rejectCheckedInfoView;
    private TextView rejectButton;
    private TextView acceptButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Bound after super.onViewCreated, which runs before onActivityCreated in the fragment
        // lifecycle; onActivityCreated uses these fields with no null checks.
        this.userAvatarView = (ImageView) requireViewInContent(R.id.iv_user_avatar);
        this.nameView = (TextView) requireViewInContent(R.id.tv_name);
        this.nicknameView = (TextView) requireViewInContent(R.id.tv_nickname);
        this.wmIdView = (TextView) requireViewInContent(R.id.tv_wm_id);
        this.messageView = (TextView) requireViewInContent(R.id.tv_message);
        this.checkView = (ImageView) requireViewInContent(R.id.iv_check);
        this.rejectCheckedInfoView = (TextView) requireViewInContent(R.id.tv_reject_checked_info);
        this.rejectButton = (TextView) requireViewInContent(R.id.tv_reject_btn);
        this.acceptButton = (TextView) requireViewInContent(R.id.tv_accept_btn);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Read once at creation; a missing bundle and a missing key both leave request null.
        this.request = arguments != null ? (SummaryEntity) arguments.getParcelable("model") : null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText("");
        hideTitleLine();
        SummaryEntity summaryEntity = this.request;
        if (summaryEntity != null) {
            // The placeholder avatar is shown while the icon loads.
            GlideApp.with(requireActivity()).load(summaryEntity.getIconUrl()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).
                    into(this.userAvatarView);
            CharSequence remark = summaryEntity.getRemark();
            // Show the remark if set, otherwise the nickname
            String displayName = (remark == null || remark.length() == 0) ? summaryEntity.getTitle() : summaryEntity.getRemark();
            // The nickname line always uses the title, so with no remark the name and nickname
            // show the same text: remark "" and title "abc" put "abc" in both views, the second
            // after its label.
            String nicknameText = "昵称：" + summaryEntity.getTitle();
            // The entity's key is shown after a fixed label.
            String wmIdText = "微秘号：" + summaryEntity.getKey();
            this.nameView.setText(displayName);
            this.nicknameView.setText(nicknameText);
            this.wmIdView.setText(wmIdText);
            // The request message is taken from the location field.
            this.messageView.setText(summaryEntity.getLocation());
        }

        // The image flips its own flag through the static handler, and the info text flips the
        // same image through toggleCheckedState, so a tap on either changes one shared state.
        this.checkView.setOnClickListener(ContactRequestDetailFragment::toggleCheck);
        this.rejectCheckedInfoView.setOnClickListener(this::toggleCheckedState);
        this.rejectButton.setOnClickListener(this::rejectRequest);
        this.acceptButton.setOnClickListener(this::acceptRequest);
    }

    /**
     * Flips the selected flag of the clicked view; it is wired only to checkView.
     */
    private static final void toggleCheck(View view) {
        view.setSelected(!view.isSelected());
    }

    private final void toggleCheckedState(View view) {
        Intrinsics.checkNotNullParameter(this, "this$0");
        this.checkView.setSelected(!this.checkView.isSelected());
    }

    /**
     * On success this posts ToggleState(false). The request list reloads only on an enabled state,
     * so a rejection does not refresh it. The activity is finished only when getActivity() returns one.
     */
    private final void rejectRequest(View view) {
        // "1" when the reject option is checked
        String blockUserRequest = this.checkView.isSelected() ? "1" : "0";
        // With a null request the tap does nothing and shows no feedback.
        SummaryEntity summaryEntity = this.request;
        if (summaryEntity != null) {
            // Type and rank of the request, plus the block flag, make up the reject payload.
            this.requestManager.rejectContactRequest(new ContactsRequestRejectContact(summaryEntity.getType(), summaryEntity.getRank(), blockUserRequest), new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    // A failed result shows the server's errmsg and leaves the screen open, so the
                    // user can try again.
                    if (result.isOk()) {
                        ToastUtils.showSuccessToast(getActivity(), "已拒绝");
                        EventBusHelper.postEvent(new ToggleState(false));
                        // getActivity() can be null if the fragment was detached before the
                        // callback arrived, so finishing is guarded.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // Request errors show the throwable's message and keep the screen open.
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        }
    }

    /**
     * On success this posts ToggleState(true), which makes the request list reload. Then it closes
     * the hosting activity if getActivity() returns one.
     */
    private final void acceptRequest(View view) {
        SummaryEntity summaryEntity = this.request;
        if (summaryEntity != null) {
            // Accept sends only type and rank; the check state is not read here.
            this.requestManager.acceptContactRequest(new ContactsRequestAcceptContact(summaryEntity.getType(), summaryEntity.getRank()), new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    if (result.isOk()) {
                        ToastUtils.showSuccessToast(getActivity(), "已通过验证");
                        EventBusHelper.postEvent(new ToggleState(true));
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // Same failure path as reject: a toast with errmsg, and the screen stays
                        // open.
                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view is torn down, while the manager shared by both actions is still held.
        this.requestManager.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_add_request_detail;
    }
}
