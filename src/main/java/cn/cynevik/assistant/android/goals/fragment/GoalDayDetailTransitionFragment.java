/*
 * Detail screen for one goal and one of its days. It loads both through a GoalPresenter from the
 * fragment arguments. The presenter answers through the callback methods this class implements
 * (onGoalUpdated, onDayUpdated, onDaysLoaded, onDayChanged and others), and these bind the header,
 * punch button, picture, statistics and week grid. User actions such as punching, starting,
 * closing, collecting or changing the picture change the Goal or GoalDay in place and save it
 * through the presenter. Event-bus events from other screens trigger reloads. The fields goal and
 * goalDay are the state most methods share. Statistics are computed off the main thread and shown
 * by SetCountsAction.
 */
package cn.cynevik.assistant.android.goals.fragment;

import app.goals.adapter.GoalRecordAdapter;
import app.goal.theme.BaseToolbarFragment;
import app.base.util.LogPaths;
import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.goal.GoalDayOffset;
import app.goal.GoalDayHolder;
import app.goal.GoalRef;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.RepeatConfig;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import files.FileUtils;
import image.glide.GlideApp;
import app.goal.presenter.GoalDataSource;
import app.goal.presenter.GoalRepository;
import app.goal2.GoalResources;
import app.goal2.RepeatProperty;
import app.goal.cache.ImagePicker;
import app.dialog.limit.FileUploadLimitFragment;
import app.dialog.limit.VipLimitFragment;
import app.menu.MaskedPopupWindow;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.picker2.PhotoChoiceDialog;
import app.goals.DayCallback;
import app.goals.DayChangeCallback;
import app.goals.DayListCallback;
import app.goals.GoalActionCallback;
import app.goals.GoalActions;
import app.goals.GoalMoveCallback;
import app.goals.GoalPresenter;
import app.goals.GoalReorderCallback;
import app.goals.GoalStatusCallback;
import app.permission.StorageQuotaChecker;
import app.analytics.SoundPlayer;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalEditActivity;
import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity;
import cn.cynevik.assistant.android.goals.activity.GoalSelectTimeActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.RequestBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GoalDayDetailTransitionFragment extends BaseToolbarFragment
        implements
        GoalActionCallback,
        DayListCallback,
        DayChangeCallback,
        GoalReorderCallback,
        DayCallback,
        GoalMoveCallback,
        GoalStatusCallback,
        PermissionHelper.PermissionHost {

    public static final Companion COMPANION = new Companion(null);
    /**
     * Resolved on first use rather than at construction, because the scene root exists only after
     * the view is created. The Lazy caches the view it finds.
     */
    private final Lazy sceneRootLazy = LazyKt.lazy(new GoalDayDetailTransitionFragment$SceneRootProvider(this, R.id.scene_root));
    private TextView toolbarTitle;
    private LinearLayout llAlarmTime;
    private TextView tvAlarmTime;
    private ConstraintLayout toolbar;
    private TextView btnStart;
    private LottieAnimationView ivPunch;
    private TextView tvPunchTime;
    private TextView startTip;
    private ImageButton ivRight;
    private ImageView ivAddPicture;
    private ImageView ivPicture;
    private ConstraintLayout datePanel;
    private ImageView goalIcon;
    private TextView tvGoalName;
    private TextView tvGoalRemark;
    private TextView tvCalDate;
    private RecyclerView dateRecycler;
    private TextView tvAlreadyCount;
    private TextView tvMostCount;
    private TextView tvCurrentContinuousCount;
    private ImagePicker imagePicker;
    /**
     * Current goal; it stays null until the presenter reports it, so every reader checks for null.
     */
    private Goal goal;
    /**
     * Current day; it is set only by onDayUpdated and may stay null, for example when the
     * arguments name no day.
     */
    private GoalDay goalDay;
    /**
     * Subscription of the latest statistics computation. loadGoalStats replaces it and
     * onDestroyView disposes it.
     */
    private Disposable disposable;
    private PermissionHelper<Fragment> mCameraPermissionHelper;
    /**
     * Goal supplied from outside before the view is built. When set, setupToolbar binds the header
     * from it and initContent skips loading from the arguments.
     */
    private Goal cachedGoal;
    /**
     * Displayed punch state. togglePunch updates it on the tap, before the day is saved, so the
     * next tap's transition is decided from this field rather than from goalDay.
     */
    private int punchState;
    private int repeatMode;
    private final GoalPresenter goalPresenter = new GoalPresenter(this, new GoalRepository());
    private ActivityResultLauncher<Uri> takePictureLauncher;
    /**
     * Target file of the pending camera capture; it is assigned just before the capture is
     * launched and read back in onTakePictureResult.
     */
    private File cameraFile;

    /**
     * Empty-result callback of the image picker; it shows the out-of-space dialog through
     * openImageSizeDialog.
     */
    private static void onDateChangedAction(GoalDayDetailTransitionFragment fragment) {
        fragment.openImageSizeDialog();
    }

    /**
     * Only the first path is used. A cancelled pick or an empty list leaves the picture unchanged;
     * otherwise the thumbnail is shown and the path is stored on the day.
     */
    private static void onImagesPicked(GoalDayDetailTransitionFragment fragment, List<String> imagePaths, boolean canceled, int code, boolean original) {
        if (!canceled && !imagePaths.isEmpty()) {
            fragment.bindPicture(imagePaths.get(0));
            fragment.saveImageToDay(imagePaths.get(0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initCameraPermission();
        this.initImagePicker();
        // Registered in onCreate because AndroidX requires activity-result launchers to be
        // registered before the fragment starts. The callback receives whether the camera reported
        // success.
        ActivityResultLauncher<Uri> launcher = this.registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> onTakePictureResult(this, result));
        this.takePictureLauncher = launcher;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_day_detail_transition_layout;
    }

    @Override
    public void initContent(Bundle bundle) {
        // Pairs with unregisterEventBus in onDestroy.
        ResourceExtKt.registerEventBus(this);
        this.setupToolbar();
        this.bindClickListeners();
        // A cached goal means the data was supplied from outside, so no argument load happens
        // here; reloadGoal can still start it later.
        if (this.cachedGoal == null) {
            this.loadGoalFromArgs();
        }
    }

    /**
     * Relies on the view fields assigned in onViewCreated. Each listener forwards to a static
     * helper together with this fragment.
     */
    private final void bindClickListeners() {
        this.llAlarmTime.setOnClickListener(view -> openSelectTime(this, view));
        this.btnStart.setOnClickListener(view -> startGoal(this, view));
        this.ivPunch.setOnClickListener(view -> togglePunch(this, view));
        this.ivRight.setOnClickListener(view -> showMoreMenu(this, view));
        // When the Lottie composition has loaded, the start and punch controls are bound again for
        // the current goal, if one is loaded.
        this.ivPunch.addLottieOnCompositionLoadedListener(composition -> onPunchAnimationUpdate(this, composition));
        this.ivAddPicture.setOnClickListener(view -> onAddPictureClick(this, view));
        this.ivPicture.setOnClickListener(view -> onPictureClick(this, view));
        this.ivPicture.setOnLongClickListener(view -> onPictureLongClick(this, view));
        this.datePanel.setOnClickListener(view -> openGoalRecord(this, view));
    }

    /**
     * Opens the time-selection screen and passes the current goal in a nested bundle stored under
     * fragment_bundle.
     */
    private static void openSelectTime(GoalDayDetailTransitionFragment fragment, View v) {
        Context context = fragment.requireActivity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model_goal", fragment.goal);
        Intent intent = new Intent(context, GoalSelectTimeActivity.class);
        intent.putExtra("fragment_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Marks the goal active, uses the current time as its activation time and saves it through
     * updateGoalStatus with its defaulted argument. It does nothing before a goal is loaded.
     */
    private static void startGoal(GoalDayDetailTransitionFragment fragment, View v) {
        Goal goal = fragment.goal;
        if (goal != null) {
            goal.setActiveEnabledChanged(true);
            goal.setIsActivated(true);
            goal.setActivateTime(System.currentTimeMillis());
            GoalActions.Companion.updateGoalStatus$default(fragment.goalPresenter, goal, 0, 2, null);
        }
    }

    /**
     * Kotlin default-argument bridge: bit 2 of mask means the caller left out callback, so null is
     * passed. For example, mask 2 discards whatever callback was given.
     */
    static void playPunchAnimation$default(GoalDayDetailTransitionFragment fragment, int punchState, Function0 callback, int mask, Object marker) {
        fragment.playPunchAnimation(punchState, (mask & 2) != 0 ? null : callback);
    }

    /**
     * The animating check is skipped in state 0 because state 0 loops the idle segment without
     * end, so the view is always animating there. In any other state, a tap during a running
     * animation is ignored.
     */
    private static void togglePunch(GoalDayDetailTransitionFragment fragment, View v) {
        if (fragment.punchState != 0) {
            if (fragment.ivPunch.isAnimating()) {
                return;
            }
        }

        // Transition table: -1 goes to 0 with animation -2, 0 goes to 1 with animation 1, and 1
        // goes to 0 with animation 2. Any other value gives new state 0 with animation 0, which
        // replays the idle loop. Example: a day in state 1 becomes 0, frames 151-184 play, and
        // then PunchStateAction clears the punch time.
        Ref.IntRef punch = new Ref.IntRef();
        int anim = 0;
        int current = fragment.punchState;
        if (current != -1) {
            if (current != 0) {
                if (current == 1) {
                    punch.element = 0;
                    anim = 2;
                }
            } else {
                punch.element = 1;
                anim = 1;
            }
        } else {
            punch.element = 0;
            anim = -2;
        }

        // The field changes now, but the day is written only when the animation ends, through
        // PunchStateAction.
        fragment.punchState = punch.element;
        if (fragment.punchState == 1) {
            // The success sound plays only on a move into state 1; every move back to 0 plays the
            // cancel sound.
            SoundPlayer.getInstance().playPunchSucceed();
        } else {
            SoundPlayer.getInstance().playPunchCancel();
        }

        fragment.playPunchAnimation(anim, new GoalDayDetailTransitionFragment$PunchStateAction(fragment, punch));
    }

    private static void showMoreMenu(GoalDayDetailTransitionFragment fragment, View v) {
        fragment.showGoalOptions();
    }

    private static void onPunchAnimationUpdate(GoalDayDetailTransitionFragment fragment, LottieComposition composition) {
        Goal goal = fragment.goal;
        if (goal != null) {
            fragment.bindActivationState(goal);
        }
    }

    private static void onAddPictureClick(GoalDayDetailTransitionFragment fragment, View v) {
        fragment.showPicturePicker();
    }

    private static void onPictureClick(GoalDayDetailTransitionFragment fragment, View v) {
        fragment.previewPicture();
    }

    /**
     * Returns true so the long press is consumed.
     */
    private static boolean onPictureLongClick(GoalDayDetailTransitionFragment fragment, View v) {
        fragment.showPicturePicker();
        return true;
    }

    /**
     * Opens the full record screen for the goal's local id; nothing happens before the goal is
     * loaded.
     */
    private static void openGoalRecord(GoalDayDetailTransitionFragment fragment, View v) {
        Goal goal = fragment.goal;
        if (goal != null) {
            GoalRecordActivity.Companion recordStarter = GoalRecordActivity.companion;
            FragmentActivity activity = fragment.requireActivity();
            Number id = goal.getId();
            recordStarter.start(activity, id.longValue());
        }
    }

    /**
     * When permission is granted, the callback creates a timestamped .jpg under the images folder
     * of the log directory. It turns the file into a content Uri through FileProvider so the
     * camera app can write to it, and launches the TakePicture contract. cameraFile must be
     * assigned before the launch because onTakePictureResult reads it.
     */
    private final void initCameraPermission() {
        this.mCameraPermissionHelper = new PermissionHelper<Fragment>(
                this, "android.permission.CAMERA", 1000,
                "拍摄照片需要相机权限，是否授予示例助手相机权限？",
                "无相机权限",
                new PermissionHelper.PermissionRationale("示例助手将会用到您的摄像机权限", "用于拍摄照片。"),
                null,
                (permission, requestCode) -> {
                    this.cameraFile = new File(FileUtils.getDir(LogPaths.getLogDir() + "/images/"), System.currentTimeMillis() + ".jpg");
                    FragmentActivity activity = this.requireActivity();
                    File file = this.cameraFile;
                    Uri uri = FileProvider.getUriForFile(activity, "cn.cynevik.android.fileprovider", file);
                    this.takePictureLauncher.launch(uri);
                }, 64, null);
    }

    /**
     * Sets the title, shows the overflow icon and hides the right-hand text. If a cached goal
     * exists, its header is bound at once, before the presenter has answered.
     */
    private final void setupToolbar() {
        this.toolbarTitle.setText(ResourceExtKt.getStringRes(R.string.goal_main_title));
        this.showRightIcon(R.drawable.punch_nav_more);
        this.setTitleRightText("");
        TextView rightText = this.titleBarRightTv;
        if (rightText != null) {
            TextViewExtKt.hide(rightText);
        }

        Goal cached = this.cachedGoal;
        if (cached != null) {
            this.bindGoalHeader(cached);
        }
    }

    /**
     * The picture is used only when the camera reported success and the target file is set and
     * exists on disk.
     */
    private static void onTakePictureResult(GoalDayDetailTransitionFragment fragment, Boolean result) {
        if (result) {
            File file = fragment.cameraFile;
            if (file != null && file.exists()) {
                fragment.bindPicture(file.getAbsolutePath());
                fragment.saveImageToDay(file.getAbsolutePath());
            }
        }
    }

    /**
     * Shows the day's attachment in a full-screen single-image viewer with its extra buttons
     * turned off. A long press on the image opens showPictureMenu. Nothing happens when the day,
     * the attachment or its path is missing.
     */
    private final void previewPicture() {
        GoalDay day = this.goalDay;
        if (day != null) {
            GoalAttachment attachment = day.getAttachment();
            if (attachment != null) {
                String filePath = attachment.getFile_path();
                if (filePath != null) {
                    app.image.loader.ImagePreview.create().from(this.requireActivity()).setImageUrls(java.util.Collections.singletonList(filePath)).setStyle(app.image.loader.ImagePreview.ImagePreviewStyle.AlwaysOrigin).setShowIndicator(true).setShowSaveButton(false).setShowDelete(false).setShowEdit(false)
                            .setShowMore(false).setBigImageLongClickListener((view, position) -> showPictureMenu(this, view, position)).show();
                }
            }
        }
    }

    /**
     * The positive button replaces the previewed picture and the negative button deletes it;
     * returns true so the long press is consumed.
     */
    private static boolean showPictureMenu(GoalDayDetailTransitionFragment fragment, View view, int position) {
        new AlertDialog.Builder(view.getContext())
                .setMessage("\u662f\u5426\u66f4\u6362\u5f53\u524d\u56fe\u7247\uFF1F")
                .setPositiveButton(R.string.ok, (dialog, which) -> replacePicture(view, fragment, dialog, which))
                .setNegativeButton(R.string.delete, (dialog, which) -> deletePicture(view, fragment, dialog, which)).show();
        return true;
    }

    /**
     * Closes the preview with a back press on the activity behind the dialog's view, then
     * simulates a tap on the add button, which opens the picker. If that context is not an
     * Activity instance, only the dismiss happens.
     */
    private static void replacePicture(View view, GoalDayDetailTransitionFragment fragment, DialogInterface dialog, int which) {
        dialog.dismiss();
        Context context = view.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            activity.onBackPressed();
            fragment.ivAddPicture.performClick();
        }
    }

    /**
     * Closes the preview the same way, then clears the thumbnail and saves a null path, which
     * saveImageToDay stores with update type -2.
     */
    private static void deletePicture(View view, GoalDayDetailTransitionFragment fragment, DialogInterface dialog, int which) {
        dialog.dismiss();
        Context context = view.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            activity.onBackPressed();
            fragment.bindPicture(null);
            fragment.saveImageToDay(null);
        }
    }

    /**
     * Plays the animation segment chosen by punchState and runs callback when it ends. Value 0
     * loops frames 1-120 without end, 1 plays 121-150 once, 2 plays 151-184 once and -2 plays
     * 185-218 once. Any other value keeps the previous range and repeat count.
     */
    private final void playPunchAnimation(final int punchState, final Function0<Unit> callback) {
        // Clearing earlier listeners means the callback of an interrupted animation never runs, so
        // only the newest pending action is carried out.
        this.ivPunch.removeAllAnimatorListeners();
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so it fires once, even though the idle loop started
                // below keeps the view animating.
                GoalDayDetailTransitionFragment.getPunchView(GoalDayDetailTransitionFragment.this).removeAnimatorListener(this);
                // After a one-shot return to state 0 (segments 2 and -2), the view restarts the
                // endless idle loop, the same display state 0 gets when bound directly.
                if (punchState == -2 || punchState == 2) {
                    GoalDayDetailTransitionFragment.getPunchView(GoalDayDetailTransitionFragment.this).setMinAndMaxFrame(1, 120);
                    GoalDayDetailTransitionFragment.getPunchView(GoalDayDetailTransitionFragment.this).setRepeatCount(LottieDrawable.INFINITE);
                    GoalDayDetailTransitionFragment.getPunchView(GoalDayDetailTransitionFragment.this).playAnimation();
                }

                Function0<Unit> action = callback;
                if (action != null) {
                    action.invoke();
                }
            }
        };
        this.ivPunch.addAnimatorListener(animatorListener);
        switch (punchState) {
            case -2:
                this.ivPunch.setMinAndMaxFrame(185, 218);
                this.ivPunch.setRepeatCount(0);
                break;
            case 0:
                this.ivPunch.setMinAndMaxFrame(1, 120);
                this.ivPunch.setRepeatCount(LottieDrawable.INFINITE);
                break;
            case 1:
                this.ivPunch.setMinAndMaxFrame(121, 150);
                this.ivPunch.setRepeatCount(0);
                break;
            case 2:
                this.ivPunch.setMinAndMaxFrame(151, 184);
                this.ivPunch.setRepeatCount(0);
                break;
        }

        this.ivPunch.playAnimation();
    }

    /**
     * Shows a stored state without playing a transition. The range is first widened to 1-218 so
     * that either target frame lies inside it. State -1 rests on frame 185, where segment -2
     * starts, and state 1 rests on frame 150, where segment 1 ends. Every other state starts the
     * idle loop.
     */
    private final void applyPunchState(GoalDay day) {
        this.punchState = day.getPunchState();
        int state = day.getPunchState();
        if (state == -1) {
            this.ivPunch.setMinAndMaxFrame(1, 218);
            this.ivPunch.cancelAnimation();
            this.ivPunch.setFrame(185);
        } else if (state == 1) {
            this.ivPunch.setMinAndMaxFrame(1, 218);
            this.ivPunch.cancelAnimation();
            this.ivPunch.setFrame(150);
        } else {
            playPunchAnimation$default(this, 0, null, 2, null);
        }
    }

    /**
     * The remark view is hidden when the remark is null or empty and shown otherwise.
     */
    private final void bindGoalHeader(Goal goal) {
        this.goalIcon.setImageResource(GoalResources.INSTANCE.getIconDrawable(goal.getIcon()));
        this.tvGoalName.setText(goal.getName());
        TextView remarkView = this.tvGoalRemark;
        remarkView.setText(goal.getRemark());
        CharSequence remark = goal.getRemark();
        if (remark == null || remark.length() == 0) {
            TextViewExtKt.hide(remarkView);
        } else {
            TextViewExtKt.show(remarkView);
        }
    }

    /**
     * Menu ids 0 to 4 index the goal_detail_options string array and are matched again in
     * onGoalOptionSelected. Default goals get no edit item. Active goals get ids 1 and 2, inactive
     * goals get only 3, and id 4 is added whenever a goal is loaded.
     */
    private final void showGoalOptions() {
        if (this.goal != null && this.getActivity() != null) {
            String[] options = this.getResources().getStringArray(R.array.goal_detail_options);
            MenuPopup menu = new MenuPopup(this.getActivity());
            Goal goal = this.goal;
            if (goal != null) {
                if (!goal.isDefault()) {
                    menu.addItem(0, options[0], R.drawable.punch_dropdown_edit);
                }

                if (goal.isActivated()) {
                    menu.addItem(1, options[1], R.drawable.punch_dropdown_unfinished);
                    menu.addItem(2, options[2], R.drawable.punch_dropdown_pause);
                } else {
                    menu.addItem(3, options[3], R.drawable.punch_dropdown_start);
                }

                menu.addItem(4, options[4], R.drawable.punch_dropdown_like);
            }

            MaskedPopupWindow popup = menu.setListener(item -> onGoalOptionSelected(this, item)).build();
            popup.showWithMask(this.ivRight);
        }
    }

    private static void onGoalOptionSelected(GoalDayDetailTransitionFragment fragment, PopMenuItem item) {
        switch (item.getId()) {
            case 0:
                GoalEditActivity.Companion editStarter = GoalEditActivity.companion;
                FragmentActivity activity = fragment.requireActivity();
                Goal editGoal = fragment.goal;
                editStarter.start(activity, editGoal);
                break;
            // Sets the day to -1 with the fail sound only when the screen is not already showing
            // -1. It shows the resting frame, stamps the time and saves the day.
            case 1:
                if (fragment.punchState != -1) {
                    GoalDay day = fragment.goalDay;
                    if (day != null) {
                        SoundPlayer.getInstance().playPunchFail();
                        day.setPunchState(-1);
                        fragment.applyPunchState(day);
                        day.setGoalTime(System.currentTimeMillis());
                        GoalActions.Companion.updateGoalDay$default(fragment.goalPresenter, day, 0, 2, null);
                    }
                }
                break;
            case 2:
                CustomAlertDialog.newBuilder(fragment.requireActivity()).setDialogTitleRes(R.string.goal_detail_close_title)
                        .setMessageRes(R.string.goal_detail_close_message)
                        .setPositiveButtonRes(R.string.ok, (dialog, which) -> confirmClose(fragment, dialog, which)).show();
                break;
            // Reactivates the goal without setting the activate time, unlike startGoal.
            case 3:
                Goal startGoal = fragment.goal;
                if (startGoal != null) {
                    startGoal.setActiveEnabledChanged(true);
                    startGoal.setIsActivated(true);
                    GoalActions.Companion.updateGoalStatus$default(fragment.goalPresenter, startGoal, 0, 2, null);
                }
                break;
            // Toggles the collected flag and saves the goal through pinGoal.
            case 4:
                Goal collectGoal = fragment.goal;
                if (collectGoal != null) {
                    collectGoal.setIsCollected(!collectGoal.isCollected());
                    GoalActions.Companion.pinGoal$default(fragment.goalPresenter, collectGoal, 0, 2, null);
                }
        }
    }

    /**
     * Deactivates the goal, resets its activate time to 0 and saves it through deactivateGoal.
     */
    private static void confirmClose(GoalDayDetailTransitionFragment fragment, DialogInterface dialog, int which) {
        dialog.dismiss();
        Goal goal = fragment.goal;
        if (goal != null) {
            goal.setActiveEnabledChanged(true);
            goal.setIsActivated(false);
            goal.setActivateTime(0L);
            GoalActions.Companion.deactivateGoal$default(fragment.goalPresenter, goal, 0, 2, null);
        }
    }

    /**
     * Non-dismissable one-button dialog that finishes the activity when confirmed; it is skipped
     * when the fragment has no activity.
     */
    private final void showGoalNotFound() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        CustomAlertDialog.newBuilder(activity).setMessageText("未找到打卡").setOneButton(true).makeNonDismissable()
                .setPositiveButton("确定", (dialog, which) -> finishOnNotFound(activity, dialog, which))
                .show();
    }

    private static void finishOnNotFound(FragmentActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    private final void showPictureLimit() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            VipLimitFragment.newInstance(activity).show(activity.getSupportFragmentManager(), "goal_picture_limited");
        }
    }

    /**
     * When the storage quota is full, the limit dialog is shown instead. In the choice dialog,
     * option 0 requests camera permission and option 1 opens the gallery picker; other ids do
     * nothing. The local listener reaches private methods through the static access$ helpers.
     */
    private final void showPicturePicker() {
        if (StorageQuotaChecker.isStorageFull()) {
            this.showPictureLimit();
            return;
        }
        PhotoChoiceDialog dialog = new PhotoChoiceDialog();
        final class PicDialogListener extends Lambda implements Function2 {
            PicDialogListener() {
                super(2);
            }

            public final void onOptionSelected(View v, int id) {
                switch (id) {
                    case 0:
                        access$requestCameraStatic(GoalDayDetailTransitionFragment.this);
                        break;
                    case 1:
                        access$pickPhotoStatic(GoalDayDetailTransitionFragment.this);
                        break;
                }
            }

            @Override
            public Object invoke(Object view, Object option) {
                this.onOptionSelected((View) view, ((Number) option).intValue());
                return Unit.INSTANCE;
            }
        }

        dialog.setOnOptionSelectedListener(new PicDialogListener());
        dialog.show(this.requireActivity().getSupportFragmentManager(), "pic_dialog");
    }

    /**
     * Mode 0 shows only the repeat label. Mode 3 appends the week name, a space and the time. Mode
     * 5 appends the day number with a day suffix and then the time. Every other mode appends a
     * space and the time. onReceiveGoalChangeRepeatModeEvent builds the same text from an event.
     */
    private final void bindRepeatText(Goal goal) {
        RepeatProperty property = goal.toRepeatProperty();
        int repeatMode = goal.getRepeatMode();
        this.tvAlarmTime.setText(repeatMode != 0
                ? repeatMode != 3
                ? repeatMode != 5 ? GoalResources.INSTANCE.getRepeatText(goal.getRepeatMode()) + " " + property.getTimeText()
                : GoalResources.INSTANCE.getRepeatText(goal.getRepeatMode()) + property.getDay() + "日 " + property.getTimeText()
                : GoalResources.INSTANCE.getRepeatText(goal.getRepeatMode()) + property.getWeekName() + " " + property.getTimeText()
                : GoalResources.INSTANCE.getRepeatText(goal.getRepeatMode()));
    }

    /**
     * Stores the path on the day, or null to remove it, and saves with update type -2.
     * onDayChanged treats that type as attachment-only: it refreshes widgets and skips the rebind
     * and the stats reload.
     */
    private final void saveImageToDay(String path) {
        GoalDay day = this.goalDay;
        if (day != null) {
            day.setImage(path);
            day.updateAttach(path);
            this.goalPresenter.updateGoalDay(day, -2);
        }
    }

    /**
     * Does nothing until a goal is loaded. For an inactive goal, only the picture controls are
     * hidden. For an active goal with a day, it shows the punch time (or the none text when the
     * time is null or not positive), the resting punch frame, the picture and the day's date. For
     * an active goal with no day, it shows the none text and the idle loop.
     */
    private final void bindDayState(GoalDay day) {
        Goal goal = this.goal;
        if (goal != null) {
            if (goal.isActivated()) {
                if (day != null) {
                    if (day.getGoalTime() != null && day.getGoalTime().longValue() > 0L) {
                        this.tvPunchTime.setText(ResourceExtKt.formatDate(day.getGoalTime().longValue(), "yyyy-MM-dd HH:mm"));
                    } else {
                        this.tvPunchTime.setText(ResourceExtKt.getStringRes(R.string.goal_today_none));
                    }
                    this.applyPunchState(day);
                    GoalAttachment attachment = day.getAttachment();
                    this.bindPicture(attachment != null ? attachment.getFile_path() : null);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(day.getBelong_time().getTime());
                    this.tvCalDate.setText(ResourceExtKt.formatDate(calendar.getTimeInMillis(), "yyyy年M月d日"));
                }

                if (day == null) {
                    this.tvPunchTime.setText(ResourceExtKt.getStringRes(R.string.goal_today_none));
                    playPunchAnimation$default(this, 0, null, 2, null);
                }
            } else {
                TextViewExtKt.hide(this.ivAddPicture);
                TextViewExtKt.hide(this.ivPicture);
            }
        }
    }

    /**
     * Binds everything that depends only on the goal. The date shown here is today; bindDayState
     * replaces it with the day's date when it runs with a day. The 7-column grid matches
     * onDaysLoaded, which makes each item a seventh of the panel width.
     */
    private final void bindGoal(Context context, Goal goal) {
        this.getSceneRoot().setBackgroundColor(goal.getColor());
        this.bindGoalHeader(goal);
        this.bindActivationState(goal);
        this.llAlarmTime.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.goal_record_date_panel_color), 6.0F));
        this.bindRepeatText(goal);
        this.loadGoalStats(goal);
        this.datePanel.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.goal_record_date_panel_color), 6.0F));
        Calendar calendar = Calendar.getInstance();
        this.tvCalDate.setText(ResourceExtKt.formatDate(calendar.getTimeInMillis(), "yyyy年M月d日"));
        this.dateRecycler.setLayoutManager(new GridLayoutManager(context, 7));
    }

    /**
     * Counts are computed on the computation scheduler and delivered on the main thread to
     * SetCountsAction; errors are only printed.
     */
    private final void loadGoalStats(final Goal goal) {
        Observable observable = Observable.create(emitter -> computeStats(goal, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Function1 setCounts = new GoalDayDetailTransitionFragment$SetCountsAction(goal, this);
        Consumer onNext = value -> onStatsNext(setCounts, value);
        Function1 printStackTrace = GoalDayDetailTransitionFragment$PrintStackTraceRef.INSTANCE;
        // Each call disposes and replaces the stored disposable.
        if (this.disposable != null) {
            this.disposable.dispose();
        }
        this.disposable = observable.subscribe(onNext, error -> onStatsError(printStackTrace, error));
    }

    private final void bindPicture(String path) {
        if (path == null || path.length() == 0) {
            TextViewExtKt.show(this.ivAddPicture);
            TextViewExtKt.hide(this.ivPicture);
        } else {
            TextViewExtKt.hide(this.ivAddPicture);
            TextViewExtKt.show(this.ivPicture);
            // Center-cropped with 4 dp rounded corners; GlideApp.with(this) ties the request to
            // this fragment's lifecycle.
            RequestBuilder builder = GlideApp.with(this).load(path).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppUtils.dpToPx(4.0F)));
            builder.into(this.ivPicture);
        }
    }

    // Emits (total records, longest streak, current streak) of successful or failed days
    private static void computeStats(Goal goal, ObservableEmitter emitter) {
        ArrayList<GoalDay> list = new ArrayList<>();
        // resetGoalDays runs first. Then only days that are not deleted and are in success or fail
        // state are kept, in the order the goal returns them.
        goal.resetGoalDays();
        List<GoalDay> goalDays = goal.getGoalDays();
        int maxCount = 0;
        if (goalDays != null && !goalDays.isEmpty()) {
            Collection<GoalDay> filtered = new ArrayList<>();
            for (GoalDay day : goalDays) {
                if (!day.getIsDelete() && (day.isStateSuccess() || day.isStateFail())) {
                    filtered.add(day);
                }
            }
            list.addAll(filtered);
            // Each belong time is moved to the start of its day in place, so the gaps below are
            // measured in whole days. This changes the goal's own GoalDay objects on the
            // background thread.
            Calendar calendar = Calendar.getInstance();
            for (GoalDay day : list) {
                calendar.setTimeInMillis(day.getBelong_time().getTime());
                DateUtils.setToStartOfDay(calendar);
                if (day.getBelong_time().getTime() != calendar.getTimeInMillis()) {
                    day.setBelong_time(new Date(calendar.getTimeInMillis()));
                }
            }
        }

        int alreadyCount = list.size();
        int currentCount;
        if (!list.isEmpty()) {
            // The current streak walks back from the last entry, treated as the latest day, while
            // each step back is at most one day earlier. Example with days 1, 2, 3 and 5: the gap
            // from 5 to 3 is 2, so the streak is 1. Two entries on the same day have gap 0 and
            // also extend the streak.
            long time = list.get(list.size() - 1).getBelong_time().getTime();
            int index = list.size() - 2;
            currentCount = 1;
            for (; -1 < index && (time - list.get(index).getBelong_time().getTime()) / 86400000L <= 1L; index--) {
                time = list.get(index).getBelong_time().getTime();
                currentCount++;
            }

            // The longest streak grows maxCount over neighbouring entries at most one day apart.
            // At a break, best keeps the larger run and counting restarts at 1. Days 1, 2, 3 and 5
            // give runs of 1 and 3, so maxCount ends as 3.
            long lastTime = list.get(list.size() - 1).getBelong_time().getTime();
            maxCount = 1;
            int best = 0;
            for (int i = list.size() - 2; -1 < i; i--) {
                if ((lastTime - list.get(i).getBelong_time().getTime()) / 86400000L <= 1L) {
                    maxCount++;
                } else {
                    if (maxCount <= best) {
                        maxCount = best;
                    }
                    best = maxCount;
                    maxCount = 1;
                }
                lastTime = list.get(i).getBelong_time().getTime();
            }
            if (maxCount <= best) {
                maxCount = best;
            }
        } else {
            // An empty list emits (0, 0, 0).
            currentCount = 0;
        }

        emitter.onNext(new Triple<>(alreadyCount, maxCount, currentCount));
        emitter.onComplete();
    }

    private static void onStatsNext(Function1 action, Object value) {
        action.invoke(value);
    }

    private static void onStatsError(Function1 action, Object error) {
        action.invoke(error);
    }

    /**
     * Active goals show the punch button and its time. Inactive goals show the start button and
     * tip and also hide both picture controls.
     */
    private final void bindActivationState(Goal goal) {
        if (goal.isActivated()) {
            TextViewExtKt.hide(this.btnStart);
            TextViewExtKt.hide(this.startTip);
            TextViewExtKt.show(this.ivPunch);
            TextViewExtKt.show(this.tvPunchTime);
        } else {
            TextViewExtKt.hide(this.ivPunch);
            TextViewExtKt.hide(this.tvPunchTime);
            TextViewExtKt.show(this.btnStart);
            TextViewExtKt.show(this.startTip);
            TextViewExtKt.hide(this.ivAddPicture);
            TextViewExtKt.hide(this.ivPicture);
        }
    }

    /**
     * server_id takes precedence over id, and missing keys read as 0 and are ignored. The day is
     * loaded by item_id when present, otherwise by goal id plus date, which needs a local id above
     * 0. A bundle with only server_id and no item_id therefore loads no day.
     */
    private final void loadGoalFromArgs() {
        BaseBundle arguments = this.getArguments();
        if (arguments != null) {
            long serverId = arguments.getLong("server_id");
            long id = arguments.getLong("id");
            if (serverId > 0L) {
                this.goalPresenter.loadGoalById(serverId);
            } else if (id > 0L) {
                this.goalPresenter.loadGoal(id);
            }

            long itemId = arguments.getLong("item_id");
            if (itemId > 0L) {
                this.goalPresenter.loadGoalDayById(itemId);
            } else {
                long date = arguments.getLong("date");
                if (date > 0L && id > 0L) {
                    this.goalPresenter.loadGoalDayByGoal(id, date);
                }
            }
        }
    }

    /**
     * The picker registers its launcher only on TIRAMISU and later; on older versions its results
     * arrive through the onActivityResult override below.
     */
    private final void initImagePicker() {
        Object pickerCompanion = ImagePicker.Companion;
        Context context = this.requireContext();
        // Over-limit items open the upload-limit dialog, an empty result opens the space dialog,
        // and picked paths go to onImagesPicked.
        ImagePicker.ResultCallback resultCallback = items -> onImageLimitPicked(this, items);
        ImagePicker.EmptyCallback emptyCallback = () -> onDateChangedAction(this);
        ImagePicker.PathsCallback pathsCallback = (paths, canceled, code, original) -> onImagesPicked(this, paths, canceled, code, original);
        ImagePicker picker = this.imagePicker = new ImagePicker(context, 1001, 1, resultCallback, emptyCallback, pathsCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            picker.registerLauncher(this);
        }
    }

    private static void onImageLimitPicked(GoalDayDetailTransitionFragment fragment, List items) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            FileUploadLimitFragment.factory.create(items).show(activity.getSupportFragmentManager(), "image_size_limited");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceExtKt.unregisterEventBus(this);
    }

    /**
     * Stops the Lottie loop and disposes any running statistics computation, so its result no
     * longer reaches views of the destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.ivPunch.cancelAnimation();
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    /**
     * Gives the scene root a rounded background in the goal's color, falling back to the cached
     * goal before the real one is loaded. Nothing changes if neither exists.
     */
    public final void refreshBackground() {
        Goal goal = this.goal;
        if (goal != null) {
            if (goal != null) {
                this.getSceneRoot().setBackground(ResourceExtKt.createRoundRectDrawable(goal.getColor(), 8.0F));
            }
        } else {
            Goal cached = this.cachedGoal;
            if (cached != null) {
                this.getSceneRoot().setBackground(ResourceExtKt.createRoundRectDrawable(cached.getColor(), 8.0F));
            }
        }
    }

    /**
     * Most views are looked up with findViewByIdNoNull. The three count views come from
     * findViewInContent, and SetCountsAction checks them for null before writing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolbarTitle = (TextView) this.findViewByIdNoNull(R.id.toolbar_title);
        this.llAlarmTime = (LinearLayout) this.findViewByIdNoNull(R.id.ll_alarm_time);
        this.btnStart = (TextView) this.findViewByIdNoNull(R.id.btn_start);
        this.ivPunch = (LottieAnimationView) this.findViewByIdNoNull(R.id.iv_punch);
        this.ivRight = (ImageButton) this.findViewByIdNoNull(R.id.iv_right);
        this.ivAddPicture = (ImageView) this.findViewByIdNoNull(R.id.iv_add_picture);
        this.ivPicture = (ImageView) this.findViewByIdNoNull(R.id.iv_picture);
        this.datePanel = (ConstraintLayout) this.findViewByIdNoNull(R.id.date_panel);
        this.goalIcon = (ImageView) this.findViewByIdNoNull(R.id.goal_icon);
        this.tvGoalName = (TextView) this.findViewByIdNoNull(R.id.tv_goal_name);
        this.tvGoalRemark = (TextView) this.findViewByIdNoNull(R.id.tv_goal_remark);
        this.tvCalDate = (TextView) this.findViewByIdNoNull(R.id.tv_cal_date);
        this.dateRecycler = (RecyclerView) this.findViewByIdNoNull(R.id.date_recycler);
        this.tvPunchTime = (TextView) this.findViewByIdNoNull(R.id.tv_punch_time);
        this.startTip = (TextView) this.findViewByIdNoNull(R.id.start_tip);
        this.tvAlarmTime = (TextView) this.findViewByIdNoNull(R.id.tv_alarm_time);
        this.toolbar = (ConstraintLayout) this.findViewByIdNoNull(R.id.toolbar);
        this.tvAlreadyCount = (TextView) this.findViewInContent(R.id.tv_already_count);
        this.tvMostCount = (TextView) this.findViewInContent(R.id.tv_most_count);
        this.tvCurrentContinuousCount = (TextView) this.findViewInContent(R.id.tv_current_continuous_count);
    }

    /**
     * Ignored once the fragment has no activity. Otherwise the goal replaces the stored one, is
     * bound, and the current day is bound again against it.
     */
    @Override
    public void onGoalUpdated(Goal item) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.goal = item;
            this.bindGoal(activity, item);
            this.bindDayState(this.goalDay);
        }
    }

    /**
     * Any failure reported here is shown as a missing goal.
     */
    @Override
    public void onFailure(Throwable throwable) {
        this.showGoalNotFound();
    }

    /**
     * Widgets are refreshed on every change. Type -2, set by saveImageToDay, only clears the
     * attachment-update flag and returns. Other types post GoalDayOffset, bind the changed day,
     * recompute the stats and reload the week grid for the stored goalDay.
     */
    @Override
    public void onDayChanged(GoalDay goalDay, int updateType) {
        WMGoalAppWidgetProvider.companion.refresh();
        WMGoalListAppWidgetProvider.Companion listWidget = WMGoalListAppWidgetProvider.companion;
        WMApplication application = WMApplication.getInstance();
        listWidget.updateWidgets(application);
        WMCalendarTodayAppWidgetProvider.Companion todayWidget = WMCalendarTodayAppWidgetProvider.companion;
        WMApplication application1 = WMApplication.getInstance();
        todayWidget.updateWidgets(application1);
        if (updateType == -2) {
            goalDay.setUpdateAttachment(false);
            return;
        }
        ResourceExtKt.postEvent(new GoalDayOffset(goalDay, 0L, 2, null));
        Goal goal = this.goal;
        if (goal != null) {
            this.bindDayState(goalDay);
            this.loadGoalStats(goal);
            this.updateDayCount(this.goalDay);
        }
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs entry, String result) {
        super.handleFragmentResult(entry, result);
        this.toolbar.setBackgroundColor(Color.TRANSPARENT);
        AppUtils.setLightStatusBar(this.getActivity(), false);
        return false;
    }

    /**
     * Reloads the shown day by goal id and belong time when the event's day belongs to the same
     * goal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDayDetailEvent(GoalDayHolder event) {
        GoalDay day = this.goalDay;
        if (day != null && Intrinsics.areEqual(day.getGoalId(), event.getGoalDay().getGoalId())) {
            GoalPresenter presenter = this.goalPresenter;
            Number goalId = event.getGoalDay().getGoalId();
            presenter.loadGoalDayByGoal(goalId.longValue(), event.getGoalDay().getBelong_time().getTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveGoalChangeRepeatModeEvent(RepeatConfig event) {
        this.repeatMode = event.getRepeatCount();
        int mode = event.getRepeatCount();
        this.tvAlarmTime.setText(mode != 0
                ? mode != 3
                ? mode != 5 ? GoalResources.INSTANCE.getRepeatText(this.repeatMode) + " " + event.getRepeatProperty().getTimeText()
                : GoalResources.INSTANCE.getRepeatText(this.repeatMode) + event.getRepeatProperty().getDay() + "日 " + event.getRepeatProperty().getTimeText()
                : GoalResources.INSTANCE.getRepeatText(this.repeatMode) + event.getRepeatProperty().getWeekName() + " " + event.getRepeatProperty().getTimeText()
                : GoalResources.INSTANCE.getRepeatText(this.repeatMode));
        Goal goal = this.goal;
        if (goal != null) {
            // Compared before setRepeatMode overwrites the old mode. The remind flag changes only
            // when switching between 0 and a non-zero mode: 0 to 3 gives true, 3 to 5 gives false.
            goal.setRemindEnabledChanged(this.isRemindChanged(goal.getRepeatMode(), this.repeatMode));
            goal.setAlarmTime(event.getInterval());
            goal.setRepeatMode(this.repeatMode);
            goal.setRepeat_property(event.getRepeatProperty().toJson());
            GoalActions.Companion.updateGoalRepeat$default(this.goalPresenter, goal, 0, 2, null);
        }
    }

    private final boolean isRemindChanged(int oldRepeat, int newRepeat) {
        return oldRepeat == 0 && newRepeat != 0 || oldRepeat != 0 && newRepeat == 0;
    }

    /**
     * Closes the screen when the event's goal id equals the shown goal's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveGoalDeleteEvent(GoalSelection event) {
        Long id = event.getGoal().getId();
        Goal goal = this.goal;
        if (Intrinsics.areEqual(id, goal != null ? goal.getId() : null)) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * An enabled toggle reloads everything from the arguments; otherwise only the goal named in
     * the event is reloaded by its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveGoalUpdateEvent(GoalToggle event) {
        if (event.getEnabled()) {
            this.loadGoalFromArgs();
        } else {
            GoalPresenter presenter = this.goalPresenter;
            Number id = event.getGoal().getId();
            presenter.loadGoal(id.longValue());
        }
    }

    /**
     * Builds a new adapter on every call, using a mutable copy of the days and an item width of a
     * seventh of the date panel width. The reference time is the shown day's belong time when a
     * day is loaded.
     */
    @Override
    public void onDaysLoaded(List<? extends GoalDay> goalDays, int loadSize) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            RecyclerView recycler = this.dateRecycler;
            int itemWidth = this.datePanel.getWidth() / 7;
            List list = CollectionsKt.toMutableList((Collection) goalDays);
            GoalDayDetailTransitionFragment$OpenRecordAction openRecord = new GoalDayDetailTransitionFragment$OpenRecordAction(activity, this);
            GoalRecordAdapter adapter = new GoalRecordAdapter(activity, itemWidth, 0, list, openRecord, 4, null);
            GoalDay day = this.goalDay;
            if (day != null) {
                adapter.setReferenceMillis(day.getBelong_time().getTime());
            }

            recycler.setAdapter(adapter);
        }
    }

    /**
     * Posts the goal as a GoalRef event and chooses the toast from its collected flag.
     */
    @Override
    public void onGoalReordered(Goal target, int fromPosition) {
        ResourceExtKt.postEvent(new GoalRef(target));
        if (target.isCollected()) {
            ToastUtils.showSuccessToastRes(this.getActivity(), R.string.goal_collected_goal);
        } else {
            ToastUtils.showSuccessToastRes(this.getActivity(), R.string.goal_collected_goal_cancel);
        }
    }

    /**
     * Posts a GoalToggle for the changed goal, built with the constructor's defaulted second
     * argument.
     */
    @Override
    public void onGoalStatusChanged(Goal item, int position) {
        ResourceExtKt.postEvent(new GoalToggle(item, false, 2, null));
    }

    /**
     * Binds the controls for the new activation state, posts GoalUpdateEvent and refreshes the
     * same three widgets as onDayChanged.
     */
    @Override
    public void onGoalMoved(Goal item, int position) {
        this.bindActivationState(item);
        this.bindDayState(this.goalDay);
        ResourceExtKt.postEvent(new GoalUpdateEvent(item.isActivated(), item));
        WMGoalAppWidgetProvider.companion.refresh();
        WMGoalListAppWidgetProvider.Companion listWidget = WMGoalListAppWidgetProvider.companion;
        WMApplication application = WMApplication.getInstance();
        listWidget.updateWidgets(application);
        WMCalendarTodayAppWidgetProvider.Companion todayWidget = WMCalendarTodayAppWidgetProvider.companion;
        WMApplication application1 = WMApplication.getInstance();
        todayWidget.updateWidgets(application1);
    }

    /**
     * Stores the day, binds it, and requests the week around its belong time; the list arrives in
     * onDaysLoaded.
     */
    @Override
    public void onDayUpdated(GoalDay goalDay) {
        this.goalDay = goalDay;
        this.bindDayState(goalDay);
        this.updateDayCount(goalDay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the image picker can handle its own results on versions where it registered
        // no launcher.
        this.imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter created with the field and the picker created in onCreate.
        this.goalPresenter.release();
        this.imagePicker.release();
    }

    private final void onPickPhoto() {
        this.imagePicker.launchFromFragment(this);
    }

    private final void requestCameraPermission() {
        this.mCameraPermissionHelper.ensurePermission();
    }

    /**
     * Asks for the week days around the day's belong time; the list arrives in onDaysLoaded.
     */
    private final void updateDayCount(GoalDay day) {
        if (day != null) {
            GoalPresenter presenter = this.goalPresenter;
            Number goalId = day.getGoalId();
            presenter.loadWeekDays(goalId.longValue(), day.getBelong_time().getTime());
        }
    }

    /**
     * These static accessors let the separate helper classes and the picker-dialog listener reach
     * private members.
     */
    public static final void access$pickPhotoStatic(GoalDayDetailTransitionFragment fragment) {
        fragment.onPickPhoto();
    }

    public static final void access$requestCameraStatic(GoalDayDetailTransitionFragment fragment) {
        fragment.requestCameraPermission();
    }

    public static final Goal getGoalOf(GoalDayDetailTransitionFragment fragment) {
        return fragment.goal;
    }

    public static final GoalPresenter getPresenterOf(GoalDayDetailTransitionFragment fragment) {
        return fragment.goalPresenter;
    }

    public static final GoalDay getDayOf(GoalDayDetailTransitionFragment fragment) {
        return fragment.goalDay;
    }

    public static final TextView getContinuousCountView(GoalDayDetailTransitionFragment fragment) {
        return fragment.tvCurrentContinuousCount;
    }

    public static final TextView getMostCountView(GoalDayDetailTransitionFragment fragment) {
        return fragment.tvMostCount;
    }

    public static final TextView getAlreadyCountView(GoalDayDetailTransitionFragment fragment) {
        return fragment.tvAlreadyCount;
    }

    public static final LottieAnimationView getPunchView(GoalDayDetailTransitionFragment fragment) {
        return fragment.ivPunch;
    }

    private final void openImageSizeDialog() {
        VipLimitFragment.showSpaceNotEnough(this.getActivity(), UserSession.isVipUser());
    }

    @Override
    protected void onBackClick() {
        ComponentActivity activity = this.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private final View getSceneRoot() {
        Object value = this.sceneRootLazy.getValue();
        return (View) value;
    }

    /**
     * Host fragment given to PermissionHelper.
     */
    @Override
    public Fragment getHostFragment() {
        return this;
    }

    /**
     * Lets a caller load from the arguments, which initContent skips when a cached goal was set.
     */
    public final void reloadGoal() {
        this.loadGoalFromArgs();
    }

    /**
     * Takes effect in initContent only if called before it runs: setupToolbar then binds the
     * header from this goal, and the argument load is skipped.
     */
    public final void setCachedGoal(Goal goal) {
        this.cachedGoal = goal;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
