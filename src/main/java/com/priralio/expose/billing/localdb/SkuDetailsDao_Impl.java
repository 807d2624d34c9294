/*
 * Stores product detail rows in the SkuDetailsEntity table and exposes the in-app ones as
 * observable data. One insertion adapter, built in the constructor, maps every entity field to a
 * text column and binds SQL NULL for null fields; insert runs it inside a transaction.
 * getInappSkuDetails returns a LiveData whose query reruns whenever SkuDetailsEntity changes, so
 * newly inserted rows reach observers. The overload that takes a billing-library SkuDetails
 * delegates to the interface's default body rather than using the adapter directly.
 */
package com.priralio.expose.billing.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SkuDetailsDao_Impl implements SkuDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkuDetailsEntity> __insertionAdapterOfSkuDetailsEntity;

  public SkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkuDetailsEntity = new EntityInsertionAdapter<SkuDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique or primary key is replaced instead of raising an error,
        // so saving the same product again refreshes its stored fields.
        return "INSERT OR REPLACE INTO `SkuDetailsEntity` (`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetailsEntity value) {
        // Each getter is checked because null cannot go through bindString; a null field is stored
        // as SQL NULL and reads back as null from getString.
        if (value.getSku() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSku());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginalJson());
        }
      }
    };
  }

  @Override
  public void insert(final SkuDetailsEntity skuDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkuDetailsEntity.insert(skuDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SkuDetailsEntity>> getInappSkuDetails() {
    // Only rows whose type column is exactly inapp are returned; rows of any other type, and rows
    // with a null type, are left out.
    final String _sql = "SELECT * FROM SkuDetailsEntity WHERE type = 'inapp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"SkuDetailsEntity"}, false, new Callable<List<SkuDetailsEntity>>() {
      @Override
      public List<SkuDetailsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          // The list is sized from the cursor's row count; an empty result gives an empty list,
          // never null.
          final List<SkuDetailsEntity> _result = new ArrayList<SkuDetailsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SkuDetailsEntity _item;
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson;
            _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            // Columns are read by name through the indexes found above, so a change in column
            // order does not shift the fields.
            _item = new SkuDetailsEntity(_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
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

  @Override
  public SkuDetails insert(final SkuDetails sku) {
    // Passes this DAO to the interface's default body held in DefaultImpls and returns whatever
    // that body returns.
    return SkuDetailsDao.DefaultImpls.insert(this, sku);
  }
}
