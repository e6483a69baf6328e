/*
 * Lets the user type an account, choose edit or read-only permission and send a share request
 * through a SharePresenter, while a child autocomplete fragment suggests members as the text
 * changes. onCreate reads the share model from the arguments, onViewCreated binds the views, and
 * onActivityCreated fills the header, creates the presenter and wires every listener, so that
 * method must run before any click or text event. Outcomes come back through the ShareMemberView
 * callbacks, which show toasts. A successful open updates the model, starts the share detail
 * screen and finishes the host activity.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.note.event.PlaceholderNoteEvent;

import app.base2.ApiResult;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteShareDetailActivity;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.language.ThemeAttrs;

import app.mindmap.style.SyncState;

import app.sync.SyncManager;

import app.share.view.SharePresenter;
import app.share.view.ShareMemberView;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import kotlin.text.StringsKt;

public final class NoteShareAddMemberFragment3 extends BaseFragment implements ShareMemberView, TextWatcher {
    private TextView tvNoteTitle;
    private TextView tvUserName;
    private ImageView ivCanEdit;
    private ImageView ivOnlyRead;
    private TextView tvCanEdit;
    private TextView tvOnlyRead;
    private TextView tvOk;
    private EditText etInput;
    private View contentRoot;
    private ImageView ivIcon;
    private NoteShareMemberAutoCompleteFragment autoCompleteFragment;

    /**
     * Read from the "model" argument in onCreate and null when it is absent. Its target is shown
     * as the note title, its modified and created values identify the note in requests, and its
     * dirty flag picks which request the OK button sends.
     */
    private SyncState shareModel;
    private SharePresenter presenter;
    private boolean memberAdded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_share_first_add_member;
    }

    /**
     * The chosen permission lives only in the selected state of the two icons, which are kept
     * opposite. The OK handler reads ivCanEdit alone, so both must be updated together.
     */
    private void updatePermissionState(boolean canEdit) {
        ivCanEdit.setSelected(canEdit);
        ivOnlyRead.setSelected(!canEdit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter exists only after onActivityCreated has run, so it may still be null here.
        if (presenter != null) presenter.release();
    }

    @Override
    public void onOpenShareResult(NoteOpenShareResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.note_share_add_member_success_tip);
            EventBusHelper.postEvent(new PlaceholderNoteEvent());
            SyncManager.getInstance().syncShareMember();
            memberAdded = true;
            // The source and dirty flag are set before the detail activity starts, so that screen
            // receives the model with the new share id. When the model is null, the detail screen
            // is started with null.
            if (shareModel != null) {
                shareModel.setSource(result.getData().getShare_id());
                shareModel.setDirty(true);
            }
            NoteShareDetailActivity.startShareDetail(getActivity(), shareModel);
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoteTitle = (TextView) findViewByIdNoNull(R.id.tv_note_title);
        tvUserName = (TextView) findViewByIdNoNull(R.id.tv_user_name);
        ivCanEdit = (ImageView) findViewByIdNoNull(R.id.iv_can_edit);
        ivOnlyRead = (ImageView) findViewByIdNoNull(R.id.iv_only_read);
        tvCanEdit = (TextView) findViewByIdNoNull(R.id.tv_can_edit);
        tvOnlyRead = (TextView) findViewByIdNoNull(R.id.tv_only_read);
        tvOk = (TextView) findViewByIdNoNull(R.id.tv_ok);
        etInput = (EditText) findViewByIdNoNull(R.id.et_input);
        contentRoot = findViewByIdNoNull(R.id.content_root);
        ivIcon = (ImageView) findViewByIdNoNull(R.id.iv_icon);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeStyles, String tag) {
        // The dark theme gets the "ondark" icon. Every other theme gets the "onlight" one.
        if (themeStyles.getThemeId() == AppSettings.THEME_MODE_DARK) {
            ivIcon.setImageResource(R.drawable.icon_noteshared_note_ondark);
        } else {
            ivIcon.setImageResource(R.drawable.icon_noteshared_note_onlight);
        }
        return super.handleFragmentResult(themeStyles, tag);
    }

    @Override
    public void onShareUpdated(ApiResult result) {
    }

    /**
     * The toast text is the throwable's message, which can be null for exceptions thrown without
     * one.
     */
    @Override
    public void onError(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.note_share_add_member_title);
        // Without a model the title view is cleared instead of showing a note name.
        tvNoteTitle.setText(shareModel != null ? shareModel.getTarget() : null);
        tvUserName.setText(WMApplication.getInstance().getPrefs().getUserName());
        // Every screen opens with edit permission selected.
        updatePermissionState(true);
        presenter = new SharePresenter(this);
        ivCanEdit.setOnClickListener(v -> updatePermissionState(true));
        ivOnlyRead.setOnClickListener(v -> updatePermissionState(false));
        tvCanEdit.setOnClickListener(v -> updatePermissionState(true));
        tvOnlyRead.setOnClickListener(v -> updatePermissionState(false));
        tvOk.setOnClickListener(v -> {
            EditText input = etInput;
            String account = StringsKt.trim((CharSequence) input.getText().toString()).toString();
            boolean hasAccount = account.length() > 0;
            if (!hasAccount) {
                return;
            }
            int permission = ivCanEdit.isSelected() ? Page.PERMISSION_READ_WRITE : Page.PERMISSION_READ_ONLY;
            String searchType = account.contains("@") ? "email" : "user";
            // With no model nothing is sent and the user gets no feedback.
            if (shareModel != null) {
                SyncState shareModel = this.shareModel;
                // A model that is not dirty goes through requestShareNote. Once a share has been
                // opened here (dirty set in onOpenShareResult), the same button goes through
                // requestAddShareMember instead.
                if (!shareModel.isDirty()) {
                    if (presenter != null) {
                        // The modified value is narrowed to int before it goes to the presenter,
                        // while created is passed unchanged.
                        presenter.requestShareNote((int) shareModel.getModified(), shareModel.getCreated(), permission, searchType, account);
                    }
                    return;
                }
                if (presenter != null) {
                    presenter.requestAddShareMember((int) shareModel.getModified(), shareModel.getCreated(), permission, searchType, account);
                }
            }
        });

        // The autocomplete fragment is found by its container id and cast to
        // NoteShareMemberAutoCompleteFragment. It is hidden at once, so suggestions appear only
        // after a search reports results.
        Fragment fragmentAutoComplete = getChildFragmentManager().findFragmentById(R.id.fragment_auto_complete);
        if (fragmentAutoComplete != null) {
            autoCompleteFragment = (NoteShareMemberAutoCompleteFragment) fragmentAutoComplete;
            getChildFragmentManager().beginTransaction().hide(fragmentAutoComplete).commitAllowingStateLoss();
        }
        if (autoCompleteFragment != null) {
            autoCompleteFragment.setListener(new NoteShareMemberAutoCompleteFragment.Listener() {
                @Override
                public void onMemberPicked(NoteMemberEntity member) {
                    EditText input = etInput;
                    getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
                    // The watcher is detached while the picked value is written. Otherwise
                    // afterTextChanged would fire for that text and search again, which could
                    // reopen the list that was just hidden.
                    input.removeTextChangedListener(NoteShareAddMemberFragment3.this);
                    input.setText(member.getValue());
                    // Puts the cursor after the inserted value so further typing appends to it.
                    input.setSelection(input.getText().length());
                    input.addTextChangedListener(NoteShareAddMemberFragment3.this);
                }

                @Override
                public void onCountChanged(int count) {
                    // The list is visible only while the latest search has at least one result. A
                    // count of 0 hides it again.
                    if (count > 0) {
                        getChildFragmentManager().beginTransaction().show(autoCompleteFragment).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
                    }
                }
            });
        }
        etInput.addTextChangedListener(this);
        // Tapping anywhere on the content area dismisses the suggestion list.
        contentRoot.setOnClickListener(v -> {
            if (autoCompleteFragment != null) {
                getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onShareCancelled(ApiResult result) {
    }

    /**
     * Unlike onOpenShareResult, a successful add only shows a toast and leaves the screen open, so
     * more members can be added to the same share.
     */
    @Override
    public void onMemberAdded(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.note_share_add_member_success_tip);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onMemberListResult(NoteGetShareMemberListResult result) {
    }

    @Override
    public void onMembersDeleted(ApiResult result) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // If the arguments lack "model", getParcelable yields null and the null checks elsewhere
        // in the class take over.
        shareModel = extras != null ? extras.getParcelable("model") : null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes are ignored when no autocomplete fragment was found in the layout.
        if (autoCompleteFragment == null) return;
        // Clearing the field hides the suggestions instead of searching for an empty string. Any
        // other text, even a single character, starts a search.
        if (s.length() == 0) {
            getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
        } else {
            autoCompleteFragment.search(s.toString());
        }
    }
}
