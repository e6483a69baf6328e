/*
 * Base for the app's fragments. onCreateView inflates getLayoutId, binds the title bar views
 * through ButterKnife, keeps the root for the findView helpers and then calls the onViewBound and
 * initViews hooks; onActivityCreated pads the title bar for the status bar. Each onStart that
 * follows a new view passes the loaded theme to handleFragmentResult. The onRelease hook runs at
 * most once: early from onPause, onStop or onDestroyView once the host is finishing or the
 * fragment is being removed, otherwise from onDestroy. The other helpers show, hide and label the
 * optional title bar views, and each does nothing when its view is missing.
 */
package cn.cynevik.calendar.android.base;

import cn.cynevik.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import java.util.Objects;

import app.language.ThemeAttrs;
import app.prefs.AppSettings;

import app.util.AppUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Reset to true on every onCreateView, so onStart delivers the theme result once for each
     * created view.
     */
    private boolean needsDataLoad = true;
    /**
     * True between onStop and onStart.
     */
    private boolean isStopped;
    /**
     * Never reset, so onRelease runs at most once per fragment instance, even if the view is
     * recreated.
     */
    private boolean released;

    /**
     * Filled by BaseFragment_ViewBinding and set back to null by unbind in onDestroyView. Any of
     * them may be null when the layout lacks its id, so every helper checks for null before use.
     */
    @BindView(R.id.iv_left)
    public ImageView titleBarBack;
    @BindView(R.id.title)
    public TextView titleBarTitleTv;
    @BindView(R.id.tv_right)
    public TextView titleBarRightTv;
    @BindView(R.id.tv_left)
    public TextView titleBarLeftTv;
    @BindView(R.id.iv_right)
    public ImageView titleBarRightIv;
    @BindView(R.id.toolbar)
    public View titleBar;
    @BindView(R.id.title_bar_line1)
    public View titleBarLine1;

    /**
     * Set only when getLayoutId is non-zero; otherwise onDestroyView has nothing to unbind.
     */
    private Unbinder unbinder;
    /**
     * The inflated root. onDestroyView does not clear it, so it keeps the last inflated view.
     */
    private View contentView = null;
    private ViewModelProvider viewModelProvider;




    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseOnce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Clears the title bar fields and click listeners so the destroyed view is no longer
            // reached through them.
            unbinder.unbind();
        }
        // Releases as soon as the view is torn down for a finishing host or a removed fragment,
        // instead of waiting for onDestroy.
        if (isActivityInvalid()) {
            releaseOnce();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isActivityInvalid()) {
            releaseOnce();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        if (needsDataLoad) {
            needsDataLoad = false;
            // The message argument is always null from here, and the default handleFragmentResult
            // ignores the result.
            handleFragmentResult(ThemeAttrs.loadTheme(getActivity(), new AppSettings(getActivity()).getThemeMode()), null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        if (isActivityInvalid()) {
            releaseOnce();
        }
    }

    /**
     * Throws IllegalAccessError before onCreateView has inflated a layout, or when getLayoutId
     * returned 0; otherwise it returns null for an unknown id. The cast is unchecked, so a wrong
     * type fails with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewInContent(int id) {
        if (contentView == null) {
            throw new IllegalAccessError("Fragment content view is null");
        }
        return (T) contentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T requireViewInContent(int id) {
        if (contentView == null) {
            throw new IllegalAccessError("Fragment content view is null");
        }
        // Objects.requireNonNull turns a missing id into a NullPointerException here, not later at
        // the call site.
        T v = (T) contentView.findViewById(id);
        Objects.requireNonNull(v);
        return v;
    }

    /**
     * The view with this id in the content view, which must hold it: the same lookup as
     * requireViewInContent, under the name most screens call.
     */
    public <T extends View> T findViewByIdNoNull(int id) {
        return requireViewInContent(id);
    }

    /**
     * The view with this id in the content view, or null.
     */
    public <T extends View> T findView(int id) {
        return findViewInContent(id);
    }

    /**
     * Searches only the fragment's content view, not the rest of the activity.
     */
    public <T extends View> T findViewById(int id) {
        return findViewInContent(id);
    }

    /**
     * The activity this fragment is attached to, or null once detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Same as getHostActivity.
     */
    public FragmentActivity getHostAppActivity() {
        return getActivity();
    }

    /**
     * A view model shared by all fragments of the host activity.
     */
    public <T extends ViewModel> T getActivityViewModel(Class<T> modelClass) {
        // Builds a fresh provider on each call, unlike getViewModel, which caches one. Both are
        // scoped to the activity, so they return the same instance for a given class.
        return new ViewModelProvider(requireActivity()).get(modelClass);
    }

    /**
     * Pads whatever getTitleBar returns, so a subclass that overrides getTitleBar gets its own bar
     * padded instead.
     */
    protected void applyTitleBarPadding() {
        View bar = getTitleBar();
        applyStatusBarPadding(bar);
    }

    /**
     * Follows the same growth rule as BaseActivity: a fixed 56 px bar under a 24 px status bar
     * becomes 80 px with 24 px more top padding, while wrap_content or match_parent only gains the
     * padding. Here the layout params are reassigned only when the height changed.
     */
    protected void applyStatusBarPadding(View statusBar) {
        if (statusBar != null) {
            int statusHeight = AppUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            int height = params.height;
            if (height != ViewGroup.LayoutParams.WRAP_CONTENT
                    && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = height + statusHeight;
                statusBar.setLayoutParams(params);
            }
            statusBar.setPadding(statusBar.getPaddingLeft(),
                    statusBar.getPaddingTop() + statusHeight,
                    statusBar.getPaddingRight(),
                    statusBar.getPaddingBottom());
        }
    }

    /**
     * Returns an empty string, never null, when the title view or its text is missing.
     */
    protected String getTitleText() {
        String titleText = "";
        if (titleBarTitleTv != null && titleBarTitleTv.getText() != null) {
            titleText = titleBarTitleTv.getText().toString();
        }
        return titleText;

    }

    protected void hideBackButton() {
        if (titleBarBack != null) {
            titleBarBack.setVisibility(View.GONE);
        }
    }

    protected void hideLeftText() {
        if (titleBarLeftTv != null) {
            titleBarLeftTv.setVisibility(View.GONE);
        }
    }

    @OnClick
    @Optional
    protected void onBackClick() {
        // Finishes only when getActivity() returns an activity that is not already finishing, so
        // repeated clicks do not call finish twice.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Bound to iv_titlebar_close, which has no field of its own.
     */
    @OnClick
    @Optional
    protected void onTitleBarCloseClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each onActivityCreated call adds the status bar height to the title bar again.
        applyTitleBarPadding();
    }

    protected void hideRightIcon() {
        if (titleBarRightIv != null) {
            titleBarRightIv.setVisibility(View.GONE);
        }
    }

    protected void hideRightText() {
        if (titleBarRightTv != null) {
            titleBarRightTv.setVisibility(View.GONE);
        }
    }

    protected void hideTitleLine() {
        if (titleBarLine1 != null) {
            titleBarLine1.setVisibility(View.GONE);
        }
    }

    /**
     * Returning 0 falls back to Fragment's own onCreateView and leaves contentView, unbinder and
     * the title bar fields unset, so the findView helpers then throw.
     */
    protected abstract int getLayoutId();

    /**
     * Returns false when getActivity() returns null. Otherwise it is true when that activity is
     * finishing or isRemoving() is true.
     */
    protected boolean isActivityInvalid() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || isRemoving();
    }


    /**
     * Created on first use and cached, so every getViewModel call shares one provider built from
     * requireActivity().
     */
    private ViewModelProvider getViewModelProvider() {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(requireActivity());
        }
        return viewModelProvider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        needsDataLoad = true;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = inflater.inflate(layoutId, container, false);
            // Binding comes before onViewBound and initViews so both hooks already see the title
            // bar fields set.
            unbinder = ButterKnife.bind(this, contentView);
            onViewBound(contentView);
            initViews();
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void releaseOnce() {
        if (released) return;
        released = true;
        onRelease();
    }

    /**
     * Hook for freeing resources. It can run as early as onPause, before onDestroyView and
     * onDestroy, so code here cannot assume the view is already gone.
     */
    protected void onRelease() {
    }

    protected void setTitleLeftText(String title) {
        if (titleBarLeftTv != null) {
            titleBarLeftTv.setText(title);
        }
    }

    protected void setTitleLeftTextRes(int titleId) {
        if (titleBarLeftTv != null) {
            titleBarLeftTv.setText(titleId);
        }
    }

    protected void setTitleRightText(String title) {
        if (titleBarRightTv != null) {
            titleBarRightTv.setText(title);
        }
    }

    protected void setTitleRightTextRes(int titleId) {
        if (titleBarRightTv != null) {
            titleBarRightTv.setText(titleId);
        }
    }

    protected void setTitleText(String title) {
        if (titleBarTitleTv != null) {
            titleBarTitleTv.setText(title);
        }
    }

    protected void setTitleTextRes(int titleId) {
        if (titleBarTitleTv != null) {
            titleBarTitleTv.setText(titleId);
        }

    }

    protected void setTitle(int titleId) {
        setTitleTextRes(titleId);
    }

    protected void setTitle(String title) {
        setTitleText(title);
    }

    /**
     * Swaps the back icon for the left text; call setTitleLeftText to give the text its content.
     */
    protected void showLeftTitle() {
        hideBackButton();
        if (titleBarLeftTv != null) {
            titleBarLeftTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right icon and the right text are shown one at a time: this method hides the text, and
     * showRightText hides the icon.
     */
    protected void showRightIcon(int drawTopId) {
        hideRightText();
        if (titleBarRightIv != null) {
            titleBarRightIv.setImageResource(drawTopId);
            titleBarRightIv.setVisibility(View.VISIBLE);
        }
    }

    protected void showRightText() {
        hideRightIcon();
        if (titleBarRightTv != null) {
            titleBarRightTv.setVisibility(View.VISIBLE);
        }
    }

    @Deprecated
    protected void onViewBound(View rootView) {
    }

    /**
     * Receives clicks on tv_left. onRightClick receives clicks on both tv_right and iv_right, and
     * its view argument shows which one was tapped.
     */
    @OnClick
    @Optional
    protected void onLeftClick(View view) {
    }

    @OnClick
    @Optional
    protected void onRightClick(View view) {
    }

    /**
     * Called from onStart once per created view, with a null message. Overriding it lets a page
     * react to the current theme.
     */
    public boolean handleFragmentResult(ThemeAttrs result, String message) {
        return false;
    }

    protected void initViews() {

    }

    /**
     * The main screen offers the back press to its current page first. A page that used it (to
     * close a drawer, say) returns true; the default returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean useCustomTitle() {
        return false;
    }

    protected View getTitleBar() {
        return titleBar;
    }

    protected boolean isPageStopped() {
        return isStopped;
    }

    /**
     * Uses the cached activity-scoped provider, so the pages of one activity share a model of the
     * same class.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return getViewModelProvider().get(modelClass);
    }

    public View getContentView() {
        return contentView;
    }

    public void onNewIntentData(Intent intent) {
    }

    public interface SlideListener {
        void onSlideEnd(float start);

        void onSlide(float progress);
    }
}
