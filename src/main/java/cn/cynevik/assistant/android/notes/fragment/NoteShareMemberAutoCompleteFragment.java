/*
 * Shows member suggestions as the user types. The host passes text to search, which drops any
 * running lookup and starts a new stream. That stream runs the member query and the deduper on an
 * IO thread, then hands the list to the adapter on the main thread. A tap on a suggestion and each
 * new result count are reported through the Listener. The view setup depends on order:
 * onViewCreated stores the RecyclerView, and onActivityCreated then builds the adapter and binds
 * it to that view.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.note.adapter.NoteMemberAdapter;
import app.language.ThemeAttrs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import kotlin.Unit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.List;

/**
 * Hosts a list of member suggestions and leaves it to an optional Listener to act on picks and
 * counts.
 */
public final class NoteShareMemberAutoCompleteFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private NoteMemberAdapter adapter;
    private Listener listener;
    /**
     * Holds the one live search subscription. It is replaced on each search and disposed before
     * the next one and in onDestroyView.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_share_member_auto_complete;
    }

    /**
     * Disposing here keeps a late result from reaching the adapter and listener after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * The view is cached here because onActivityCreated, which runs later, binds the adapter to
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "findViewByIdNoNull(...)");
        this.recyclerView = recyclerView;
    }

    public final void search(String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        // Empty text starts no query, so the previous suggestions and count stay as they were.
        if (text.length() > 0) {
            searchMembers(text);
        }
    }

    /**
     * Creates the adapter and sets its avatar placeholder from the theme. It binds the adapter to
     * the cached RecyclerView and throws if onViewCreated has not stored one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NoteMemberAdapter();
        NoteMemberAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setAvatarPlaceholder(ThemeAttrs.getPersonalAvatarRes(getActivity()));
        }
        BaseQuickAdapter adapterBase = adapter;
        if (adapterBase != null) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
                recyclerView = null;
            }
            adapterBase.bindToRecyclerView((androidx.recyclerview.widget.RecyclerView) recyclerView);
        }
        NoteMemberAdapter noteMemberAdapter = this.adapter;
        if (noteMemberAdapter != null) {
            // A tap is passed to the listener that is current at tap time; when no listener is
            // set, the tap is ignored.
            noteMemberAdapter.setOnMemberClickListener(new Function1<NoteMemberEntity, Unit>() {
                @Override
                public Unit invoke(NoteMemberEntity noteMemberEntity) {
                    onMemberClick(noteMemberEntity);
                    return Unit.INSTANCE;
                }

                public final void onMemberClick(NoteMemberEntity entity) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "it");
                    Listener listener = NoteShareMemberAutoCompleteFragment.this.getListener();
                    if (listener != null) {
                        listener.onMemberPicked(entity);
                    }
                }
            });
        }
    }

    /**
     * Disposing first means only the newest query can deliver results. For example, typing "a" and
     * then "ab" cancels the "a" stream, so a slow "a" result cannot overwrite the "ab" result.
     */
    private final void searchMembers(String query) {
        if (disposable != null) {
            disposable.dispose();
        }
        Observable source = Observable.just(query);
        final Function1 memberQuery = new MemberQuery(query);
        // The query and the dedupe both run on the IO scheduler, and observeOn moves delivery to
        // the main thread so the adapter is touched only there.
        Observable observable = source.map(obj -> invokeQuery(memberQuery, obj))
                .map(obj -> invokeDistinct(MemberDeduper.instance, obj))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Shows the matching members and reports how many were found
        final class ResultHandler extends Lambda implements Function1 {
            /**
             * Replaces the adapter's data with the deduped list and reports its size. For example,
             * three distinct members give onCountChanged(3), and an empty result gives 0.
             */
            public final void showResults(List<? extends NoteMemberEntity> list) {
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
                }
                BaseQuickAdapter memberAdapter = adapter;
                if (memberAdapter != null) {
                    memberAdapter.replaceData((Collection) list);
                }
                Listener listener = getListener();
                if (listener != null) {
                    listener.onCountChanged(list.size());
                }
            }

            ResultHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                showResults((List) o);
                return Unit.INSTANCE;
            }
        }

        final Function1 resultHandler = new ResultHandler();
        Consumer consumer = obj -> invokeResult(resultHandler, obj);
        final Function1 errorLogger = ErrorLogger.instance;
        // On an error the throwable is only logged, so the adapter and the count keep their
        // previous values.
        this.disposable = observable.subscribe(consumer, obj -> invokeError(errorLogger, obj));
    }

    /**
     * Adapts a Kotlin Function1 into the RxJava map call; the same pattern repeats in the three
     * helpers below.
     */
    private static final List invokeQuery(Function1 function1, Object p0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
        return (List) function1.invoke(p0);
    }

    private static final List invokeDistinct(Function1 function1, Object p0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
        return (List) function1.invoke(p0);
    }

    private static final void invokeResult(Function1 function1, Object p0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(p0);
    }

    private static final void invokeError(Function1 function1, Object p0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(p0);
    }

    public final Listener getListener() {
        return listener;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive the tapped member and the number of suggestions after
     * each completed search.
     */
    public interface Listener {
        void onMemberPicked(NoteMemberEntity member);

        void onCountChanged(int count);
    }
}
