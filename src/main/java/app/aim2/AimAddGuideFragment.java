/*
 * Presents a guide of preset aims that the user can add with one tap, plus an entry that opens the
 * full aim editor. Tapping a preset runs the aim-count quota check, then inserts a fresh copy
 * through the presenter, which calls back into onInserted to announce the new aim. The custom-add
 * entry runs the same quota check before starting AimEditOrCreateActivity and finishing the host
 * activity. Every quota-check Disposable is collected in a CompositeDisposable that lives from
 * onCreate to onDestroy. initContent uses the views bound in onViewCreated, so it must run after
 * onViewCreated.
 */
package app.aim2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.aim.adapter.AimGuideAdapter;
import app.aim.holder.AimEntityHolder;
import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.goal.cache.DisposableExtensionsKt;
import app.goal.theme.BaseToolbarFragment;
import app.permission.StorageQuotaChecker;
import app.view.util.ResourceExtKt;

import ralvenia.AimInsertView;
import ralvenia.AimPresenter;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimEditOrCreateActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public final class AimAddGuideFragment extends BaseToolbarFragment implements AimInsertView {

    /**
     * Created with this fragment as its view, so insert results come back through onInserted.
     */
    private final AimPresenter presenter = new AimPresenter(this);
    private ConstraintLayout clAdd;
    private RecyclerView recyclerView;
    private CompositeDisposable compositeDisposable;

    // region base

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_add_guide;
    }

    @Override
    public void onInserted(List<? extends AimEntity> aims) {
        // Only the first entity is used, so the list must hold at least one item; an empty list
        // makes get(0) throw. AimEntityHolder is the event that AimListFragment subscribes to, and
        // it reloads its list when it receives it.
        ResourceExtKt.postEvent(new AimEntityHolder(aims.get(0)));
        ToastUtils.showSuccessToast(getActivity(), "添加成功");
        SoundPlayer.getInstance().playColorSelect();
        // A second notification goes through a different bus helper and carries the new aim's id.
        EventBusHelper.postEvent(new ValueEvent(7, 1, aims.get(0).getId(), 0L));
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.discover_aim_guide_add);
        // The custom-add entry goes through onAddClick, which applies the same quota guard as the
        // preset list.
        clAdd.setOnClickListener(this::onAddClick);
        AimGuideAdapter adapter = new AimGuideAdapter(requireActivity(), defaultAims());
        adapter.setOnAddListener((aim) -> {
            // The insert only happens inside the quota callback, so a tap while over quota inserts
            // nothing. A copy is inserted, so the adapter's shared templates are never changed.
            Disposable disposable = StorageQuotaChecker.guardAimCountQuota(this.getActivity(), activity -> {
                getPresenter().insert(copyAim(aim));
                return Unit.INSTANCE;
            });
            // Tracked in compositeDisposable, which onCreate creates.
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
    }

    private void onAddClick(View v) {
        Disposable disposable = StorageQuotaChecker.guardAimCountQuota(this.getActivity(), activity -> {
            Intent intent = new Intent(requireActivity(), AimEditOrCreateActivity.class);
            // The cast selects the Bundle overload, so the extra key is present with a null value.
            intent.putExtra("fragment_bundle", (Bundle) null);
            requireActivity().startActivity(intent);
            // getActivity returns null once the fragment is detached, so finish is skipped in that
            // case.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return Unit.INSTANCE;
        });
        CompositeDisposable compositeDisposable = this.compositeDisposable;
        DisposableExtensionsKt.addTo(disposable, compositeDisposable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取子视图
        clAdd = (ConstraintLayout) findViewByIdNoNull(R.id.cl_add);
        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        // Disposing drops every tracked quota check. A disposed CompositeDisposable also disposes
        // anything added later, which is why onCreate builds a new one each time.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public final AimPresenter getPresenter() {
        return presenter;
    }

    /**
     * Copies only the template's emoji, text, color and end date, and stamps the current session
     * token, user id and creation time. No id is carried over, so each tap yields a separate
     * entity.
     */
    public final AimEntity copyAim(AimEntity aim) {
        AimEntity newAim = new AimEntity();
        newAim.setEmojiIcon(aim.getEmojiIcon());
        newAim.setContent(aim.getContent());
        newAim.setColorType(aim.getColorType());
        newAim.setEndDate(aim.getEndDate());
        newAim.setSid(UserSession.getAppToken());
        newAim.setCreateTime(new Date());
        newAim.setUser_id(UserSession.getUserIdInt());
        return newAim;
    }

    public final List<AimEntity> defaultAims() {
        // The single Calendar is read by several entries, so every aim that gets an end date
        // shares the same instant.
        Calendar calendar = Calendar.getInstance();
        // End dates fall one year from now.
        calendar.add(Calendar.YEAR, 1);
        List<AimEntity> list = new ArrayList<>();
        AimEntity aimEntity1 = new AimEntity();
        aimEntity1.setEmojiIcon("\ud83c\udfca\u200d\u2642\ufe0f");
        aimEntity1.setContent("锻炼，坚持锻炼身体一年");
        aimEntity1.setColorType(5);
        aimEntity1.setEndDate(calendar.getTime());
        list.add(aimEntity1);
        AimEntity aimEntity2 = new AimEntity();
        aimEntity2.setEmojiIcon("\ud83d\udcaa");
        aimEntity2.setContent("减肥，瘦20斤");
        aimEntity2.setColorType(6);
        aimEntity2.setEndDate(calendar.getTime());
        list.add(aimEntity2);
        AimEntity aimEntity3 = new AimEntity();
        aimEntity3.setEmojiIcon("\ud83d\udcda");
        aimEntity3.setContent("学习，掌握一门外语");
        aimEntity3.setColorType(0);
        // Only the first, second and ninth templates set an end date; the rest leave it unset.
        list.add(aimEntity3);
        AimEntity aimEntity4 = new AimEntity();
        aimEntity4.setEmojiIcon("\u26bd\ufe0f");
        aimEntity4.setContent("足球，去西班牙看一场梅西的比赛");
        aimEntity4.setColorType(1);
        list.add(aimEntity4);
        AimEntity aimEntity5 = new AimEntity();
        aimEntity5.setEmojiIcon("\ud83c\udfc0");
        aimEntity5.setContent("NBA，去勇士主场看看库里的表演");
        aimEntity5.setColorType(0);
        list.add(aimEntity5);
        AimEntity aimEntity6 = new AimEntity();
        aimEntity6.setEmojiIcon("\ud83c\udfce");
        aimEntity6.setContent("F1，去现场看一场F1大奖赛");
        aimEntity6.setColorType(5);
        list.add(aimEntity6);
        AimEntity aimEntity7 = new AimEntity();
        aimEntity7.setEmojiIcon("\u270a");
        aimEntity7.setContent("旅行，登长城，当好汉");
        aimEntity7.setColorType(0);
        list.add(aimEntity7);
        AimEntity aimEntity8 = new AimEntity();
        aimEntity8.setEmojiIcon("\ud83c\udfd6");
        aimEntity8.setContent("旅行，打卡马尔代夫的阳光沙滩");
        aimEntity8.setColorType(2);
        list.add(aimEntity8);
        AimEntity aimEntity9 = new AimEntity();
        aimEntity9.setEmojiIcon("\ud83c\udfb9");
        aimEntity9.setContent("音乐，练琴爬格子，坚持到底");
        aimEntity9.setColorType(4);
        aimEntity9.setEndDate(calendar.getTime());
        list.add(aimEntity9);
        return list;
    }
    // endregion
}
