/*
 * Wraps a greenDAO DAO for sync-tracked records. A descriptor supplies the column properties, so
 * the same find, insert, update and pending-sync queries work for any entity type. Lookups match
 * an entity by local id when it has one and by server id otherwise. The modify-id and pending-sync
 * queries are limited to the user id read from UserSession at the moment of each call.
 */
package app.dao;

import androidx.annotation.NonNull;

import app.base.util.UserSession;
import kotlin.collections.CollectionsKt;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import sync.SyncRecord;

import java.util.List;

/**
 * 泛用的实体查询助手，封装通用的 find/insert/update 操作及同步相关查询
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class EntityQueryHelper<T extends SyncRecord, K, Properties extends EntityQueryHelper.PropertyDescriptor> {
  private final AbstractDao<T, K> dao;
  private final Properties entityDescriptor;

  // Supplies the greenDAO properties the queries filter and sort on; syncProperty is the column
  // compared against the entity's server id in findByEntity.
  public interface PropertyDescriptor {
    Property userIdProperty();

    Property localIdProperty();

    Property syncProperty();

    Property modifyIdProperty();

    Property syncStateProperty();
  }

  public EntityQueryHelper(AbstractDao<T, K> dao, Properties entityDescriptor) {
    this.dao = dao;
    this.entityDescriptor = entityDescriptor;
  }

  public T findByEntity(T entity) {
    // A positive local id identifies the row for this user. Otherwise the match falls back to the
    // server id, and the not-null and non-zero conditions mean an entity whose server id is 0
    // finds nothing, so null is returned.
    if (entity.getLocalId() > 0) {
      return dao.queryBuilder()
        .where(entityDescriptor.userIdProperty().eq(entity.getUserId()))
        .where(entityDescriptor.localIdProperty().eq(entity.getLocalId()))
        .unique();
    } else {
      return dao.queryBuilder()
        .where(entityDescriptor.userIdProperty().eq(entity.getUserId()))
        .where(entityDescriptor.syncProperty().isNotNull())
        .where(entityDescriptor.syncProperty().notEq(0))
        .where(entityDescriptor.syncProperty().eq(entity.getServerId()))
        .unique();
    }
  }

  public long insertEntity(T entity) {
    return dao.insert(entity);
  }

  public void updateEntity(T entity) {
    dao.update(entity);
  }

  // Sorts the current user's rows by modify id in descending order and keeps the first, so rows
  // with modify ids 3 and 9 give 9; a user with no rows gives 0.
  public long getLatestModifyId() {
    SyncRecord entity = dao.queryBuilder()
      .where(entityDescriptor.userIdProperty().eq(UserSession.getUserIdInt()))
      .orderDesc(entityDescriptor.modifyIdProperty())
      .limit(1)
      .unique();
    return entity != null ? entity.getModifyId() : 0;
  }

  @NonNull
  public List<T> loadPendingSync(int limit) {
    // A sync state of 1 marks the rows these queries treat as waiting for sync; at most limit of
    // them are returned, and an empty list stands in for a null result.
    List<T> list = dao.queryBuilder()
      .where(entityDescriptor.userIdProperty().eq(UserSession.getUserIdInt()))
      .where(entityDescriptor.syncStateProperty().eq(1))
      .limit(limit)
      .list();
    return list == null ? CollectionsKt.emptyList() : list;
  }

  // Counts instead of loading rows, answering whether loadPendingSync would return anything for
  // the current user.
  public boolean hasPendingSync() {
    return dao.queryBuilder()
      .where(entityDescriptor.userIdProperty().eq(UserSession.getUserIdInt()))
      .where(entityDescriptor.syncStateProperty().eq(1))
      .count() > 0;
  }
}
