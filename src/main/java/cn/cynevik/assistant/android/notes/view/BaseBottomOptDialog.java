/*
 * Shows a fragment as a bottom sheet over the activity: showIn adds it to android.R.id.content,
 * and on a fresh start the background fades in while the content slides up. close and the
 * background or cancel taps play the reverse, and the fragment removes itself only once the
 * fade-out animator reaches alpha 0. Taps end in OptListener.onCancel after that removal, whereas
 * close reports nothing. While a view exists, a count from CountViewModel is added to the
 * content's bottom padding.
 */
package cn.cynevik.assistant.android.notes.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

/**
 * Subclass layouts need views bound as bg and content; a cancel view is optional. Subclasses
 * report choices to the listener through notifyResult.
 */
public abstract class BaseBottomOptDialog extends BaseFragment {
    @BindView(R.WidgetViewIds.content)
    View contentView;
    @BindView(R.id.bg)
    View bgView;

    private CountViewModel viewModel;

    private OptListener optListener;

    /**
     * Holds only the latest fade; animateAlpha replaces it on each call.
     */
    private ValueAnimator alphaAnimator;

    /**
     * Set true when a fade-out starts; while that animator runs, animateAlpha ignores every new
     * request, a fade-in included.
     */
    private boolean fadingOut;

    /**
     * Remembers which view baseBottomPadding was read from, so a recreated content view gets its
     * own base instead of stacking the count onto an already padded value.
     */
    private View paddedView;

    private int baseBottomPadding;

    /**
     * Only forwards the result; the sheet stays open unless the subclass also calls close.
     */
    protected void notifyResult(int result) {
        if (optListener != null) {
            optListener.onOptionSelected(this, result);
        }
    }

    public void showIn(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .add(android.R.id.content, this)
                .commit();
    }

    /**
     * Passes isCancel false, so the removal after the fade skips onCancel.
     */
    public void close() {
        animateAlpha(false, false);
        slideContent(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Entry animations run only on a fresh start; a sheet restored from saved state appears
        // without fade or slide.
        if (savedInstanceState == null) {
            animateAlpha(true, false);
            slideContent(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = CountViewModel.obtain(requireActivity());
        // Observes each new view lifecycle owner, so the padding observer lasts only as long as
        // the current view and is attached again after the view is recreated.
        getViewLifecycleOwnerLiveData().observe(this, this::observeInset);
    }

    private void slideContent(boolean show) {
        Animation slide;
        if (show) {
            slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        } else {
            slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        }
        contentView.startAnimation(slide);
    }

    private void animateAlpha(boolean show, boolean isCancel) {
        // A running fade-out blocks a new one, so repeated dismiss taps during the fade-out remove the
        // fragment and call onCancel only once. The slide animation is restarted regardless.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            if (fadingOut) {
                return;
            }
            alphaAnimator.cancel();
        }
        fadingOut = !show;
        float start, end;
        if (show) {
            start = 0f;
            end = 1f;
        } else {
            start = 1f;
            end = 0f;
        }
        alphaAnimator = new ValueAnimator();
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (bgView != null) {
                    bgView.setAlpha(value);
                }
                if (!show) {
                    // 消失动画结束时，回收
                    if (value == 0) {
                        removeFromManager(getFragmentManager(), isCancel);
                    }
                }
            }
        });
        alphaAnimator.setDuration(120L);
        alphaAnimator.setFloatValues(start, end);
        alphaAnimator.start();
    }

    private void observeInset(LifecycleOwner owner) {
        if (owner == null) {
            return;
        }
        viewModel.getSecondCount().observe(owner, this::applyBottomPadding);
    }

    private void applyBottomPadding(Integer count) {
        // Adds to the view's original bottom padding. For example, 16 px plus a count of 48 gives 64,
        // and a later 48 still gives 64.
        if (paddedView != contentView) {
            paddedView = contentView;
            baseBottomPadding = contentView.getPaddingBottom();
        }
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight(), baseBottomPadding + count);
    }

    public BaseBottomOptDialog setOptListener(OptListener optListener) {
        this.optListener = optListener;
        return this;
    }

    /**
     * With no fragment manager, neither the removal nor onCancel happens.
     */
    private void removeFromManager(FragmentManager fragmentManager, boolean isCancel) {
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .remove(this)
                .commit();
        if (!isCancel) {
            return;
        }
        if (optListener != null) {
            optListener.onCancel();
        }

    }

    /**
     * Same reverse animation as close, but with isCancel true so the listener hears onCancel once
     * the fragment is removed.
     */
    private void cancel() {
        animateAlpha(false, true);
        slideContent(false);
    }

    @OnClick
    public void onBgClick() {
        cancel();
    }

    @Optional
    @OnClick
    public void onCancelClick() {
        cancel();
    }

    public interface OptListener {
        void onOptionSelected(BaseBottomOptDialog dialog, int result);

        void onCancel();
    }
}
