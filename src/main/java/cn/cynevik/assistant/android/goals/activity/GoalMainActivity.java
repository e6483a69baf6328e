/*
 * Shows a GoalMainFragment on a screen that has a side drawer. It forwards each DrawerContract
 * method it implements to the one DrawerController it owns. onCreate connects that controller to
 * the drawer_layout and drawer_container views of activity_goal_main, so the drawer calls rely on
 * onCreate having run. The back key closes an open drawer first and leaves the screen only when
 * the drawer is already closed.
 */
package cn.cynevik.assistant.android.goals.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.cynevik.android.R;

import app.base.SingleFragmentActivity;
import app.drawer.DrawerContract;
import app.drawer.DrawerController;
import app.drawer.FragmentHost;

import app.goal.ui.GoalMainFragment;

public class GoalMainActivity extends SingleFragmentActivity<GoalMainFragment> implements DrawerContract {

  /**
   * Created with the activity and kept for its lifetime; it holds all the drawer state that the
   * methods below read and change.
   */
  private final DrawerController drawerController = new DrawerController();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_goal_main;
  }

  @Override
  protected GoalMainFragment createFragment(Intent intent) {
    return new GoalMainFragment();
  }

  @Override
  public void onBackPressed() {
    // Handling back this way means one press closes the drawer. The screen closes only on a press
    // made while the drawer is shut.
    if (drawerController.isDrawerOpen()) {
      drawerController.closeDrawer();
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The drawer views are looked up only after super.onCreate has returned.
    super.onCreate(savedInstanceState);
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    View drawerContainer = findViewById(R.id.drawer_container);
    // The controller gets the drawer, its container and the support FragmentManager, and the last
    // argument is passed as null.
    drawerController.init(drawerLayout, drawerContainer, getSupportFragmentManager(), null);
  }

  @Override
  public void closeDrawer() {
    drawerController.closeDrawer();
  }

  @Override
  public void setFragmentHost(FragmentHost host) {
    // Passes the host to the controller's handleFragment.
    drawerController.handleFragment(host);
  }

  @Override
  public void setFragmentFactory(DrawerContract.FragmentFactory factory) {
    // Passes the factory to the controller's showFragment.
    drawerController.showFragment(factory);
  }

  @Override
  public boolean isDrawerOpen() {
    return drawerController.isDrawerOpen();
  }

  @Override
  public void openDrawer() {
    drawerController.openDrawer();
  }

  @Override
  public void addOpenedListener(DrawerContract.DrawerOpenedListener listener) {
    // Passes the listener to the controller's setOnOpenedListener.
    drawerController.setOnOpenedListener(listener);
  }

}
