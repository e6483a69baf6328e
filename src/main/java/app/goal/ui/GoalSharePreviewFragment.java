/*
 * Shows a scaled-down preview of a goal's share card, lets the user change it, and shares it as an
 * image. initContent reads the goal from its bundle and embeds a GoalShareFragment at 0.587 scale
 * in preview_container. It then wires the toggle (white or dark text), a horizontal
 * ThemeImageAdapter list and the refresh button (random background) to that embedded fragment. The
 * share button captures the embedded view as a bitmap and sends it tagged "goal_share"; a callback
 * registered with WXEntryActivity finishes the activity when a response carrying that tag arrives.
 * The embedded fragment's dismiss callback opens a full-size GoalShareFragment built from the
 * current choices.
 */
package app.goal.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.BaseToolbarFragment;
import app.goal.util.BitmapUtils;
import app.goals.adapter.ThemeImageAdapter;
import app.language.ThemeAttrs;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.android.wxapi.WxResponseCallback;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.view.ToggleButton;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import wechat.WeChatShare;

import java.util.List;
import java.util.Random;

public final class GoalSharePreviewFragment extends BaseToolbarFragment {
    /**
     * Two-state toggle whose state picks the card's text colour: state 0 means white, any other
     * state means goal_share_color_black.
     */
    private ToggleButton toggleButton;
    private RecyclerView recyclerView;
    private TextView refreshButton;
    private View shareButton;
    private View toolbar;
    /**
     * Read from the bundle in initContent and written back under the same "goal" key in
     * onSaveInstanceState.
     */
    private Goal goal;
    /**
     * Assigned in initContent; each entry of its images list is a pair whose second value is what
     * setBackgroundImage receives.
     */
    private ThemeImageAdapter adapter;
    /**
     * Kept so onDestroyView can unregister the exact instance that initContent registered.
     */
    private WxResponseCallback shareCallback;

    /**
     * Flips the toggle first, then reads the new state, so the colour applied always matches what
     * the toggle now shows: state 0 gives white text on the embedded card, anything else the dark
     * colour.
     */
    private static final void onToggleClick(GoalSharePreviewFragment preview, GoalShareFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(preview, "this$0");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        ToggleButton toggle = preview.toggleButton;
        ToggleButton button = null;
        if (toggle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toggle");
            toggle = null;
        }
        toggle.toggle();
        ToggleButton toggleView = preview.toggleButton;
        if (toggleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toggle");
        } else {
            button = toggleView;
        }
        if (button.getState() == 0) {
            fragment.applyTextColor(ResourceExtKt.getColor(R.color.white));
        } else {
            fragment.applyTextColor(ResourceExtKt.getColor(R.color.goal_share_color_black));
        }
    }

    /**
     * Picks a random index into the adapter's images, marks it selected in the list and applies
     * that pair's second value as the embedded card's background. For example, with 5 images
     * nextInt(5) returns 0 to 4; with an empty list nextInt(0) throws IllegalArgumentException.
     */
    private static final void onRefreshClick(GoalSharePreviewFragment preview, GoalShareFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(preview, "this$0");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Random random = new Random();
        ThemeImageAdapter adapter = preview.adapter;
        ThemeImageAdapter adapterView = null;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            adapter = null;
        }
        int nextInt = random.nextInt(adapter.getImages().size());
        ThemeImageAdapter adapter1 = preview.adapter;
        if (adapter1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            adapter1 = null;
        }
        adapter1.setSelectedPosition(nextInt);
        ThemeImageAdapter adapter2 = preview.adapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        } else {
            adapterView = adapter2;
        }
        fragment.setBackgroundImage(((Number) ((Pair) adapterView.getImages().get(nextInt)).getSecond()).intValue());
    }

    /**
     * Captures the embedded fragment's view as it is on screen, so the shared image carries the
     * chosen text colour and background, and tags the share "goal_share", the tag onShareResult
     * looks for.
     */
    private static final void onShareClick(GoalShareFragment fragment, GoalSharePreviewFragment preview, View view) {
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Intrinsics.checkNotNullParameter(preview, "this$0");
        Bitmap bitmap = BitmapUtils.captureView(fragment.getView());
        WeChatShare.shareImage(preview.requireActivity(), "", bitmap, "goal_share", false);
    }

    /**
     * Receives every response delivered through WXEntryActivity. Only a response tagged
     * "goal_share" shows the success toast and finishes the hosting activity; any other response
     * returns at once.
     */
    private static final void onShareResult(GoalSharePreviewFragment preview, BaseResp resp) {
        Intrinsics.checkNotNullParameter(preview, "this$0");
        if (!Intrinsics.areEqual("goal_share", resp.transaction)) {
            return;
        }
        ToastUtils.showSuccessToastRes(preview.getActivity(), R.string.goal_ex_share_already);
        Activity activity = preview.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the preview and wires every control to one shareFragment instance, the same one
     * committed to preview_container. It reads the toggle, recycler, refresh and share view
     * fields, so onViewCreated must already have bound them or the uninitialized-property checks
     * throw.
     */
    @Override
    public void initContent(Bundle bundle) {
        View view = null;
        Goal selectedGoal;
        if (bundle != null) {
            selectedGoal = (Goal) bundle.getParcelable("goal");
        } else {
            selectedGoal = null;
        }
        // A null bundle or a bundle without "goal" fails here with a NullPointerException, before
        // any fragment or view work.
        Intrinsics.checkNotNull(selectedGoal);
        this.goal = selectedGoal;
        GoalShareFragment shareFragment = new GoalShareFragment();
        Bundle args = new Bundle();
        // The preview card is drawn at 0.587 of full size; the full-size fragment built in
        // PreviewReplaceAction gets no scale_factor.
        args.putFloat("scale_factor", 0.587F);
        Goal goal = this.goal;
        if (goal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal");
            goal = null;
        }
        args.putParcelable("goal", goal);
        shareFragment.setArguments(args);
        // Each time the embedded fragment gets a new view, that view is made clickable; the
        // observer is bound to this fragment's lifecycle.
        shareFragment.getViewLifecycleOwnerLiveData().observe(this, owner -> {
            View view1 = shareFragment.getView();
            if (view1 != null) {
                view1.setClickable(true);
            }
        });
        // replace, not add, so another run of initContent swaps out the old embedded fragment
        // instead of stacking a second one.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (transaction != null) {
                FragmentTransaction transaction1 = transaction.replace(R.id.preview_container, shareFragment);
                if (transaction1 != null) {
                    transaction1.commit();
                }
            }
        }
        ToggleButton toggle = this.toggleButton;
        if (toggle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toggle");
            toggle = null;
        }
        // Starts from state 0, the white-text state in onToggleClick.
        toggle.setState(0);
        View toggleView = this.toggleButton;
        if (toggleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toggle");
            toggleView = null;
        }
        GoalSharePreviewFragment preview = this;
        toggleView.setOnClickListener(view2 -> onToggleClick(preview, shareFragment, view2));
        RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_recycler");
            recycler = null;
        }
        FragmentActivity activity = requireActivity();
        // Orientation 0 is LinearLayoutManager.HORIZONTAL and the list is not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        FragmentActivity activity1 = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity1, "requireActivity(...)");
        // The adapter gets a callback that forwards an int to the embedded fragment's
        // setBackgroundImage.
        SelectColorCallback colorCallback = new SelectColorCallback(shareFragment);
        // The adapter field is assigned here, so onRefreshClick and PreviewReplaceAction can only
        // use it after this line has run.
        recycler.setAdapter(adapter = new ThemeImageAdapter(activity1, colorCallback));
        TextView refreshBtn = this.refreshButton;
        if (refreshBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn_refresh");
            refreshBtn = null;
        }
        refreshBtn.setOnClickListener(view2 -> onRefreshClick(preview, shareFragment, view2));
        // Dismiss action for the embedded card. It creates a new GoalShareFragment from the
        // current choices and adds it to R.id.container on the back stack, so back returns to this
        // preview.
        final class PreviewReplaceAction extends Lambda implements Function0 {
            public final void replacePreview() {
                FragmentManager fm = GoalSharePreviewFragment.this.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (transaction != null) {
                        Fragment fragment = new GoalShareFragment();
                        GoalSharePreviewFragment preview = GoalSharePreviewFragment.this;
                        Bundle bundle = new Bundle();
                        ThemeImageAdapter adapter = getAdapter(preview);
                        Goal goal = null;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            adapter = null;
                        }
                        List<Pair<Integer, Integer>> list = adapter.getImages();
                        ThemeImageAdapter adapter1 = getAdapter(preview);
                        if (adapter1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            adapter1 = null;
                        }
                        // The background comes from the adapter's selected position. For example,
                        // selected position 2 stores the second value of images[2] under "img_bg".
                        bundle.putInt("img_bg", ((Number) list.get(adapter1.getSelectedPosition()).getSecond()).intValue());
                        ToggleButton button = getToggleButton(preview);
                        if (button == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("toggle");
                            button = null;
                        }
                        // The colour is chosen from the toggle state exactly as in onToggleClick,
                        // so the full card matches the preview.
                        bundle.putInt("text_color",
                                button.getState() == 0 ? ResourceExtKt.getColor(R.color.white)
                                : ResourceExtKt.getColor(R.color.goal_share_color_black));
                        Goal goal1 = getGoal(preview);
                        if (goal1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("goal");
                        } else {
                            goal = goal1;
                        }
                        bundle.putParcelable("goal", goal);
                        fragment.setArguments(bundle);
                        Unit unit = Unit.INSTANCE;
                        // add keeps this preview underneath, and addToBackStack with an empty name
                        // lets back pop only the added fragment.
                        FragmentTransaction transaction1 = transaction.add(R.id.container, fragment);
                        if (transaction1 != null) {
                            FragmentTransaction transaction2 = transaction1.addToBackStack("");
                            if (transaction2 != null) {
                                transaction2.commit();
                            }
                        }
                    }
                }
            }

            PreviewReplaceAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                replacePreview();
                return Unit.INSTANCE;
            }
        }
        shareFragment.setDismissCallback(new PreviewReplaceAction());
        View shareBtn = this.shareButton;
        if (shareBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn_share");
        } else {
            view = shareBtn;
        }
        view.setOnClickListener(view2 -> onShareClick(shareFragment, preview, view2));
        // Registered on every initContent run and removed in onDestroyView. Responses from other
        // share flows are filtered out by onShareResult.
        WXEntryActivity.addCallback(shareCallback = resp -> onShareResult(preview, resp));
    }

    /**
     * Removing the callback here means a "goal_share" response that arrives after this view is
     * gone no longer reaches onShareResult.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WXEntryActivity.removeCallback(shareCallback);
    }

    /**
     * Binds each view field once the layout exists. A missing id fails in the not-null checks, and
     * a view of a different type fails the cast with ClassCastException.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        View toggleItem = findViewByIdNoNull(R.id.toggle);
        Intrinsics.checkNotNullExpressionValue(toggleItem, "findViewByIdNoNull(...)");
        toggleButton = (ToggleButton) toggleItem;
        View recyclerItem = findViewByIdNoNull(R.id.iv_recycler);
        Intrinsics.checkNotNullExpressionValue(recyclerItem, "findViewByIdNoNull(...)");
        recyclerView = (RecyclerView) recyclerItem;
        View refreshItem = findViewByIdNoNull(R.id.btn_refresh);
        Intrinsics.checkNotNullExpressionValue(refreshItem, "findViewByIdNoNull(...)");
        refreshButton = (TextView) refreshItem;
        View shareItem = findViewByIdNoNull(R.id.btn_share);
        Intrinsics.checkNotNullExpressionValue(shareItem, "findViewByIdNoNull(...)");
        shareButton = shareItem;
        View toolbarItem = findViewByIdNoNull(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbarItem, "findViewByIdNoNull(...)");
        toolbar = toolbarItem;
    }

    /**
     * Makes the toolbar transparent with zero corner radius and swaps the back arrow for the round
     * icon.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs result, String key) {
        View toolbarView = this.toolbar;
        if (toolbarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            toolbarView = null;
        }
        toolbarView.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.transparent), 0.0F));
        ImageView titleBarBack = this.titleBarBack;
        if (titleBarBack != null) {
            titleBarBack.setImageResource(R.drawable.ic_nav_round_back);
        }
        ImageView titleBarBack1 = this.titleBarBack;
        if (titleBarBack1 != null) {
            // Clearing the tint list lets the round icon show its own colours.
            titleBarBack1.setImageTintList(null);
        }
        return false;
    }

    /**
     * Static accessors that PreviewReplaceAction uses to read the private fields; each returns
     * null until its field is set.
     */
    public static final Goal getGoal(GoalSharePreviewFragment preview) {
        return preview.goal;
    }

    public static final ThemeImageAdapter getAdapter(GoalSharePreviewFragment preview) {
        return preview.adapter;
    }

    public static final ToggleButton getToggleButton(GoalSharePreviewFragment preview) {
        return preview.toggleButton;
    }

    /**
     * Saves the goal under "goal", the same key initContent reads from its bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("goal", this.goal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_share_preview_layout;
    }
}
