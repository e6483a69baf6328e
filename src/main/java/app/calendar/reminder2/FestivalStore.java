/*
 * Holds festival data in two greenDAO tables taken from the application's DAO session: per-year
 * festival rows that the presenter fills from the server, and festival days generated from the
 * lunar calendar. Replace, range query and count work on the first table; generation, time-window
 * query and name search work on the second. Synchronous methods run on the caller's thread, while
 * the two Observable methods build their query only when subscribed, on whatever scheduler the
 * subscriber picks.
 */
package app.calendar.reminder2;

import app.calendar2.FestivalItem;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.FestivalEntityDao;
import cn.cynevik.calendar.android.dao.LocalFestivalEntityDao;

import rx.dao.AsyncDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

import festival.AnniversaryEntity;
import festival.FestivalEntity;

import lunar.LunarCalendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class FestivalStore {
    private final FestivalEntityDao festivalDao;
    private final AsyncDao<FestivalEntity, Long> festivalCache;
    private final LocalFestivalEntityDao localFestivalDao;

    public FestivalStore() {
        festivalDao = WMApplication.getInstance().getDaoSession().getFestivalEntityDao();
        festivalCache = new AsyncDao<>(festivalDao);
        localFestivalDao = WMApplication.getInstance().getDaoSession().getLocalFestivalEntityDao();
    }

    /**
     * Walks every day from 1 January of startYear to the end of endYear in the device's zone, the
     * one the lists show the rows in, and asks the lunar calendar for that day's festivals. A year
     * that already has local rows is skipped whole. Each generated year is inserted in one
     * transaction. Returns true only if at least one year was written; startYear > endYear writes
     * nothing and returns false.
     */
    public boolean generateLocalFestivals(int startYear, int endYear) {
        final Calendar festivalCalendar = Calendar.getInstance();
        // clear() drops the current time of day, so every stored timestamp is local midnight
        // rather than the moment of the call.
        festivalCalendar.clear();
        // Month 0 is January in java.util.Calendar.
        festivalCalendar.set(startYear, 0, 1);

        final List<AnniversaryEntity> insertFestivalEntityList = new ArrayList<>();
        final LunarCalendar lunarCalendar = new LunarCalendar();

        // hasFetchYear turns true at the first year inserted; cacheYear remembers whose row count
        // was checked, so the count query runs once per year instead of once per day.
        boolean hasFetchYear = false;
        int cacheYear = 0;
        int currYear = festivalCalendar.get(Calendar.YEAR);
        // 结束年循环
        while (currYear <= endYear) {
            // 本地库已有该年数据时跳过整年
            if (cacheYear != currYear) {
                long localFestivalCount = localFestivalDao.queryBuilder()
                        .where(LocalFestivalEntityDao.Properties.Year.eq(currYear))
                        .count();
                cacheYear = currYear;
                // Example: startYear 2024, endYear 2025, 2024 already stored: the calendar jumps
                // to 1 January 2025 and startYear follows it, so the insert below waits for the
                // end of 2025 instead of firing on the first 2025 day that has festivals.
                if (localFestivalCount > 0L) {
                    festivalCalendar.add(Calendar.YEAR, 1);
                    currYear = festivalCalendar.get(Calendar.YEAR);
                    startYear = currYear;
                    continue;
                }
            }
            // 生成节假日本地数据
            ArrayList<FestivalItem> festivalArrayList = lunarCalendar.getFestivalItems(currYear,
                    festivalCalendar.get(Calendar.MONTH) + 1, festivalCalendar.get(Calendar.DAY_OF_MONTH));
            if (!festivalArrayList.isEmpty()) {
                for (FestivalItem item : festivalArrayList) {
                    // Each item gets the day's local midnight in seconds; on a device at UTC+8, 1
                    // January 2025 gives 1735660800. The month was passed as 1 to 12.
                    insertFestivalEntityList.add(AnniversaryEntity.fromFestivalItem(item, festivalCalendar.getTimeInMillis() / 1000L));
                }
            }
            // Stepping past 31 December rolls currYear over, which both triggers the per-year
            // insert and ends the loop once it passes endYear.
            festivalCalendar.add(Calendar.DAY_OF_MONTH, 1);
            currYear = festivalCalendar.get(Calendar.YEAR);
            // 每年写入本地库
            if (startYear < currYear && !insertFestivalEntityList.isEmpty()) {
                // Reached only just after crossing into a new year: the finished year's items go
                // in one transaction and the buffer is emptied for the next year.
                localFestivalDao.insertInTx(insertFestivalEntityList);
                insertFestivalEntityList.clear();
                startYear = currYear;
                hasFetchYear = true;
            }
        }
        return hasFetchYear;
    }

    public void replaceFestivals(int year, List<FestivalEntity> festivals) {
        // Deletes in SQL without detaching already loaded entities from the DAO's identity scope;
        // the delete and the insert are separate statements, not one transaction.
        festivalDao.queryBuilder()
                .where(FestivalEntityDao.Properties.Year.eq(year))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        festivalDao.insertInTx(festivals);
    }

    public List<FestivalEntity> queryFestivals(int minYear, int maxYear) {
        // Both year bounds are inclusive.
        return festivalDao.queryBuilder()
                .where(FestivalEntityDao.Properties.Year.ge(minYear),
                        FestivalEntityDao.Properties.Year.le(maxYear))
                .build()
                .list();
    }

    public boolean hasFestivals(int year) {
        return 0L < festivalDao.queryBuilder()
                .where(FestivalEntityDao.Properties.Year.eq(year))
                .buildCount()
                .count();
    }

    public Observable<List<AnniversaryEntity>> queryLocalFestivals(final long startTimeSec, final long endTimeSec, final int limit) {
        return Observable.fromCallable(new Callable<List<AnniversaryEntity>>() {
            @Override
            public List<AnniversaryEntity> call() throws Exception {
                // Bounds are inclusive seconds on FDay, and only rows whose Mark is at least 8 are
                // returned.
                QueryBuilder<AnniversaryEntity> queryBuilder = localFestivalDao.queryBuilder()
                        .where(LocalFestivalEntityDao.Properties.FDay.ge(startTimeSec),
                                LocalFestivalEntityDao.Properties.FDay.le(endTimeSec),
                                LocalFestivalEntityDao.Properties.Mark.ge(8));
                if (limit > 0) {
                    queryBuilder.limit(limit);
                }
                return queryBuilder.list();
            }
        });
    }

    public Observable<List<AnniversaryEntity>> searchLocalFestivals(final String key) {
        return Observable.fromCallable(new Callable<List<AnniversaryEntity>>() {
            @Override
            public List<AnniversaryEntity> call() throws Exception {
                // Substring match through SQL LIKE: an empty key matches every non-null name, %
                // and _ in the key act as wildcards, and a null key is concatenated as the text
                // null.
                return localFestivalDao.queryBuilder()
                        .where(LocalFestivalEntityDao.Properties.FName.like("%" + key + "%"))
                        .list();
            }
        });
    }
}
