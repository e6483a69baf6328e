/*
 * Supplies an endless run of pages, each a RecyclerView whose adapter comes from a ListPagerHost,
 * with one view pool shared by all of them. Four FrameLayout containers are created up front.
 * instantiateItem hands one to a CalendarContainer adapter while any are left, and destroyItem
 * takes it back, either from the holder at adapter position 4 or from the adapter itself. The
 * theme, logo flag and bottom padding are stored so that later pages get them. applyTheme and
 * refreshAdapters reach live pages through the pages map.
 */
package app.calendar.pager;

import cn.cynevik.android.R;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapTopHodlerRecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.calendar2.CalendarContainer;
import app.calendar2.CalendarTheme;
import app.calendar2.DateCallback;

import provider.RefreshableAdapter;


public class ListPagerAdapter extends PagerAdapter {
  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Live list pages keyed by pager position, added in instantiateItem and removed in destroyItem.
   */
  private final androidx.collection.ArrayMap<Integer, SnapTopHodlerRecyclerView> pages = new androidx.collection.ArrayMap<>();
  /**
   * Shared so holders made for one page can be reused when another page is built.
   */
  private RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
  private ArrayList<FrameLayout> activeAdViews = new ArrayList<>();
  private ArrayList<FrameLayout> recycledAdViews = new ArrayList<>();
  private int bottomPadding;
  private ListPagerHost pagerAdapter;
  private CalendarTheme theme;
  private boolean drawLogo;

  public ListPagerAdapter(Context context,
      ListPagerHost pagerAdapter) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.pagerAdapter = pagerAdapter;
    initAdViews();
  }

  private void initAdViews() {
    // Exactly four containers exist; a page built while none are left simply gets no container.
    for (int i = 0; i < 4; i++) {
      FrameLayout container = new FrameLayout(context);
      ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      container.setLayoutParams(lp);
      recycledAdViews.add(container);
      Log.d("AdContainerTest", "container = " + container);
    }
  }

  @Override
  public int getCount() {
    return Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
    SnapTopHodlerRecyclerView remove = pages.remove(position);
    if (remove == null) {
      return;
    }
    RecyclerView.Adapter adapter = remove.getAdapter();
    if (adapter == null) {
      return;
    }
    // When the holder at position 4 is attached, its first child is reclaimed if it is a
    // FrameLayout. Otherwise the container is fetched from the adapter, detached from any parent
    // and returned to the pool.
    RecyclerView.ViewHolder holder = remove.findViewHolderForAdapterPosition(4);
    if (holder == null) {
      if (adapter instanceof CalendarContainer) {
        CalendarContainer containerAdapter = (CalendarContainer) adapter;
        FrameLayout frameLayout = containerAdapter.getContainer();
        if (frameLayout != null) {
          if (frameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
          }
          recycledAdViews.add(frameLayout);
        }
      }
      return;
    }

    ViewGroup group = (ViewGroup) holder.itemView;
    View child = group.getChildAt(0);
    if (child instanceof FrameLayout) {
      group.removeView(child);
      Log.d("AdContainerTest", "recycle = " + child);
      recycledAdViews.add((FrameLayout) child);
    }
  }

  /**
   * Stores the theme and logo flag for later pages and pushes both to every live page.
   */
  public void applyTheme(CalendarTheme themeColors) {
    theme = themeColors;
    drawLogo = themeColors.drawLogo;
    for (SnapTopHodlerRecyclerView recyclerView : pages.values()) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      if (adapter instanceof DateCallback) {
        ((DateCallback) adapter).setOnDateSelected(themeColors);
      }
      recyclerView.setDrawLogo(drawLogo);
    }
  }

  /**
   * Lets each refreshable adapter on a live page decide whether to refresh for today.
   */
  public void refreshAdapters() {
    for (SnapTopHodlerRecyclerView recyclerView : pages.values()) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      if (adapter instanceof RefreshableAdapter) {
        ((RefreshableAdapter) adapter).refreshIfToday();
      }
    }
  }

  @NonNull @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    SnapTopHodlerRecyclerView conv =
        (SnapTopHodlerRecyclerView) inflater.inflate(R.layout.pager_list_item_layout, container, false);
    conv.setDrawLogo(drawLogo);
    conv.setRecycledViewPool(sharedPool);
    // Without a host, the page is still registered and added, but has no adapter.
    if (pagerAdapter != null) {
      RecyclerView.Adapter adapter = pagerAdapter.getPageAdapter();
      if (adapter instanceof DateCallback) {
        if (theme != null) {
          ((DateCallback) adapter).setOnDateSelected(theme);
        }
      }

      if (adapter instanceof CalendarContainer) {
        CalendarContainer calendarHost = (CalendarContainer) adapter;
        if (recycledAdViews.size() > 0) {
          FrameLayout ad = recycledAdViews.remove(0);
          calendarHost.setContainer(ad);
        }
      }

      conv.setAdapter(adapter);
      conv.setClipToPadding(false);
      // Bottom padding with clipping off lets the last items scroll clear of whatever overlays the
      // bottom edge.
      conv.setPadding(conv.getPaddingLeft(), conv.getPaddingTop(), conv.getPaddingRight(), bottomPadding);
      conv.setClipToPadding(false);
    }

    // The page goes into the map before onPageBound runs, so the host can already find it through
    // getRecyclerView.
    pages.put(position, conv);
    if (pagerAdapter != null) {
      pagerAdapter.onPageBound();
    }
    container.addView(conv);
    return conv;
  }

  public RecyclerView getRecyclerView(int viewPagerPosition) {
    return pages.get(viewPagerPosition);
  }

  public interface ListPagerHost {
    void onPageBound();

    RecyclerView.Adapter getPageAdapter();
  }

  public androidx.collection.ArrayMap<Integer, SnapTopHodlerRecyclerView> getPages() {
    return pages;
  }

  /**
   * Read only in instantiateItem, so it affects pages built after this call.
   */
  public void setBottomPadding(int padding) {
    this.bottomPadding = padding;
  }
}
