/*
 * Shows the first-time note-sharing guide for the item passed under the "model" argument. onCreate
 * reads that model, onViewCreated binds the views, and onActivityCreated wires the OK button and
 * the check row and registers on the event bus. The check row flips ivCheck's selected state. When
 * a model is present, OK saves that choice and opens the add-member screen with the same model. A
 * member-change event on the bus finishes the host activity, and the guide image follows the theme
 * in handleFragmentResult.
 */
package app.notes.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.note.event.PlaceholderNoteEvent;
import app.mindmap.style.SyncState;
import app.language.ThemeAttrs;
import app.note2.NoteSettings;
import app.util.AppUtils;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.notes.activity.NoteShareAddMemberV2Activity;
import cn.cynevik.calendar.android.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class NoteShareGuideFragment extends BaseFragment {

    private ImageView ivCheck;

    private ImageView ivIcon;

    private View llTipCheck;
    /**
     * Null when the fragment has no arguments or no "model" entry; pressing OK then does nothing.
     */
    private SyncState shareModel;

    private TextView tvOk;

    /**
     * Flips the check image's selected state. The choice lives only in the view and is read when
     * OK is pressed.
     */
    private static final void onTipCheckClick$lambda$3(NoteShareGuideFragment noteShareGuideFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteShareGuideFragment, "this$0");
        ImageView imageView = noteShareGuideFragment.ivCheck;
        if (imageView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_check");
            imageView = null;
        }
        ImageView imageView2 = noteShareGuideFragment.ivCheck;
        if (imageView2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_check");
            imageView2 = null;
        }
        imageView.setSelected(true ^ imageView2.isSelected());
    }

    /**
     * Pairs with the registerSafely call in onActivityCreated, so this fragment stops receiving bus
     * events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String requestKey) {
        // Picks the guide image from the theme id, then defers to the base class and returns its
        // result unchanged.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(themeAttrs, "themeStyles");
        int themeType = themeAttrs.getThemeId();
        ImageView imageView = null;
        // theme type 20 uses the dark guide image
        if (themeType == 20) {
            ImageView imageView2 = this.ivIcon;
            if (imageView2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_icon");
            } else {
                imageView = imageView2;
            }
            imageView.setImageResource(cn.cynevik.android.R.drawable.img_noteshared_guide_ondark);
        } else {
            ImageView imageView3 = this.ivIcon;
            if (imageView3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_icon");
            } else {
                imageView = imageView3;
            }
            imageView.setImageResource(cn.cynevik.android.R.drawable.img_noteshared_guide_onlight);
        }
        return super.handleFragmentResult(themeAttrs, requestKey);
    }

    @Override
    public int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_note_share_first_guide;
    }

    /**
     * Delivered on the main thread. Any member change closes the guide's host activity, unless
     * getActivity returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteShareMemberChangedEvent(PlaceholderNoteEvent event) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Relies on onViewCreated having already bound tv_ok and ll_tip_check; the views are not looked
     * up again here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText("笔记共享");
        TextView textView = this.tvOk;
        View view = null;
        if (textView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tv_ok");
            textView = null;
        }
        textView.setOnClickListener(view2 -> onOkClick$lambda$2(this, view2));
        View view2 = this.llTipCheck;
        if (view2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ll_tip_check");
        } else {
            view = view2;
        }
        view.setOnClickListener(view3 -> onTipCheckClick$lambda$3(this, view3));
        // Undone by unregisterSafely in onDestroyView.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // getParcelable gives null for a missing key, which leaves shareModel null.
        this.shareModel = (SyncState) (arguments != null ? arguments.getParcelable("model") : null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        this.tvOk = (TextView) findViewByIdNoNull(cn.cynevik.android.R.id.tv_ok);
        this.ivCheck = (ImageView) findViewByIdNoNull(cn.cynevik.android.R.id.iv_check);
        this.ivIcon = (ImageView) findViewByIdNoNull(cn.cynevik.android.R.id.iv_icon);
        this.llTipCheck = findViewByIdNoNull(cn.cynevik.android.R.id.ll_tip_check);
    }

    /**
     * Only a selected check turns the guide off through NoteSettings; an unselected check leaves
     * the setting as it is. This handler does not finish the activity after launching the
     * add-member screen.
     */
    private static final void onOkClick$lambda$2(NoteShareGuideFragment noteShareGuideFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteShareGuideFragment, "this$0");
        SyncState syncState = noteShareGuideFragment.shareModel;
        if (syncState != null) {
            ImageView imageView = noteShareGuideFragment.ivCheck;
            if (imageView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_check");
                imageView = null;
            }
            if (imageView.isSelected()) {
                new NoteSettings(noteShareGuideFragment.getActivity()).setShowShareGuide(false);
            }
            FragmentActivity activity = noteShareGuideFragment.getActivity();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", syncState);
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            AppUtils.launchActivity(activity, (Class<?>) NoteShareAddMemberV2Activity.class, bundle);
        }
    }
}
