/*
 * Exercises the plan and to-do screens under Robolectric against the application's DAO session.
 * Helpers insert plain plans, and repeating plans together with their templets. Other helpers
 * build each next screen from the intent the previous one fired, lay out recycler views at a fixed
 * 1080 by 1920 so their rows exist, and send taps and swipes. Each test then uses until to wait
 * for the database or the views to reach the expected state, or it checks which activity was
 * started next. One test registers the test object on the default EventBus to collect the limit
 * prompt's dismiss events, and unregisters it in finally.
 */
package cn.cynevik.calendar.android.plan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.limit.VipLimitFragment;
import app.home2.HomeTab;
import app.menu.BottomListDialogFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.plan.component.CommonSettingView;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.assistant.android.widget.TabView;
import event.CategoryMoveEvent;
import login.LogoutEvent;
import plan.adapter.MoveCateAdapter;
import plan.adapter.PlanCategoryAdapter;
import plan.adapter.PlanListAdapter;
import plan.ui.PlanFragment;
import plan.ui.SingleTypePlanFragment;

/** Plans and todos: lists and search read the DB; add, edit, archive, categories and picks write it or come back to the form; menus and the level picker act; the free tier stops at 50. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Every read and write goes through the application singleton's DAO session, the same one the
     * screens under test use.
     */
    private static PlanEntityDao plans() {
        return WMApplication.getInstance().getDaoSession().getPlanEntityDao();
    }

    private static PlanEntity savedPlan(String content) {
        // Defaults to the inbox category with the plan not done.
        return savedPlan(content, PlanCateIds.ID_COLLECT_BOX, false);
    }

    private static PlanEntity savedPlan(String content, long categoryId, boolean done) {
        PlanEntity plan = new PlanEntity();
        plan.setContent(content);
        plan.setCategoryId(categoryId);
        plan.setCreateTime(new Date());
        plan.setDone(done);
        plan.setFinishTime(new Date());
        plans().insert(plan);
        return plan;
    }

    /** A to-do that repeats (repeat mode 1), saved with its templet. */
    private static PlanEntity savedRepeatingPlan(String content) {
        PlanEntity plan = new PlanEntity();
        plan.setContent(content);
        plan.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
        plan.setCreateTime(new Date());
        // The templet is made from the plan and inserted first, so its id can be stored on the
        // plan before the plan row itself is written.
        plan.setRepeatMode(1);
        PlanTempletEntity templet = plan.toTempletEntity();
        WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao().insert(templet);
        plan.setTempletId(templet.getId());
        plans().insert(plan);
        return plan;
    }

    /** Taps the named category on the category pick screen, once its list has come. */
    private static void pickCategory(FragmentActivity pick, String name) throws InterruptedException {
        RecyclerView list = pick.findViewById(R.id.recycler);
        // The adapter is read and cast only after the wait, once the category list has been given
        // one.
        assertTrue(until(() -> list.getAdapter() != null));
        List<PlanCategory> shown = ((MoveCateAdapter) list.getAdapter()).getCategories();
        // Steps through the rows until the name matches. A name that is not listed runs past the
        // end and throws an index error.
        int row = 0;
        while (!name.equals(shown.get(row).getName())) row++;
        clickRow(list, row);
    }

    private static FragmentActivity openNext(FragmentActivity from, Class<? extends FragmentActivity> screen) {
        // Builds the screen from the intent that from started and takes it through setup(). If
        // from started nothing, the intent passed in is null.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static boolean savesContent(String content) {
        // True only for exactly one matching row, so a duplicate save also fails the check.
        return plans().queryBuilder().where(PlanEntityDao.Properties.Content.eq(content)).count() == 1;
    }

    /**
     * Searches depth-first through child fragment managers. A SingleTypePlanFragment whose
     * user-visible hint is false is passed over, so the first visible one is returned, or null if
     * none is.
     */
    private static SingleTypePlanFragment shownList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SingleTypePlanFragment && fragment.getUserVisibleHint()) return (SingleTypePlanFragment) fragment;
            SingleTypePlanFragment inner = shownList(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Opens the inbox's list screen and waits until it lists the given number of plans. */
    private static FragmentActivity openInbox(int plans) throws Exception {
        // The inbox category id is passed as a primitive long extra, together with the title 收集箱.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanListActivity.class)
                .putExtra("cate_id", PlanCateIds.ID_COLLECT_BOX.longValue()).putExtra("cate_title", "收集箱");
        FragmentActivity activity = Robolectric.buildActivity(PlanListActivity.class, intent).setup().get();
        // The count is checked inside the wait, not once, so the list fragment can still be
        // appearing and filling when the check starts.
        assertTrue(until(() -> {
            SingleTypePlanFragment list = shownList(activity.getSupportFragmentManager());
            return list != null && list.getAdapter().getItemCount() == plans;
        }));
        return activity;
    }

    @Test
    public void listShowsThePlansOfItsCategoryAndOpensOne() throws Exception {
        savedPlan("买牛奶");
        FragmentActivity activity = openInbox(1);
        RecyclerView rows = shownList(activity.getSupportFragmentManager()).getView().findViewById(R.id.arrangement_recycler);
        // Laying the list out gives it view holders that can be found by adapter position.
        layOut(rows);
        ((PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0)).getContentRoot().performClick();
        // Clicking the row's content records an intent to the detail screen, which openNext then
        // builds.
        FragmentActivity detail = openNext(activity, PlanDetailActivity2.class);
        assertTrue(until(() -> "买牛奶".equals(((EditText) detail.findViewById(R.id.et_content)).getText().toString())));
    }

    /** A to-do put at the top (as pinning does) while the list still scrolls shows in the top row once it stops. */
    @Test
    public void planAddedWhileTheListScrollsShowsInItsRow() throws Exception {
        savedPlan("买牛奶");
        savedPlan("写周报");
        FragmentActivity activity = openInbox(2);
        SingleTypePlanFragment list = shownList(activity.getSupportFragmentManager());
        RecyclerView rows = list.getView().findViewById(R.id.arrangement_recycler);
        layOut(rows);
        // A smooth scroll is started, and the pinned to-do is added at position 0 while that
        // scroll is still running.
        rows.smoothScrollBy(0, 100);
        PlanEntity pinned = new PlanEntity();
        pinned.setContent("交房租");
        list.getAdapter().addItem(pinned, true, 0);
        // The scroll is then stopped, pending main-looper work is run and the list is laid out
        // again. After that the top row must show the newly added content.
        rows.stopScroll();
        ShadowLooper.idleMainLooper();
        layOut(rows);
        assertEquals("交房租", ((PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0)).getContentView().getText().toString());
    }

    /** A row that showed a done to-do, bound again to an open one with a reminder time, lays out the open row's four-button menu. */
    @Test
    public void rowOfADoneToDoReboundToATimedOneShowsItsFullMenu() throws Exception {
        savedPlan("旧计划", PlanCateIds.ID_COLLECT_BOX, true);
        FragmentActivity activity = openInbox(1);
        SingleTypePlanFragment list = shownList(activity.getSupportFragmentManager());
        RecyclerView rows = list.getView().findViewById(R.id.arrangement_recycler);
        layOut(rows);
        PlanListAdapter.PlanViewHolder row = (PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0);
        PlanEntity timed = new PlanEntity();
        timed.setContent("交房租");
        // Set one hour after now, so the reminder time lies in the future.
        timed.setNotifyTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        // The holder that showed the done plan is rebound in place to the timed plan, without a
        // new layout pass.
        list.getAdapter().getItems().set(0, timed);
        list.getAdapter().bindViewHolder(row, 0);
        // 208dp converted to pixels; at density 3, for example, this is 624.
        int menuWidth = (int) (208 * activity.getResources().getDisplayMetrics().density);
        assertEquals(View.VISIBLE, row.getTopButton().getVisibility());
        // Both the delete root's left margin and the confirm view's width must equal that menu
        // width once the row is rebound.
        assertEquals(menuWidth, ((FrameLayout.LayoutParams) row.getDeleteRoot().getLayoutParams()).leftMargin);
        assertEquals(menuWidth, row.getConfirmDeleteView().getLayoutParams().width);
    }

    /** A row swiped open shows 确认删除 over its menu after a tap on its delete button, and a tap on that deletes the to-do. */
    @Test
    public void toDoSwipedOpenIsDeletedByItsConfirm() throws Exception {
        PlanEntity plan = savedPlan("买牛奶");
        FragmentActivity activity = openInbox(1);
        RecyclerView rows = shownList(activity.getSupportFragmentManager()).getView().findViewById(R.id.arrangement_recycler);
        layOut(rows);
        PlanListAdapter.PlanViewHolder row = (PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Every touch is sent at the vertical middle of the first row.
        int y = row.itemView.getHeight() / 2;
        long start = SystemClock.uptimeMillis();
        // A down at x 1000 is followed by fourteen moves, 50px apart at 20ms steps, from 950 to
        // 300. The up comes at x 300 after 400ms, giving a 700px drag to the left.
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 950, t = 20; x >= 300; x -= 50, t += 20) {
            rows.dispatchTouchEvent(MotionEvent.obtain(start, start + t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, 300, y, 0));
        // Runs 400ms of main-looper time so the work the swipe posted can finish before the row is
        // laid out again.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        layOut(rows);
        tapAt(rows, row.getDeleteButton());
        layOut(rows);
        TextView confirm = row.getConfirmDeleteView();
        int[] at = new int[2];
        // The window position is read after the layout, so the check below sees where the confirm
        // view actually ended up.
        confirm.getLocationInWindow(at);
        // The confirm covers the open menu, from its 1dp margin on.
        assertTrue(confirm.isShown() && at[0] > 0 && at[0] < row.itemView.getWidth() && confirm.getWidth() > 0);
        tapAt(rows, confirm);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The row is expected to stay in the table with IsDelete set to true, not to be removed.
        assertTrue(until(() -> plans().queryBuilder().where(PlanEntityDao.Properties.Id.eq(plan.getId()), PlanEntityDao.Properties.IsDelete.eq(true)).count() == 1));
    }

    /** Taps the list where the view shows on screen. */
    private static void tapAt(RecyclerView list, View view) {
        // Converts the view's window position into the list's own coordinates and aims at the
        // view's centre. For example, a 100px-wide view at window x 700, in a list at window x 0,
        // is tapped at x 750.
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down at the same point 50ms later, so the gesture reads as a tap and
        // not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper so that anything the click posted has run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** Taking the adapter off the list leaves the window's other posts, such as a done tap's delayed save, to run. */
    @Test
    public void doneTapIsSavedWhenTheListLetsGoOfItsAdapter() throws Exception {
        savedPlan("买牛奶");
        FragmentActivity activity = openInbox(1);
        RecyclerView rows = shownList(activity.getSupportFragmentManager()).getView().findViewById(R.id.arrangement_recycler);
        layOut(rows);
        ((PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0)).getDoneCheckBox().performClick();
        // The adapter is removed right after the done tap. After 300ms of main-looper time the
        // done flag must still have reached the database.
        rows.setAdapter(null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(until(() -> plans().queryBuilder().where(PlanEntityDao.Properties.Content.eq("买牛奶"), PlanEntityDao.Properties.Done.eq(true)).count() == 1));
    }

    /** In edit mode, a select tap on a row while a reload waits for layout selects nothing, and the batch done after it finds no bad row. */
    @Test
    public void selectTapDuringAReloadLeavesTheBatchDoneNothingToMark() throws Exception {
        savedPlan("买牛奶");
        FragmentActivity activity = openInbox(1);
        SingleTypePlanFragment list = shownList(activity.getSupportFragmentManager());
        RecyclerView rows = list.getView().findViewById(R.id.arrangement_recycler);
        // Edit mode is switched on before layout, so the rows are bound with their select boxes.
        list.getAdapter().toggleEditMode();
        layOut(rows);
        PlanListAdapter.PlanViewHolder row = (PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0);
        // notifyDataSetChanged leaves a reload waiting for the next layout, and the select box is
        // clicked on the old holder while that reload is pending.
        list.getAdapter().notifyDataSetChanged();
        row.getSelectCheckBox().performClick();
        layOut(rows);
        // After the relayout, showAllPlans runs and row 0's select box must be unchecked.
        list.showAllPlans();
        assertFalse(((PlanListAdapter.PlanViewHolder) rows.findViewHolderForAdapterPosition(0)).getSelectCheckBox().isChecked());
    }

    @Test
    public void addSavesThePlan() throws Exception {
        // A bare FragmentActivity serves only as the host whose started intent is then read.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanAddActivity.companion.start(from, null);
        FragmentActivity activity = openNext(from, PlanAddActivity.class);
        ((EditText) activity.findViewById(R.id.et_content)).setText("交房租");
        // tv_right acts as the save action here, as the database check below shows.
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(until(() -> savesContent("交房租")));
    }

    @Test
    public void editSavesTheChangedPlan() throws Exception {
        PlanEntity plan = savedPlan("写周报");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanEditActivity.companion.start(from, plan.getId());
        FragmentActivity activity = openNext(from, PlanEditActivity.class);
        EditText content = activity.findViewById(R.id.et_content);
        // The content is changed only after the form shows the stored text.
        assertTrue(until(() -> "写周报".equals(content.getText().toString())));
        content.setText("写月报");
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(until(() -> savesContent("写月报")));
    }

    @Test
    public void editOfThisAndLaterToDosChangesTheirTemplet() throws Exception {
        PlanEntity plan = savedRepeatingPlan("健身");
        PlanTempletEntityDao templets = WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanEditActivity.companion.start(from, plan.getId());
        FragmentActivity activity = openNext(from, PlanEditActivity.class);
        EditText content = activity.findViewById(R.id.et_content);
        assertTrue(until(() -> "健身".equals(content.getText().toString())));
        content.setText("跑步");
        activity.findViewById(R.id.tv_right).performClick();
        // Running the looper lets the scope picker be added before pickScope looks it up.
        ShadowLooper.idleMainLooper();
        // The scope picker's second row is 修改本次及以后.
        pickScope(activity, 1);
        // The new content must end up on exactly one templet row.
        assertTrue(until(() -> templets.queryBuilder().where(PlanTempletEntityDao.Properties.Content.eq("跑步")).count() == 1));
    }

    @Test
    public void toDoGivenARepeatThenDeletedLosesItsNotices() throws Exception {
        PlanEntity plan = savedPlan("交水费");
        NoticeEntityDao notices = WMApplication.getInstance().getDaoSession().getNoticeEntityDao();
        NoticeEntity notice = new NoticeEntity();
        // Builds a notice for module 4 on the plan's id. Its time is in seconds, one hour ahead:
        // 5,000,000 ms, for example, becomes 5,000 + 3,600 = 8,600.
        notice.setUser_id(plan.getUser_id());
        notice.setModule(4);
        notice.setEventId(plan.getId());
        notice.setNotifyTime(System.currentTimeMillis() / 1000 + 3600);
        notices.insert(notice);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanEditActivity.companion.start(from, plan.getId());
        FragmentActivity activity = openNext(from, PlanEditActivity.class);
        assertTrue(until(() -> "交水费".equals(((EditText) activity.findViewById(R.id.et_content)).getText().toString())));
        // Picking repeat row 1 makes the to-do repeat before it is deleted.
        activity.findViewById(R.id.cs_repeat).performClick();
        clickRow(openNext(activity, PlanRepeatActivity.class).findViewById(R.id.rv_list), 1);
        activity.findViewById(R.id.delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The delete scope's second row is 删除此待办并停止重复.
        pickScope(activity, 1);
        // After the delete, no notice may remain with the plan's id as its EventId.
        assertTrue(until(() -> notices.queryBuilder().where(NoticeEntityDao.Properties.EventId.eq(plan.getId())).count() == 0));
    }

    /** A repeating to-do whose templet is gone, deleted with all its repeats, still closes its screen. */
    @Test
    public void toDoWithAMissingTempletDeletedWithAllRepeatsClosesTheScreen() throws Exception {
        PlanEntity plan = savedRepeatingPlan("健身");
        // Removing every templet leaves the plan holding a templet id that matches no row.
        WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao().deleteAll();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanEditActivity.companion.start(from, plan.getId());
        FragmentActivity activity = openNext(from, PlanEditActivity.class);
        assertTrue(until(() -> "健身".equals(((EditText) activity.findViewById(R.id.et_content)).getText().toString())));
        activity.findViewById(R.id.delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The delete scope's third row is 删除全部重复待办.
        pickScope(activity, 2);
        assertTrue(until(activity::isFinishing));
    }

    @Test
    public void newCategoryIsSaved() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passing null starts the category editor without an existing category id.
        PlanEditCategoryActivity.companion.start(from, null);
        FragmentActivity activity = openNext(from, PlanEditCategoryActivity.class);
        ((EditText) activity.findViewById(R.id.et_cate)).setText("读书");
        activity.findViewById(R.id.tv_right).performClick();
        PlanCategoryDao categories = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();
        assertTrue(until(() -> categories.queryBuilder().where(PlanCategoryDao.Properties.Name.eq("读书")).count() == 1));
    }

    @Test
    public void belongTypeListsTheCategoriesAndOpensANewOne() throws Exception {
        // The category is inserted before the screen is built, so the screen's load has to include
        // it.
        WMApplication.getInstance().getDaoSession().getPlanCategoryDao().insert(new PlanCategory("读书", 0));
        FragmentActivity activity = Robolectric.buildActivity(PlanBelongTypeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(until(() -> {
            for (PlanCategory category : ((PlanCategoryAdapter) list.getAdapter()).getCategories()) {
                if ("读书".equals(category.getName())) return true;
            }
            return false;
        }));
        // The new-category row is expected to start the category editor.
        activity.findViewById(R.id.ct_new_cate).performClick();
        assertEquals(PlanEditCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsASavedPlan() throws Exception {
        savedPlan("买牛奶");
        FragmentActivity activity = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("牛奶");
        RecyclerView results = activity.findViewById(R.id.recycler);
        assertTrue(until(() -> results.getAdapter().getItemCount() == 1));
    }

    @Test
    public void filedListShowsTheFiledPlans() throws Exception {
        // Only the filed, done plan may be listed; the open inbox plan must not appear.
        savedPlan("旧计划", PlanCateIds.ID_FILED_BOX, true);
        savedPlan("新计划");
        FragmentActivity activity = Robolectric.buildActivity(PlanFiledActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
    }

    /** Plans filed while the filed list is open show once the filing settings screen posts its move event. */
    @Test
    public void filedListReloadsOnACategoryMove() throws Exception {
        savedPlan("旧计划", PlanCateIds.ID_FILED_BOX, true);
        FragmentActivity activity = Robolectric.buildActivity(PlanFiledActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        // The second filed plan is written straight to the database after the list has loaded.
        // Only the posted CategoryMoveEvent can then raise the count from 1 to 2.
        savedPlan("新归档", PlanCateIds.ID_FILED_BOX, true);
        EventBus.getDefault().post(new CategoryMoveEvent());
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
    }

    private static void layOut(RecyclerView list) {
        // Measures and lays out at exactly 1080 by 1920, whatever the window size, so the rows get
        // real sizes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the row of the scope picker (which ones to change or delete) that the screen shows. */
    private static void pickScope(FragmentActivity activity, int row) {
        // The picker is found under the empty tag and cast to BottomListDialogFragment. Its rows
        // live in the fragment's dialog, not in the activity's layout.
        BottomListDialogFragment scope = (BottomListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView rows = scope.getDialog().findViewById(R.id.item_recycler);
        layOut(rows);
        // The click goes to tv_item inside the row, not to the row view itself.
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_item).performClick();
    }

    private static void clickRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the looper so the result of the click, such as finishing or returning to the form,
        // has happened before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dailyPlanPickClosesTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(DailyPlanActivity.class).setup().get();
        // Any pick, here row 0, is enough to make the screen finish.
        clickRow(activity.findViewById(R.id.recycler), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatPickedOnItsScreenComesBackToTheAddForm() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanAddActivity.companion.start(from, null);
        FragmentActivity add = openNext(from, PlanAddActivity.class);
        add.findViewById(R.id.cs_repeat).performClick();
        FragmentActivity repeat = openNext(add, PlanRepeatActivity.class);
        clickRow(repeat.findViewById(R.id.rv_list), 1);
        assertTrue(repeat.isFinishing());
        // Index 1 of plan_repeat_item is the label the repeat field must show after row 1 is
        // picked.
        String daily = add.getResources().getStringArray(R.array.plan_repeat_item)[1];
        assertEquals(daily, ((CommonSettingView) add.findViewById(R.id.cs_repeat)).tvSecondTitle.getText().toString());
    }

    private static void pickQuickLevel(FragmentActivity activity, int levelId) {
        activity.findViewById(R.id.ll_quick_toolbar_level).performClick();
        // 300ms of looper time let the level dialog show before it is fetched by its tag,
        // level_dialog.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("level_dialog");
        ((RadioButton) picker.getDialog().findViewById(levelId)).setChecked(true);
        ShadowLooper.idleMainLooper();
    }

    private FragmentActivity openTodo() {
        return Robolectric.buildActivity(TodoMainActivity.class).setup().get();
    }

    private static boolean showsText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // True when any view under view shows the text.
        return !found.isEmpty();
    }

    @Test
    public void toDoSavedOnTheAddScreenIsListed() throws Exception {
        FragmentActivity todo = openTodo();
        PlanAddActivity.companion.start(todo, null);
        FragmentActivity add = openNext(todo, PlanAddActivity.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("交房租");
        add.findViewById(R.id.tv_right).performClick();
        // The add screen saves while the to-do main screen stays open, and that screen's list must
        // then show the new content.
        assertTrue(until(() -> showsText(todo.findViewById(R.id.recycler_view), "交房租")));
    }

    @Test
    public void drawerListsTheCategoriesAndOpensOneUnderItsTitle() throws Exception {
        PlanCategory reading = new PlanCategory("读书", 0);
        WMApplication.getInstance().getDaoSession().getPlanCategoryDao().insert(reading);
        savedPlan("读完三体", reading.getId(), false);
        FragmentActivity todo = openTodo();
        TextView title = todo.findViewById(R.id.today_toolbar_title);
        // With no category chosen yet, the toolbar title is 收集箱.
        assertEquals("收集箱", title.getText().toString());
        DrawerLayout drawerLayout = todo.findViewById(R.id.plan_drawer_layout);
        View drawer = todo.findViewById(R.id.plan_drawer);
        // The drawer is opened without animation, so its list is at once part of the shown views.
        drawerLayout.openDrawer(drawer, false);
        RecyclerView categories = todo.findViewById(R.id.cate_recycler);
        assertTrue(until(() -> showsText(categories, "读书")));
        ArrayList<View> name = new ArrayList<>();
        categories.findViewsWithText(name, "读书", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the list row that contains the matching text view, not the text view itself.
        categories.findContainingItemView(name.get(0)).performClick();
        drawerLayout.closeDrawer(drawer, false);
        assertTrue(until(() -> showsText(todo.findViewById(R.id.recycler_view), "读完三体")));
        // After the pick, the toolbar title changes to the category's name.
        assertEquals("读书", title.getText().toString());
    }

    @Test
    public void toDosReloadedWhileAnotherTabShowsAreListedOnReturn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabView tabs = main.findViewById(R.id.tab_view);
        // The plan tab is shown once so its list view can be fetched and held.
        tabs.setSelectedTabById(HomeTab.PLAN.getCode());
        ShadowLooper.idleMainLooper();
        View list = shownPage(main.getSupportFragmentManager(), PlanFragment.class).getView().findViewById(R.id.recycler_view);
        tabs.setSelectedTabById(HomeTab.NOTE.getCode());
        ShadowLooper.idleMainLooper();
        // A plan is saved and a LogoutEvent posted while the note tab is showing. When the plan
        // tab returns, the held list must show the new plan.
        savedPlan("取快递");
        LogoutEvent.post();
        tabs.setSelectedTabById(HomeTab.PLAN.getCode());
        assertTrue(until(() -> showsText(list, "取快递")));
    }

    private static Fragment shownPage(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Returns the first fragment of the given type, visible or not, searching depth-first.
            if (type.isInstance(fragment)) return fragment;
            Fragment inner = shownPage(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void quickLevelPickerSetsTheToolbarIcon() {
        FragmentActivity activity = openTodo();
        // Picks level1 and then level0, so the icon is checked after a switch back to level0.
        pickQuickLevel(activity, R.id.level1);
        pickQuickLevel(activity, R.id.level0);
        TextView level = activity.findViewById(R.id.tv_quick_toolbar_level);
        // Index 0 of the compound drawables is the left drawable, the slot that must hold the
        // icon.
        assertNotNull(level.getCompoundDrawables()[0]);
    }

    @Test
    public void addMenuEditListEntersTheEditMode() {
        FragmentActivity activity = openTodo();
        View add = activity.findViewById(R.id.ib_add);
        add.performClick();
        // The add button opens a popup window, and the shadow application returns the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this menu, row 1 enters edit mode: the menu closes and the add button is hidden.
        clickRow(menu.getContentView().findViewById(R.id.recycler_view), 1);
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void filedBoxAddMenuEditListEntersTheEditMode() throws Exception {
        FragmentActivity activity = openTodo();
        DrawerLayout drawerLayout = activity.findViewById(R.id.plan_drawer_layout);
        drawerLayout.openDrawer(activity.findViewById(R.id.plan_drawer), false);
        RecyclerView categories = activity.findViewById(R.id.cate_recycler);
        assertTrue(until(() -> showsText(categories, "已归档")));
        ArrayList<View> name = new ArrayList<>();
        categories.findViewsWithText(name, "已归档", View.FIND_VIEWS_WITH_TEXT);
        // Selects the filed box (已归档) in the drawer before opening the add menu.
        categories.findContainingItemView(name.get(0)).performClick();
        View add = activity.findViewById(R.id.ib_add);
        add.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In the filed box's menu, row 0 is the one that enters edit mode.
        clickRow(menu.getContentView().findViewById(R.id.recycler_view), 0);
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void categoryPickedOnItsScreenComesBackToTheAddForm() throws Exception {
        WMApplication.getInstance().getDaoSession().getPlanCategoryDao().insert(new PlanCategory("读书", 0));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanAddActivity.companion.start(from, null);
        FragmentActivity add = openNext(from, PlanAddActivity.class);
        // ll_cate starts the category pick screen, which openNext builds from the recorded intent.
        add.findViewById(R.id.ll_cate).performClick();
        FragmentActivity pick = openNext(add, PlanMoveCategoryActivity.class);
        pickCategory(pick, "读书");
        assertTrue(pick.isFinishing());
        assertEquals("读书", ((TextView) add.findViewById(R.id.tv_cate)).getText().toString());
    }

    @Test
    public void repeatingToDoMovedToACategoryKeepsItsTemplet() throws Exception {
        PlanCategory reading = new PlanCategory("读书", 0);
        WMApplication.getInstance().getDaoSession().getPlanCategoryDao().insert(reading);
        PlanEntity plan = savedRepeatingPlan("健身");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The plan goes in a mutable ArrayList, along with the inbox as the current category.
        PlanMoveCategoryActivity.launcher.start(from, new ArrayList<>(List.of(plan)), PlanCateIds.ID_COLLECT_BOX, false, false, "");
        // On a device the started screen gets its intent, the plans with it, through a parcel.
        Parcel parcel = Parcel.obtain();
        // Once the intent has been written, and read back from position 0, the pick screen gets
        // unparcelled copies of the plans, not the test's own object.
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FragmentActivity pick = Robolectric.buildActivity(PlanMoveCategoryActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        pickCategory(pick, "读书");
        // The moved plan must keep its original templet id in the new category.
        assertTrue(until(() -> plans().queryBuilder().where(PlanEntityDao.Properties.CategoryId.eq(reading.getId()),
                PlanEntityDao.Properties.TempletId.eq(plan.getTempletId())).count() == 1));
    }

    @Test
    public void categoryEditRenamesTheCategory() throws Exception {
        PlanCategoryDao categories = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();
        PlanCategory category = new PlanCategory("读书", 0);
        categories.insert(category);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanEditCategoryActivity.companion.start(from, category.getId());
        FragmentActivity activity = openNext(from, PlanEditCategoryActivity.class);
        EditText name = activity.findViewById(R.id.et_cate);
        // The rename happens only once the field shows the stored name.
        assertTrue(until(() -> "读书".equals(name.getText().toString())));
        name.setText("读好书");
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(until(() -> categories.queryBuilder().where(PlanCategoryDao.Properties.Name.eq("读好书")).count() == 1));
    }

    @Test
    public void freeUserWithFiftyPlansGetsTheLimitPrompt() throws Exception {
        // Fifty stored plans are enough for the add screen to show the prompt tagged plan_limited.
        for (int i = 0; i < 50; i++) savedPlan("plan " + i);
        FragmentActivity activity = Robolectric.buildActivity(PlanAddActivity.class).setup().get();
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("plan_limited") != null));
    }

    /**
     * Filled only while this test object is registered on EventBus.
     */
    private final List<VipLimitFragment.DismissEvent> limitClosed = new ArrayList<>();

    @Subscribe
    public void onLimitClosed(VipLimitFragment.DismissEvent event) {
        limitClosed.add(event);
    }

    @Test
    public void limitPromptStaysThroughRotationAndItsCloseIsPostedOnce() throws Exception {
        for (int i = 0; i < 50; i++) savedPlan("plan " + i);
        ActivityController<PlanAddActivity> screen = Robolectric.buildActivity(PlanAddActivity.class).setup();
        assertTrue(until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("plan_limited") != null));
        // Registration comes after the prompt first shows, so only dismiss events from later steps
        // are counted.
        EventBus.getDefault().register(this);
        try {
            // Recreating the activity must not post a dismiss, and the prompt must be found again
            // under plan_limited on the new instance.
            screen.recreate();
            ShadowLooper.idleMainLooper();
            assertTrue(limitClosed.isEmpty());
            DialogFragment prompt = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("plan_limited");
            // Closing the prompt must post exactly one DismissEvent and finish the add screen.
            prompt.getDialog().findViewById(R.id.iv_close).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, limitClosed.size());
            assertTrue(screen.get().isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void archivedToDoIsCountedInTheDrawer() throws Exception {
        savedPlan("洗车", PlanCateIds.ID_COLLECT_BOX, true);
        // The edit bar shows on the main screen's 待办 page.
        Intent todo = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_tab_id", HomeTab.PLAN.getCode());
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, todo).setup().get();
        // Takes the first PlanFragment in the main screen's manager and uses its view for every
        // later lookup.
        View page = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlanFragment).findFirst().get().getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertTrue(until(() -> showsText(list, "显示已完成")));
        // Tapping 显示已完成 makes the done plan 洗车 appear in the list.
        tapText(list, "显示已完成");
        assertTrue(until(() -> showsText(list, "洗车")));
        page.findViewById(R.id.ib_add).performClick();
        // Row 1 of the add menu enters edit mode, so tapping 洗车 afterwards selects it rather than
        // opening it.
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view), 1);
        tapText(list, "洗车");
        main.findViewById(R.id.iv_edit_more).performClick();
        // The edit menu's second row is 归档.
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view), 1);
        assertTrue(until(() -> plans().queryBuilder().where(PlanEntityDao.Properties.Content.eq("洗车"), PlanEntityDao.Properties.Filed.eq(true)).count() == 1));
        ((DrawerLayout) page.findViewById(R.id.plan_drawer_layout)).openDrawer(page.findViewById(R.id.plan_drawer), false);
        RecyclerView categories = page.findViewById(R.id.cate_recycler);
        // The list is laid out inside the wait, so rows added by a reload exist. The check climbs
        // from the 已归档 text to its row, the direct child of the list, and requires that row to
        // show 1项.
        assertTrue(until(() -> {
            layOut(categories);
            ArrayList<View> filed = new ArrayList<>();
            categories.findViewsWithText(filed, "已归档", View.FIND_VIEWS_WITH_TEXT);
            View row = filed.get(0);
            while (row.getParent() != categories) row = (View) row.getParent();
            return showsText(row, "1项");
        }));
    }

    /** Taps the row, or the button, that shows the text. */
    private static void tapText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View tapped = found.get(0);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        ShadowLooper.idleMainLooper();
    }
}
