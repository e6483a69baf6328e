/*
 * Main aim list screen: a reorderable list of every aim plus counts of realized and unrealized
 * aims. Both are reloaded whenever the event bus reports an aim added, updated or deleted, while
 * the bus registration lasts from initContent to onDestroy. Dragging rows hands the reordered list
 * to presenter.updateAll to save the new order. The add icon in the title bar opens the add guide
 * screen.
 */
package app.aim2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvenia.AimCountView;
import ralvenia.AimListView;
import ralvenia.AimPresenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aim.adapter.AimAdapter;
import app.aim.drag.AimDragCallback;
import app.aim.holder.AimEntityBox;
import app.aim.holder.AimEntityCarrier;
import app.aim.holder.AimEntityHolder;
import app.goal.theme.BaseToolbarFragment;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimAddGuideActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

public final class AimListFragment2 extends BaseToolbarFragment implements AimListView, AimCountView {

    private RecyclerView aimRecycler;
    private ImageView themeImg;
    private TextView tvAimCount;
    private TextView tvRealizeCount;
    private TextView tvUnrealizedCount;
    private AimAdapter adapter;

    /**
     * Results arrive separately through onListLoaded and onCountsLoaded.
     */
    private final AimPresenter presenter = new AimPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_layout;
    }

    /**
     * Two independent requests; the counts and the list can land in either order through their own
     * callbacks.
     */
    private void loadAimData() {
        presenter.loadCounts();
        presenter.loadAll();
    }

    /**
     * Besides the list, this also sets up the title bar with the add icon that onRightClick
     * handles. The adapter starts empty and is created here, so onListLoaded relies on this having
     * run before any list arrives.
     */
    private void setupRecycler() {
        setTitleTextRes(R.string.discover_main_aim);
        hideRightText();
        showRightIcon(R.drawable.ic_nav_add);
        aimRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new AimAdapter(requireActivity(), new ArrayList<>());
        aimRecycler.setAdapter(adapter);
        // After a drag the callback gets the reordered entities and saves them all at once;
        // Unit.INSTANCE is returned because the callback is a Kotlin function type.
        var callback = new AimDragCallback(
                aimEntities -> {
                    presenter.updateAll(aimEntities);
                    return Unit.INSTANCE;
                }
        );
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(aimRecycler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        ResourceExtKt.registerEventBus(this);
        loadAimData();
        setupRecycler();
    }

    @Override
    public void onListLoaded(@NonNull List<? extends AimEntity> aims) {
        // Replaces the whole adapter content rather than merging, so each reload shows exactly the
        // latest list.
        adapter.replaceItems(aims);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        aimRecycler = findViewByIdNoNull(R.id.aim_recycler);
        themeImg = findViewByIdNoNull(R.id.theme_img);
        tvAimCount = findViewByIdNoNull(R.id.tv_aim_count);
        tvRealizeCount = findViewByIdNoNull(R.id.tv_realize_count);
        tvUnrealizedCount = findViewByIdNoNull(R.id.tv_unrealized_count);
    }

    @Override
    public boolean handleFragmentResult(@NonNull ThemeAttrs themeStyles, String type) {
        // Runs the superclass handling first, then overrides the title bar to transparent and
        // shows the theme's background image, returning the superclass result.
        boolean handled = super.handleFragmentResult(themeStyles, type);
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
        themeImg.setImageResource(themeStyles.getBackgroundImageRes());
        AppUtils.centerCropImage(themeImg);
        return handled;
    }

    @Override
    public void onCountsLoaded(@NonNull Pair<Long, Long> count) {
        // The total is the sum of both parts, first shown as realized and second as unrealized;
        // for example (3, 5) shows 8, 3 and 5.
        tvAimCount.setText(String.valueOf(count.getFirst() + count.getSecond()));
        tvRealizeCount.setText(String.valueOf(count.getFirst()));
        tvUnrealizedCount.setText(String.valueOf(count.getSecond()));
    }

    /**
     * Each of the three aim events triggers a full reload of counts and list instead of patching
     * single rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimDeleteEvent(@NonNull AimEntityBox event) {
        loadAimData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAimAddEvent(@NonNull AimEntityHolder entityHolder) {
        loadAimData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAimUpdateEvent(@NonNull AimEntityCarrier carrier) {
        loadAimData();
    }

    @Override
    protected void onRightClick(@NonNull View view) {
        Context context = requireActivity();
        Intent intent = new Intent(context, AimAddGuideActivity.class);
        Bundle args = null;
        intent.putExtra("fragment_bundle", args);
        context.startActivity(intent);
    }
}
