/*
 * Loads pages of one user's non-deleted chat rows for androidx Paging, with row ids as keys. load
 * sends Refresh, Append and Prepend to loadInitial, loadNext and loadPrevious. Those call
 * queryAtOrBefore or queryAtOrAfter on the DAO, then derive the neighbouring keys from the page's
 * first and last ids with prevKeyOf and nextKeyAfter. A Refresh with no key starts at the newest
 * row, found by queryLatestId. Every query runs synchronously inside load, and the continuation is
 * never used.
 */
package aichat2;

import app.model7.ScheduleItem2;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.AiChatHistoryDao;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * Pages one user's chat history rows that are not deleted, keyed by row id. Each page is in
 * ascending id order. Append reads ids at or above its key, and Prepend reads ids at or below its
 * key.
 */
public final class AiChatPagingSource extends PagingSource<Long, ScheduleItem2> {

    private final long userId;

    /**
     * Returned by getRefreshKey; when it is null, a refresh starts from the newest row.
     */
    private final Long startId;

    /**
     * When false, a Refresh loads only rows at or below its key, and that page gets no next key,
     * so no Append follows it.
     */
    private final boolean includeNewer;

    private final AiChatHistoryDao dao;

    public AiChatPagingSource(long userId, Long startId, boolean includeNewer) {
        this.userId = userId;
        this.startId = startId;
        this.includeNewer = includeNewer;
        // The DAO is fetched once, at construction, from the application's DAO session.
        this.dao = WMApplication.getInstance().getDaoSession().getAiChatHistoryDao();
    }

    /**
     * Highest id among the user's non-deleted rows, or null when the user has none.
     */
    private Long queryLatestId() {

       List<ScheduleItem2> list = dao.queryBuilder()
               .where(AiChatHistoryDao.Properties.Deleted.eq(false),
                       AiChatHistoryDao.Properties.UserId.eq(userId))
               .orderDesc(AiChatHistoryDao.Properties.Id)
               .limit(1)
               .list();

        return  list.isEmpty() ? null : list.get(0).getId();
    }

    /**
     * Key for the next Append: the last id plus one, because queryAtOrAfter includes its key. Ids
     * 5..9 give 10; an empty page gives null, which stops appending.
     */
    private  Long nextKeyAfter( List<? extends ScheduleItem2> list) {

        return list.isEmpty() ? null : (Long) CollectionsKt.last(list).getId() + 1;
    }

    /**
     * Key for the next Prepend: the first id minus one, because queryAtOrBefore includes its key.
     * Ids 5..9 give 4; a first id of 1 or less, or an empty page, gives null and stops prepending.
     */
    private  Long prevKeyOf( List<? extends ScheduleItem2> list) {

        return list.isEmpty() ? null : (Long) (CollectionsKt.first(list).getId() > 1 ? CollectionsKt.first(list).getId() - 1 : null);
    }

    private  PagingSource.LoadResult<Long, ScheduleItem2> loadInitial( PagingSource.LoadParams<Long> params) {

            Long startKey = params.getKey();

            // With no key, the refresh starts at the newest row. If the user has no rows, the page
            // is empty and has no key in either direction.
            if (startKey == null) {
                startKey = queryLatestId();
                if (startKey == null) {
                    return new PagingSource.LoadResult.Page<>(CollectionsKt.emptyList(), null, null);
                }
            }

            long key = startKey;

            if (!this.includeNewer) {
                List<ScheduleItem2> list = queryAtOrBefore(key, params.getLoadSize());

                return new PagingSource.LoadResult.Page<>( list, prevKeyOf(list),  null);
            }

            // lower ends at the key and upper starts after it, each holding up to loadSize rows.
            // Joined, they stay in ascending id order and hold at most twice loadSize rows.
            List<ScheduleItem2> lower = queryAtOrBefore(key, params.getLoadSize());
            // Starting at key + 1 keeps the row at key only in lower. With key 50, loadSize 3 and
            // dense ids: lower is 48..50, upper is 51..53, prevKey is 47 and nextKey is 54.
            List<ScheduleItem2> upper = queryAtOrAfter(key + 1, params.getLoadSize());

            List<ScheduleItem2> combined = new ArrayList<>();
            combined.addAll(lower);
            combined.addAll(upper);

            return new PagingSource.LoadResult.Page<>( combined, prevKeyOf(combined), nextKeyAfter(combined));

    }

    private  PagingSource.LoadResult<Long, ScheduleItem2> loadPrevious(PagingSource.LoadParams<Long> params) {

        if (params.getKey() != null) {
            long minKey = (Long) params.getKey();

            // The key is already the first id minus one, so reading at or below it continues just
            // before the current first row without repeating it.
            List<ScheduleItem2> list = queryAtOrBefore(minKey, params.getLoadSize());

            // A prepended page also gets a next key, taken from its own last id.
            return new PagingSource.LoadResult.Page<>(list, prevKeyOf((List) list),  nextKeyAfter(list));
        }

        return new PagingSource.LoadResult.Page<>(CollectionsKt.emptyList(), (Long) null, (Long) null);

    }

    private  PagingSource.LoadResult<Long, ScheduleItem2> loadNext( PagingSource.LoadParams<Long> params) {

        if (params.getKey() != null) {
            // queryAtOrAfter includes maxKey, which nextKeyAfter set to one past the last loaded
            // id.
            long maxKey = (long) params.getKey();

            List<ScheduleItem2> itemsAfter = queryAtOrAfter(maxKey, params.getLoadSize());

            return new PagingSource.LoadResult.Page<>(itemsAfter,  prevKeyOf(itemsAfter), nextKeyAfter(itemsAfter));
        }
        return new PagingSource.LoadResult.Page<>(CollectionsKt.emptyList(),  null, null);

    }

    private  List<ScheduleItem2> queryAtOrAfter(long key, int pageSize) {

        return this.dao.queryBuilder()
                .where(AiChatHistoryDao.Properties.Deleted.eq(false),
                        AiChatHistoryDao.Properties.UserId.eq(userId),
                        AiChatHistoryDao.Properties.Id.ge(key))
                .orderAsc(AiChatHistoryDao.Properties.Id)
                .limit(pageSize)
                .list();

    }

    private  List<ScheduleItem2> queryAtOrBefore(long key, int pageSize) {

        List<ScheduleItem2> dbList = this.dao.queryBuilder()
                .where(AiChatHistoryDao.Properties.Deleted.eq(false),
                        AiChatHistoryDao.Properties.UserId.eq(userId),
                        AiChatHistoryDao.Properties.Id.le(key))
                .orderDesc(AiChatHistoryDao.Properties.Id)
                .limit(pageSize)
                .list();
        // Fetched newest first, returned in ascending id order
        Iterable iterable = dbList;
        Function2 comparator = IdComparator.INSTANCE;
        // sortedWith returns a new list, and compareById lets IdComparator act as the Comparator.
        return CollectionsKt.sortedWith((Iterable) iterable, (o, o1) -> compareById(comparator, o, o1));

    }

    /**
     * Unwraps the Integer returned by the Kotlin function so it can serve as a Comparator result;
     * a null function throws.
     */
    private static final int compareById(Function2 function, Object o0, Object o1) {

        Intrinsics.checkNotNullParameter(function, "$tmp0");

        return ((Number) function.invoke(o0, o1)).intValue();
    }

    @Override
    public  Object load(PagingSource.LoadParams<Long> params, Continuation<? super  PagingSource.LoadResult<Long, ScheduleItem2>> continuation) {

        // Refresh goes to loadInitial, Append to loadNext and Prepend to loadPrevious. Any other
        // params type throws.
        if (params instanceof PagingSource.LoadParams.Refresh) {
            return loadInitial(params);
        }
        if (params instanceof PagingSource.LoadParams.Append) {
            return loadNext(params);
        }
        if (params instanceof PagingSource.LoadParams.Prepend) {
            return loadPrevious(params);
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public Long getRefreshKey(PagingState<Long, ScheduleItem2> state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The state is ignored, so every refresh after invalidation restarts at startId rather
        // than near the visible rows; a null startId means the newest row.
        return startId;
    }
}
