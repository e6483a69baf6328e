package cn.cynevik.calendar.android.reminder.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;

import app.file.util.ViewHeightUtil;

import app.home2.HomeTabBinder;

import app.home2.HomeTabHost;

import app.viewmodel2.CountViewModel;

import app.language.ThemeAttrs;

import nav.tab.HomeCreateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.DividerDecoration;

import app.util.AppUtils;

import app.util.EventBusHelper;

/**
 * Home-tab variant of the reminder list. It adds a theme background, avatar and login views, an
 * unread dot, and a bottom spacer sized from CountViewModel.
 */
public class ReminderHomeFragment extends HomeReminderFragment implements HomeTabHost {

  private ImageView themeBgImage;
  private View leftIconView;
  private View avatarLayout;
  private ImageView avatarImage;
  private View messageRedDot;
  private View bottomPaddingView;

  private CountViewModel viewModel;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_reminder_list;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitleTextRes(R.string.reminder_main_title);
    showRightIcon(R.drawable.ic_nav_add);
    // fragment_reminder_list is shared with ReminderListFragment, but these views are looked up
    // only here, so the layout must contain them.
    leftIconView = requireViewInContent(R.id.iv_left);
    avatarLayout = requireViewInContent(R.id.fl_user_avatar);
    avatarImage = (ImageView) requireViewInContent(R.id.iv_user_avatar);
    themeBgImage = (ImageView) requireViewInContent(R.id.iv_theme_bg);
    messageRedDot = requireViewInContent(R.id.message_red_dot);
    bottomPaddingView = requireViewInContent(R.id.bottom_padding);
  }

  @Override
  public boolean handleFragmentResult(ThemeAttrs themeAttrs, String event) {
    // GONE rather than INVISIBLE, so a theme without a background leaves no empty space.
    if (themeAttrs.hasThemeImage()) {
      themeBgImage.setVisibility(View.VISIBLE);
      themeBgImage.setImageResource(themeAttrs.getBackgroundImageRes());
    } else {
      themeBgImage.setVisibility(View.GONE);
    }
    if (mRecyclerView != null) {
      DividerDecoration decoration = (DividerDecoration) mRecyclerView.getItemDecorationAt(0);
      Drawable drawable = getResources().getDrawable(themeAttrs.getReminderListCardLineRes());
      decoration.setDivider(drawable);
    }
    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registered here and unregistered in onDestroyView; keep the two calls paired.
    EventBusHelper.registerSafely(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // viewModel must be assigned before observeUser runs, because observeBottomPadding
    // dereferences it.
    viewModel = CountViewModel.obtain(requireActivity());
    getViewLifecycleOwnerLiveData().observe(this, this::observeUser);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBusHelper.unregisterSafely(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHomeCreateEvent(HomeCreateEvent event) {
    throw null;
  }

  private void observeUser(LifecycleOwner lifecycleOwner) {
    observeBottomPadding(lifecycleOwner);
    new HomeTabBinder().bind(this, lifecycleOwner);
  }

  private void observeBottomPadding(LifecycleOwner owner) {
    viewModel.getSecondCount().observe(owner, this::applyBottomPadding);
  }

  private void applyBottomPadding(Integer paddingBottom) {
    Resources resources = getResources();
    // The spacer height is the tab height plus the observed count. For example, a 56 px tab_height
    // and a count of 24 give 80 px.
    int height =
        resources.getDimensionPixelOffset(R.dimen.tab_height) + paddingBottom.intValue();
    ViewHeightUtil.setHeight(bottomPaddingView, height);
  }

  @Override
  protected void onRightClick(View view) {
    AppUtils.launchActivity(getActivity(), ReminderAddGuideActivity.class);
  }

  /*
    Tab host
  */

  @Override
  public View getTabView() {
    return avatarLayout;
  }

  @Override
  public ImageView getAvatarView() {
    return avatarImage;
  }

  @Override
  public TextView getNameView() {
    // This tab has no name view, so callers receive null.
    return null;
  }

  /**
   * avatarLayout serves as both the tab view and the login view.
   */
  @Override
  public View getLoginView() {
    return avatarLayout;
  }

  @Override
  public View getUnreadView() {
    return messageRedDot;
  }

  @Override
  public View getHideView() {
    return leftIconView;
  }

  @Override
  public boolean isHomeSelected() {
    return HomeTabBinder.isHomeTab(this);
  }

  public static ReminderHomeFragment newInstance(boolean isHomeTab) {
    ReminderHomeFragment fragment = new ReminderHomeFragment();
    // The flag is stored through HomeTabBinder and read back by isHomeSelected.
    HomeTabBinder.setHomeTab(isHomeTab, fragment);
    return fragment;
  }
}
