/*
 * Shows a choice of three items as an overlay fragment added over the activity content. Callers
 * set it up with the chained setters, which must run before show because the layout and the hidden
 * first item are read when the view is created. On first creation the background fades in while
 * the content slides up. close reverses both, and the fragment removes itself when the fade
 * reaches zero. Item clicks only report positions 0, 1 or 2 to the listener, which decides whether
 * to call close.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public class ScheduleRepeatOptDialog extends BaseFragment {
    @BindView(R.id.bg)
    View bgView;
    @BindView(R.id.content)
    View contentView;

    @BindView(R.id.item1)
    TextView item1;
    @BindView(R.id.item2)
    TextView item2;
    @BindView(R.id.item3)
    TextView item3;
    /**
     * Read in onViewCreated, so hideFirstItem only works if it is called before the view is
     * created.
     */
    private boolean firstItemHidden;
    private OnItemSelectedListener itemListener;
    private boolean deleteMode;
    private CancelListener cancelListener;

    private ValueAnimator animator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider line2 is hidden along with item1 so that no separator is left at the top.
        if (firstItemHidden) {
            view.findViewById(R.id.item1).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the fragment is restored from saved state, so the enter animation plays
        // only once.
        if (savedInstanceState == null) {
            animateBackground(true);
            slideContent(true);
        }
    }

    /**
     * Does not remove the fragment right away; removal waits for the fade-out in animateBackground
     * to reach zero.
     */
    public void close() {
        animateBackground(false);
        slideContent(false);
    }

    @Override
    protected int getLayoutId() {
        // Delete mode inflates a separate layout, so setDeleteMode has to be called before the
        // view is inflated.
        return deleteMode?R.layout.fragment_repeat_opt_delete_dialog:R.layout.fragment_repeat_opt_dialog;
    }

    /**
     * Taps on the background also arrive here through the binding, so tapping outside the sheet
     * cancels it.
     */
    @OnClick
    public void onCancelClick() {
        close();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @OnClick
    public void onItem1Click() {
        if (itemListener != null) {
            itemListener.onItemSelected(0, this);
        }
    }

    @OnClick
    public void onItem2Click() {
        if (itemListener != null) {
            itemListener.onItemSelected(1, this);
        }
    }

    @OnClick
    public void onItem3Click() {
        if (itemListener != null) {
            itemListener.onItemSelected(2, this);
        }
    }

    public ScheduleRepeatOptDialog hideFirstItem() {
        this.firstItemHidden = true;
        return this;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, ScheduleRepeatOptDialog dialog);
    }

    public interface CancelListener {
        void onCancel();
    }

    public ScheduleRepeatOptDialog setItemListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public ScheduleRepeatOptDialog setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        return this;
    }

    public ScheduleRepeatOptDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity state is saved,
     * although the fragment may then be lost on restore.
     */
    public void show(FragmentManager manager) {
        manager.beginTransaction().add(android.R.id.content, this).commitAllowingStateLoss();
    }

    private void removeSelf(FragmentManager manager) {
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void slideContent(boolean enter) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.slide_in_bottom : R.anim.slide_out_bottom);
        contentView.startAnimation(animation);
    }

    private void animateBackground(final boolean enter) {
        // While a background animation is running, it is cancelled before the new one starts, so
        // a close during the 200 ms fade-in still fades the background out and removes the fragment.
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        final float srcAlpha = enter ? 0.0f : 1.0f;
        float destAlpha = enter ? 1.0f : 0.0f;
        this.animator = new ValueAnimator();
        animator.setInterpolator(new DecelerateInterpolator());
        ValueAnimator animator = this.animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                if (bgView != null) {
                    bgView.setAlpha(alpha);
                }
                // remove the dialog once the fade-out has finished
                if (!enter) {
                    // The last frame of the 1-to-0 run sets exactly 0.0f, so the removal happens
                    // once, at the end of the fade-out.
                    if (alpha == 0.0f) {
                        removeSelf(getFragmentManager());
                    }
                }

            }
        });
        animator.setDuration(200);
        animator.setFloatValues(srcAlpha, destAlpha);
        animator.start();
    }
}
