/*
 * Lets the user add a share member to a note by typing a user name or email, choosing read-write
 * or read-only, and confirming. Setup runs in order: onCreate reads the share model from
 * arguments, onViewCreated finds the views, and onActivityCreated sets defaults, creates the
 * SharePresenter and wires the click and text listeners. Typing drives an embedded auto-complete
 * child fragment that is shown only while it has results, and picking a suggestion fills the
 * input. The presenter reports back through ShareMemberView, where only onMemberAdded and onError
 * act on results, and onDestroyView releases the presenter.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base2.ApiResult;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.note.event.PlaceholderNoteEvent;

import kotlin.text.StringsKt;

import app.mindmap.style.SyncState;

import app.share.view.SharePresenter;
import app.share.view.ShareMemberView;

import app.sync.SyncManager;

import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class NoteShareAddMemberFragment extends BaseFragment implements ShareMemberView, TextWatcher {

    private EditText etInput;
    private ImageView ivCanEdit;
    private ImageView ivOnlyRead;
    private TextView tvCanEdit;
    private TextView tvOnlyRead;
    private TextView tvOk;
    private View contentRoot;

    private SharePresenter presenter;
    private NoteShareMemberAutoCompleteFragment autoCompleteFragment;

    /**
     * Read from the "model" argument; while it is null, pressing OK sends nothing.
     */
    private SyncState shareModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is null if onActivityCreated never ran, so release is skipped.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etInput = (EditText) requireViewInContent(R.id.et_input);
        ivCanEdit = (ImageView) requireViewInContent(R.id.iv_can_edit);
        ivOnlyRead = (ImageView) requireViewInContent(R.id.iv_only_read);
        tvCanEdit = (TextView) requireViewInContent(R.id.tv_can_edit);
        tvOnlyRead = (TextView) requireViewInContent(R.id.tv_only_read);
        tvOk = (TextView) requireViewInContent(R.id.tv_ok);
        contentRoot = requireViewInContent(R.id.content_root);
    }

    /**
     * The two icons are always set opposite to each other. ivCanEdit's selected state is the only
     * record of the chosen permission, and it is read back when OK is pressed.
     */
    public final void setEditable(boolean editable) {
        ivCanEdit.setSelected(editable);
        ivOnlyRead.setSelected(!editable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_share_add_member;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.note_share_add_member_title);
        // Resets the choice to read-write each time onActivityCreated runs.
        setEditable(true);
        etInput.requestFocus();

        presenter = new SharePresenter(this);
        ivCanEdit.setOnClickListener((v) -> setEditable(true));
        ivOnlyRead.setOnClickListener((v) -> setEditable(false));
        tvCanEdit.setOnClickListener((v) -> setEditable(true));
        tvOnlyRead.setOnClickListener((v) -> setEditable(false));
        tvOk.setOnClickListener((v) -> {
            String value = StringsKt.trim((CharSequence) etInput.getText().toString()).toString();
            if (value.isEmpty()) {
                return;
            }
            int permission = ivCanEdit.isSelected() ? Page.PERMISSION_READ_WRITE : Page.PERMISSION_READ_ONLY;
            String type = value.contains("@") ? "email" : "user";
            if (shareModel != null && presenter != null) {
                // Sends the model's modified value cast to int and its created value, along with
                // the permission, type and text. The outcome arrives later in onMemberAdded or
                // onError.
                presenter.requestAddShareMember((int) shareModel.getModified(), shareModel.getCreated(), permission, type, value);
            }
        });

        // The suggestion list is a child fragment declared in the layout and starts hidden; every
        // later use is null-guarded in case it is absent. commitAllowingStateLoss lets the hide go
        // through even after state has been saved.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_auto_complete);
        if (fragment != null) {
            autoCompleteFragment = (NoteShareMemberAutoCompleteFragment) fragment;
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
        NoteShareMemberAutoCompleteFragment fragment1 = autoCompleteFragment;
        if (fragment1 != null) {
            fragment1.setListener(new NoteShareMemberAutoCompleteFragment.Listener() {
                @Override
                public void onCountChanged(int count) {
                    // Visibility follows the result count: the list is shown for one or more
                    // suggestions and hidden for zero.
                    if (count > 0) {
                        getChildFragmentManager().beginTransaction().show(fragment1).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onMemberPicked(NoteMemberEntity member) {
                    getChildFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
                    // Detach the watcher so filling in the picked member does not trigger a new search
                    etInput.removeTextChangedListener(NoteShareAddMemberFragment.this);
                    etInput.setText(member.getValue());
                    // Places the cursor after the filled-in text.
                    etInput.setSelection(etInput.getText().length());
                    etInput.addTextChangedListener(NoteShareAddMemberFragment.this);
                }
            });
        }
        etInput.addTextChangedListener(this);
        // Tapping the content root hides the suggestions but leaves the input unchanged.
        contentRoot.setOnClickListener((v) -> {
            NoteShareMemberAutoCompleteFragment autoComplete = autoCompleteFragment;
            if (autoComplete != null) {
                getChildFragmentManager().beginTransaction().hide(autoComplete).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // Shows the throwable's message as a failure toast.
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }

    /**
     * This callback and the ones below up to onMemberAdded are required by ShareMemberView but
     * have no effect on this screen.
     */
    @Override
    public void onOpenShareResult(NoteOpenShareResult result) {

    }

    @Override
    public void onMemberListResult(NoteGetShareMemberListResult result) {

    }

    @Override
    public void onShareUpdated(ApiResult result) {

    }

    @Override
    public void onShareCancelled(ApiResult result) {

    }

    @Override
    public void onMembersDeleted(ApiResult result) {

    }

    @Override
    public void onMemberAdded(ApiResult result) {
        // On success, this shows a toast, posts a PlaceholderNoteEvent on the event bus and starts
        // a share-member sync. On failure, the server's error message is shown instead, and the
        // input is left as typed.
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.note_share_add_member_success_tip);
            EventBusHelper.postEvent(new PlaceholderNoteEvent());
            SyncManager.getInstance().syncShareMember();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Null arguments or a missing "model" key leave shareModel null.
        shareModel = args != null ? args.getParcelable("model") : null;
    }

    /**
     * Only afterTextChanged does any work; the other two TextWatcher methods are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        NoteShareMemberAutoCompleteFragment fragment1 = autoCompleteFragment;
        if (fragment1 != null) {
            // Clearing the input hides the suggestions and skips search, so an empty query never
            // reaches the auto-complete fragment.
            if (s.length() == 0) {
                getChildFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
                return;
            }
            fragment1.search(s.toString());
        }
    }
}
