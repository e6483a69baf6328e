/*
 * Shows one aim's details and lets the user mark it achieved, edit it, or turn its end date into a
 * reminder. The aim comes from the saved-state bundle in initContent or later through the
 * presenter's list callbacks, and showAim caches it in aimEntity, which the click handlers read.
 * Marking it achieved sets the accomplish time and calls presenter.update, and onUpdated then
 * broadcasts the changed aim and redraws. Event bus registration happens in initContent and is
 * undone in onDestroy. While registered, a delete event closes the host activity and an update
 * event reloads the aim by id.
 */
package app.aim2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ralvenia.AimListView;
import ralvenia.AimPresenter;
import ralvenia.AimUpdateView;

import app.aim.holder.AimEntityBox;
import app.aim.holder.AimEntityCarrier;
import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.display.DisplayUtils;
import app.events2.ValueEvent;
import app.file.util.RapidTapGuard;
import app.goal.theme.BaseToolbarFragment;
import app.language.ThemeAttrs;
import app.remind.event.RemindEvent;
import app.timeformat.DurationFormatter;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimEditOrCreateActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import reminder.remind.RemindCreatePresenter;
import reminder.remind.RemindDetailView;

import ui.RepositoryHolder;

public final class AimDetailFragment extends BaseToolbarFragment implements AimUpdateView, AimListView, RemindDetailView {
    private TextView tvAchieve;
    private LottieAnimationView lottieAchieve;
    private ImageButton ivEdit;
    private ImageButton ivShare;
    private TextView addReminder;
    private ImageView bgWave;
    private TextView tvEmoji;
    private TextView tvContent;
    private TextView tvRemark;
    private TextView tvCreateTime;
    private TextView tvEndTime;
    private TextView leftTitle;
    private TextView tvLeftTime;
    private TextView resultDesc;
    private TextView tvDuration;
    private ImageView ivAchieve;
    private AimEntity aimEntity;
    /**
     * Built with this fragment as its view, so its results come back through the view callbacks
     * below.
     */
    private AimPresenter presenter = new AimPresenter(this);
    private RemindCreatePresenter reminderPresenter = new RemindCreatePresenter(this, RepositoryHolder.getRepository());
    /**
     * Cleared when the user taps achieve, so the static achieved icon stays hidden on the redraw
     * after the update and the Lottie stamp shows instead; nothing sets it back to true, so this
     * holds for the rest of this fragment instance.
     */
    private boolean showAchieveIcon = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_detail_layout;
    }

    /**
     * Called only from initContent after an aim was restored from the bundle, so with no saved aim
     * the buttons get no listeners.
     */
    private void bindClicks() {
        tvAchieve.setOnClickListener(v -> onAchieveClick(v));
        ivEdit.setOnClickListener(v -> onEditClick(v));
        ivShare.setOnClickListener(v -> onShareClick(v));
        addReminder.setOnClickListener(v -> onAddReminderClick(v));

    }


    /**
     * Caches the aim for the click handlers and redraws every field. The achieve button and result
     * line take one of three looks: achieved, past the end date, or still running.
     */
    @SuppressLint("SetTextI18n")
    private void showAim(AimEntity aim) {
        aimEntity = aim;
        bgWave.setColorFilter(aim.getColor());
        String emojiIcon = aim.getEmojiIcon();
        // The two branches each reset what the other sets (drawable, padding), because the same
        // view may already show the other state from an earlier call.
        if (emojiIcon == null || StringsKt.isBlank(emojiIcon)) {
            TextViewExtKt.setTopDrawableRes(tvEmoji, R.drawable.goal_icons_default);
            tvEmoji.setPadding(0, (int) app.ext.CommonExtKt.dpToPxFloat(6), 0, 0);
        } else {
            tvEmoji.setPadding(0, 0, 0, 0);
            TextViewExtKt.setTopDrawable(tvEmoji, null);
            tvEmoji.setText(ResourceExtKt.toEditable(aim.getEmojiIcon()));
        }

        tvContent.setText(aim.getContent());
        tvRemark.setText(aim.getRemark());
        tvCreateTime.setText(ResourceExtKt.formatDate(aim.getCreateTime().getTime(), "yyyy年MM月dd日"));
        tvEndTime.setText(aim.getEndDate() != null ? ResourceExtKt.formatDate(aim.getEndDate().getTime(), "yyyy年MM月dd日") : ResourceExtKt.getStringRes(R.string.discover_aim_infinite));
        // The reminder button needs an end date, since onAddReminderClick uses it as the
        // reminder's date.
        if (aim.getEndDate() != null) {
            TextViewExtKt.show(addReminder);
        } else {
            TextViewExtKt.hide(addReminder);
        }
        if (aim.accomplish()) {
            leftTitle.setText(ResourceExtKt.getStringRes(R.string.discover_aim_accomplish));
            if (aim.getAccomplishTime() != null) {
                tvLeftTime.setText(ResourceExtKt.formatDate(aim.getAccomplishTime().getTime(), "yyyy年MM月dd日"));
            }
            tvAchieve.setText(ResourceExtKt.getStringRes(R.string.discover_aim_achieved));
            tvAchieve.setTextColor(ResourceExtKt.getColor(R.color.discover_aim_achieve_color));
            tvAchieve.setBackground(ResourceExtKt.createRoundRectDrawable(aim.getColor(), 37f));
            tvAchieve.setAlpha(0.5f);
            // The result line is only written when a non-empty reward exists; otherwise it keeps
            // whatever text the layout or an earlier call left.
            if (aim.getReward() != null && aim.getReward().length() != 0) {
                resultDesc.setText("奖励：" + aim.getReward());
                resultDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goal_end_gift_big, 0, 0, 0);
            }
            TextViewExtKt.show(tvDuration);
            // Shows how long the aim took, from its create time to its accomplish time.
            tvDuration.setText(ResourceExtKt.getFormattedString(R.string.discover_aim_achieved_duration,
                    DurationFormatter.INSTANCE.formatDuration(aim.getCreateTime().getTime(), aim.getAccomplishTime().getTime())));
            if (showAchieveIcon) {
                TextViewExtKt.show(ivAchieve);
            }
        } else {
            // Not accomplished: the end-date branch is chosen when an end date exists and
            // DateUtils.dayDiff from now to it is positive, giving a dimmed button and the
            // punishment text.
            if (aim.getEndDate() != null && DateUtils.dayDiff(System.currentTimeMillis(), aim.getEndDate().getTime()) > 0) {
                tvAchieve.setText(ResourceExtKt.getStringRes(R.string.discover_aim_achieve_over));
                tvAchieve.setTextColor(ResourceExtKt.getColor(R.color.white));
                tvAchieve.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.discover_aim_achieve_over_btn_color), 37f));
                tvAchieve.setAlpha(0.5f);
                if (aim.getPunishment() != null && aim.getPunishment().length() != 0) {
                    resultDesc.setText("惩罚：" + aim.getPunishment());
                    resultDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goal_end_bomb_big, 0, 0, 0);
                }
            } else {
                tvAchieve.setText(ResourceExtKt.getStringRes(R.string.discover_aim_achieve));
                tvAchieve.setTextColor(ResourceExtKt.getColor(R.color.white));
                tvAchieve.setBackground(ResourceExtKt.createRoundRectDrawable(aim.getColor(), 37f));
                tvAchieve.setAlpha(1f);

                leftTitle.setText(ResourceExtKt.getStringRes(R.string.discover_aim_left_time));
                // Remaining time is formatted from now to the end date; an aim with no end date
                // shows the infinite text instead.
                tvLeftTime.setText(aim.getEndDate() != null ? DurationFormatter.INSTANCE.formatElapsed(System.currentTimeMillis(), aim.getEndDate().getTime()) : ResourceExtKt.getStringRes(R.string.discover_aim_infinite));
            }
            // An unfinished aim has no duration, achieved icon or stamp animation, so all three
            // are hidden even if an earlier call showed them.
            TextViewExtKt.hide(tvDuration);
            TextViewExtKt.hide(ivAchieve);
            TextViewExtKt.hide(lottieAchieve);
        }
    }

    /**
     * Acts only on a cached aim not yet accomplished. The done sound plays at once, the stamp
     * animation starts 1300 ms later through the view's message queue, and the accomplish time is
     * saved through presenter.update, whose onUpdated redraws the aim as achieved.
     */
    private void onAchieveClick(@NonNull View v) {
        if (aimEntity != null && !aimEntity.accomplish()) {
            showAchieveIcon = false;
            SoundPlayer.getInstance().playWishlistDone();
            v.postDelayed(() -> playAchieveAnimation(), 1300);
            aimEntity.setAccomplishTime(new Date());
            presenter.update(aimEntity);

        }
    }

    /**
     * Reveals the Lottie view before playing it, since showAim hides it for unfinished aims, and
     * plays the stamp sound alongside.
     */
    private void playAchieveAnimation() {
        TextViewExtKt.show(lottieAchieve);
        lottieAchieve.playAnimation();
        SoundPlayer.getInstance().playWishlistStamp();
    }

    /**
     * Passes the current aim under "aim_entity" inside a "fragment_bundle" extra to the edit
     * screen.
     */
    private void onEditClick(@NonNull View v) {
        Context context = requireContext();
        Bundle args = new Bundle();
        args.putParcelable("aim_entity", aimEntity);
        Intent intent = new Intent(context, AimEditOrCreateActivity.class);
        intent.putExtra("fragment_bundle", args);
        context.startActivity(intent);
    }

    private void onShareClick(@NonNull View v) {

    }

    /**
     * Ignores the tap when RapidTapGuard reports one within 2000 ms, and when no aim is cached
     * yet. The reminder copies the aim's content, end date and remark plus the session token and
     * user id; the result comes back through onRemindSaved.
     */
    private void onAddReminderClick(@NonNull View v) {
        if (RapidTapGuard.isWithinInterval(2000)) {
            return;
        }
        if (aimEntity == null) {
            return;
        }
        RemindEntity remind = new RemindEntity();
        Date endDate = new Date();
        remind.setSid(UserSession.getAppToken());
        remind.setUser_id(UserSession.getUserIdInt());
        remind.setContent(aimEntity.getContent());
        remind.setContentDate(aimEntity.getEndDate());
        remind.setRemark(aimEntity.getRemark());
        reminderPresenter.createRemind(remind);
    }

    @Override
    public void showSaveError(Throwable throwable) {

        // Falls back to a null message when no throwable is given.
        ToastUtils.showFailureToast(requireActivity(), throwable != null ? throwable.getMessage() : null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContent, so bus events stop reaching this fragment
        // once it is destroyed.
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    public void onRemindSaved(@NonNull RemindEntity remind) {
        // Confirms the save, then notifies other screens both through RemindEvent and through a
        // ValueEvent carrying the reminder's id and content time.
        ToastUtils.showSuccessToast(requireContext(), "已添加到提醒日");
        RemindEvent.post(remind);
        EventBusHelper.postEvent(new ValueEvent(2, 1, remind.getId(), remind.getContentTimeMs()));
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // Registers before the bundle check so bus events arrive even when no aim was saved.
        ResourceExtKt.registerEventBus(this);
        if (savedInstanceState == null) {
            return;
        }
        // Uses the same "aim_entity" key that onEditClick writes for the edit screen.
        AimEntity entity = savedInstanceState.getParcelable("aim_entity");
        if (entity != null) {
            showAim(entity);
            bindClicks();
        }
    }

    /**
     * Expects at least one aim; only the first is shown.
     */
    @Override
    public void onListLoaded(@NonNull List<? extends AimEntity> aims) {
        showAim(aims.get(0));
    }

    /**
     * The carrier event is also delivered to this fragment's own onReceiveAimUpdateEvent, which
     * asks the presenter to load the aim again by id, and to any list screen that reloads on it.
     */
    @Override
    public void onUpdated(@NonNull List<? extends AimEntity> aims) {
        ResourceExtKt.postEvent(new AimEntityCarrier(aims.get(0)));
        showAim(aims.get(0));
        EventBusHelper.postEvent(new ValueEvent(7, 2, aims.get(0).getId(), 0L));

    }

    /**
     * Looks up every view that showAim and bindClicks use; they assume these fields are set.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        tvAchieve = findViewByIdNoNull(R.id.tv_achieve);
        lottieAchieve = findViewByIdNoNull(R.id.lottie_achieve);
        ivEdit = findViewByIdNoNull(R.id.iv_edit);
        ivShare = findViewByIdNoNull(R.id.iv_share);
        addReminder = findViewByIdNoNull(R.id.add_reminder);
        bgWave = findViewByIdNoNull(R.id.bg_wave);
        tvEmoji = findViewByIdNoNull(R.id.tv_emoji);
        tvContent = findViewByIdNoNull(R.id.tv_content);
        tvRemark = findViewByIdNoNull(R.id.tv_remark);
        tvCreateTime = findViewByIdNoNull(R.id.tv_create_time);
        tvEndTime = findViewByIdNoNull(R.id.tv_end_time);
        leftTitle = findViewByIdNoNull(R.id.left_title);
        tvLeftTime = findViewByIdNoNull(R.id.tv_left_time);
        resultDesc = findViewByIdNoNull(R.id.result_desc);
        tvDuration = findViewByIdNoNull(R.id.tv_duration);
        ivAchieve = findViewByIdNoNull(R.id.iv_achieve);

    }

    /**
     * Unlike the list screen, skips the superclass handling and only clears the title bar
     * background, reporting the result as handled.
     */
    @Override
    public boolean handleFragmentResult(@NonNull ThemeAttrs themeStyles, String type) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
    }

    /**
     * Any AimEntityBox closes the host activity, whichever aim it carries; a detached fragment
     * ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimDeleteEvent(@NonNull AimEntityBox event) {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    /**
     * Reloads by the carrier's id without comparing it to the shown aim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAimUpdateEvent(@NonNull AimEntityCarrier carrier) {
        presenter.loadById(carrier.getEntity().getId());
    }
}
