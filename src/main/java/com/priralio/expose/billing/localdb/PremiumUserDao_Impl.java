/*
 * Persists and observes the premium-status row of the premium_user table. Three statement adapters
 * are built once in the constructor and reused by insert, delete and update, and each of those
 * methods wraps its adapter call in its own transaction. Booleans are written as 0 or 1 and read
 * back as true for any nonzero value. getPremiumStatus returns a LiveData that reruns its query
 * when premium_user is invalidated, so writes made through the other methods reach its observers.
 */
package com.priralio.expose.billing.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PremiumUserDao_Impl implements PremiumUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PremiumUserEntity> __insertionAdapterOfPremiumUserEntity;

  private final EntityDeletionOrUpdateAdapter<PremiumUserEntity> __deletionAdapterOfPremiumUserEntity;

  private final EntityDeletionOrUpdateAdapter<PremiumUserEntity> __updateAdapterOfPremiumUserEntity;

  public PremiumUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A row that clashes on a unique or primary key is replaced instead of raising an error, so
    // inserting the same id twice leaves one row holding the newer flags.
    this.__insertionAdapterOfPremiumUserEntity = new EntityInsertionAdapter<PremiumUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `premium_user` (`id`,`isPremium`,`entitled`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumUserEntity value) {
        // Slots are numbered from 1 in column order; for example, an entity with id 1, premium
        // true and entitled false binds 1, 1, 0.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isPremium() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getEntitled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.__deletionAdapterOfPremiumUserEntity = new EntityDeletionOrUpdateAdapter<PremiumUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `premium_user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumUserEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPremiumUserEntity = new EntityDeletionOrUpdateAdapter<PremiumUserEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and in WHERE, so an update never moves a row to
        // another id, and an id with no matching row changes nothing.
        return "UPDATE OR ABORT `premium_user` SET `id` = ?,`isPremium` = ?,`entitled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumUserEntity value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isPremium() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getEntitled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insert(final PremiumUserEntity premiumUserEntity) {
    // Without setTransactionSuccessful before endTransaction the write would be rolled back; the
    // finally block ends the transaction even when the adapter throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumUserEntity.insert(premiumUserEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PremiumUserEntity premiumUserEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumUserEntity.handle(premiumUserEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PremiumUserEntity premiumUserEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumUserEntity.handle(premiumUserEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<PremiumUserEntity> getPremiumStatus() {
    // LIMIT 1 keeps only the first row SQLite returns, so if more than one row exists, which one
    // is seen depends on row order.
    final String _sql = "SELECT * FROM premium_user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs the query outside a transaction; the callable runs again after each
    // invalidation of premium_user while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_user"}, false, new Callable<PremiumUserEntity>() {
      @Override
      public PremiumUserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final PremiumUserEntity _result;
          // An empty table yields null rather than a default entity, so observers must handle a
          // missing row.
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            // entitled goes through the constructor, while id and premium are applied afterwards
            // through setters.
            _result = new PremiumUserEntity(_tmpEntitled);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final boolean _tmpIsPremium;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPremium);
            _tmpIsPremium = _tmp_1 != 0;
            _result.setPremium(_tmpIsPremium);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
