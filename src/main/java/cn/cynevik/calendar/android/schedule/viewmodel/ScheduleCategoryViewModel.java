/*
 * Loads the current user's schedule categories into a LiveData list and hands create, update,
 * merge, delete and reorder requests to a repository on the RxJava io scheduler. The list is
 * reloaded when an event-bus category change arrives, unless the event carries this instance's tag
 * and is not marked as affecting all categories, and also when a sync reports success. The
 * instance registers with the bus in its constructor and unregisters in onCleared. Write
 * operations are fire-and-forget: their results are not observed here, so the list refreshes only
 * through events or an explicit loadCategories.
 */
package cn.cynevik.calendar.android.schedule.viewmodel;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import account.AccountManager;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import cn.cynevik.assistant.android.main.WMApplication;

import entity.ScheduleCategoryEntity;

import app.schedule.event.CategoryEvent;

import app.util.EventBusHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import repository.CategoryUtils;
import repository.ScheduleCategoryRepository;

import app.state.CheckFlag;

public final class ScheduleCategoryViewModel extends ViewModel {

    private final ScheduleCategoryRepository repository;

    /**
     * Passed with save and update and compared against the tag of incoming CategoryEvents.
     */
    private String tag = "";
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories;
    /**
     * The single in-flight load subscription, replaced on each loadCategories.
     */
    private Disposable disposable;
    /**
     * Makes initTag take effect only once.
     */
    private boolean tagLocked;

    static {
        new Companion();
    }

    /**
     * The list starts as an empty list, not null, so observers and reorderCategories have a value
     * before the first load finishes; bus registration comes last.
     */
    public ScheduleCategoryViewModel() {
        repository = new ScheduleCategoryRepository(WMApplication.getApp(), WMApplication.getApp().getDaoSession());
        categories = new MutableLiveData<>();
        categories.setValue(new ArrayList<>());
        loadCategories();
        EventBusHelper.register(this);
    }


    /**
     * Ascending by sortOrder: orders 3 and 7 give -4, so the order-3 category comes first.
     */
    private static int compareByOrder(ScheduleCategoryEntity t1, ScheduleCategoryEntity t2) {
        return t1.getSortOrder() - t2.getSortOrder();
    }

    /**
     * The user id is read from AccountManager when the method is called, and the order is applied
     * through CategoryUtils rather than set directly.
     */
    public void addCategory(@NonNull String name, int order) {
        ScheduleCategoryEntity category = new ScheduleCategoryEntity();
        category.setName(name);
        CategoryUtils.setOrder(category, order);
        category.setUserId(AccountManager.getUserId());
        repository.insert(category)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public void deleteCategory(@NonNull ScheduleCategoryEntity scheduleCategoryEntity) {
        repository.delete(scheduleCategoryEntity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public void mergeCategory(@NonNull ScheduleCategoryEntity target, @NonNull ScheduleCategoryEntity mergeTo) {
        repository.merge(target, mergeTo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public LiveData<List<ScheduleCategoryEntity>> getCategories() {
        return categories;
    }

    @SuppressLint("CheckResult")
    public void saveCategory(@NonNull ScheduleCategoryEntity scheduleCategoryEntity) {
        // Carrying the tag lets this instance's change handler skip events that repeat its own
        // save.
        repository.save(scheduleCategoryEntity, tag)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public void initTag(@NonNull String tag) {
        if (tagLocked) return;
        tagLocked = true;
        this.tag = tag;
    }

    /**
     * Disposing the previous subscription stops an older, slower load from overwriting a newer
     * result; observing on the main thread makes setValue legal in postCategories.
     */
    public void loadCategories() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = repository.load(AccountManager.getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::postCategories);
    }

    private void postCategories(List<ScheduleCategoryEntity> list) {
        categories.setValue(list);
    }

    /**
     * Unregistering stops the event bus from calling into this model after it is cleared.
     */
    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleCategoryChangeEvent(@NonNull CategoryEvent event) {
        // Reload unless the change carries this model's own tag and does not affect all categories
        if (event.isAll()
                || !Objects.equals(event.getTag(), tag)) {
            loadCategories();
        }
    }

    /**
     * Failed syncs leave the current list in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleCategorySyncResultEvent(@NonNull CheckFlag event) {
        if (event.isSuccess()) {
            loadCategories();
        }
    }

    @SuppressLint("CheckResult")
    public void updateCategory(@NonNull ScheduleCategoryEntity scheduleCategoryEntity) {
        repository.update(scheduleCategoryEntity, tag)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public void removeCategory(@NonNull ScheduleCategoryEntity scheduleCategoryEntity) {
        repository.remove(scheduleCategoryEntity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Each current entity takes the order from the pair whose entity has an equal id, and entities
     * without a pair keep their order. Example: list [A(1), B(2)] with pairs (B,0) and (A,1) gives
     * B order 0 and A order 1, published as [B, A]. Returns without change if the list is null.
     */
    public void reorderCategories(@NonNull List<? extends Pair<? extends ScheduleCategoryEntity, Integer>> newOrderList) {
        List<ScheduleCategoryEntity> data = categories.getValue();
        if (data == null) return;
        for (ScheduleCategoryEntity entity : data) {
            Pair<? extends ScheduleCategoryEntity, Integer> pair = null;
            for (Pair<? extends ScheduleCategoryEntity, Integer> candidate : newOrderList) {
                if (Objects.equals(entity.getId(), candidate.getFirst().getId())) {
                    pair = candidate;
                    break;
                }
            }
            if (pair != null) {
                entity.setSortOrder(pair.getSecond());
            }
        }
        // sortedWith builds a new list, so observers get a new instance instead of the mutated
        // one.
        categories.setValue(CollectionsKt.sortedWith(CollectionsKt.toMutableList(data), ScheduleCategoryViewModel::compareByOrder));
        // Persists the unsorted list, but it holds the same entity objects, so the new sortOrder
        // values are saved.
        repository.updateOrder(data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public static final class Companion {
        private Companion() {}
    }
}
