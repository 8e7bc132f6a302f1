/*
 * Stores and reads AppModel rows in the SQLite table tasks through Room's support API. The
 * constructor builds one insert, one delete, one update adapter and one reusable delete statement
 * against the same RoomDatabase, and each write method runs its adapter or statement inside a
 * transaction on that database. Reads run raw SELECTs and map each cursor row back into an
 * AppModel, converting 0/1 integers to booleans and the keywords string back to a list with
 * Converters. Rows split by id sign: getApps returns ids zero and above ascending, getLocalApps
 * negative ids descending.
 */
package earn.cashday.money.db.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import earn.cashday.money.api.models.AppModel;
import earn.cashday.money.utils.Converters;

import java.util.ArrayList;
import java.util.List;

public class TaskDao_Impl implements TaskDao {
  /**
   * Shared database; every query and transaction in this class goes through it, so the adapters
   * below must be built on the same instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole AppModel into all eleven columns; used by addApps.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppModel;

  /**
   * Deletes by id only; the other fields of the passed model are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppModel;

  /**
   * Rewrites every column of the row whose id matches the model's id; used by updateApp.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAppModel;

  /**
   * Holds one compiled statement that is acquired and released around each call of
   * deleteNewTaskDivider.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNewTaskDivider;

  /**
   * Builds all four writers up front so each method only binds values and runs them.
   */
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppModel = new EntityInsertionAdapter<AppModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete a row that conflicts on a unique or primary key before
        // inserting, so re-adding a model overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `tasks`(`image`,`id`,`packageName`,`name`,`active`,`checked`,`keywords`,`trackingLink`,`taskType`,`description`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions follow the column order of the query above: image is 1, id is 2,
      // through icon at 11; reordering either side shifts every value into the wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppModel value) {
        if (value.getImage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImage());
        }
        // Id, taskType and icon are bound as numbers with no null branch, unlike the string
        // fields.
        stmt.bindLong(2, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers turn any
        // nonzero value back into true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getChecked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final String _tmp_2;
        // Keywords are flattened to one string by Converters.fromList and read back by
        // Converters.fromString, so both must agree on the format; a null result is stored as SQL
        // NULL.
        _tmp_2 = Converters.fromList(value.getKeywords());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getTrackingLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTrackingLink());
        }
        // Stored as plain integers, read back with getInt.
        stmt.bindLong(9, value.getTaskType());
        if (value.getDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDescription());
        }
        stmt.bindLong(11, value.getIcon());
      }
    };
    this.__deletionAdapterOfAppModel = new EntityDeletionOrUpdateAdapter<AppModel>(__db) {
      @Override
      public String createQuery() {
        // Matches only the id column, so a model whose id has no row changes nothing.
        return "DELETE FROM `tasks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAppModel = new EntityDeletionOrUpdateAdapter<AppModel>(__db) {
      @Override
      public String createQuery() {
        // Id appears twice: once in SET and once in WHERE, both bound from the same getId value,
        // so the row keeps its id.
        return "UPDATE OR REPLACE `tasks` SET `image` = ?,`id` = ?,`packageName` = ?,`name` = ?,`active` = ?,`checked` = ?,`keywords` = ?,`trackingLink` = ?,`taskType` = ?,`description` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppModel value) {
        if (value.getImage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImage());
        }
        // Same binding order as the insert adapter for positions 1 to 11.
        stmt.bindLong(2, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getChecked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final String _tmp_2;
        _tmp_2 = Converters.fromList(value.getKeywords());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getTrackingLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTrackingLink());
        }
        stmt.bindLong(9, value.getTaskType());
        if (value.getDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDescription());
        }
        stmt.bindLong(11, value.getIcon());
        // Position 12 is the WHERE id; it selects the existing row to update.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteNewTaskDivider = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the row with id 0, which getApps would otherwise return first because its
        // filter is id>=0.
        final String _query = "DELETE FROM tasks WHERE id = 0";
        return _query;
      }
    };
  }

  @Override
  public void addApps(List<AppModel> tasks) {
    // The whole list is inserted in one transaction: if any row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of this call; an empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppModel.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteApp(AppModel task) {
    __db.beginTransaction();
    try {
      // The row count returned by handle is discarded, so callers cannot tell whether a row was
      // removed.
      __deletionAdapterOfAppModel.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateApp(AppModel task) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR REPLACE; if no row has this id nothing is written, and the model is not
      // inserted.
      __updateAdapterOfAppModel.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewTaskDivider() {
    // Acquiring before the transaction and releasing in finally lets the compiled statement be
    // reused; skipping release would keep it held.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewTaskDivider.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is returned even when the delete throws.
      __preparedStmtOfDeleteNewTaskDivider.release(_stmt);
    }
  }

  @Override
  public List<AppModel> getApps() {
    // Example: ids -2, -1, 0, 3, 5 in the table give 0, 3, 5 here and -1, -2 from getLocalApps;
    // the two lists never overlap.
    final String _sql = "SELECT * FROM tasks WHERE id>=0 ORDER BY id ASC ";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column.
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("checked");
      final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
      final int _cursorIndexOfTrackingLink = _cursor.getColumnIndexOrThrow("trackingLink");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("taskType");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      // Presized to the row count so the list does not grow while filling.
      final List<AppModel> _result = new ArrayList<AppModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppModel _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value reads as true, matching the 1/0 written by the adapters.
        _tmpActive = _tmp != 0;
        final boolean _tmpChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
        _tmpChecked = _tmp_1 != 0;
        final List<String> _tmpKeywords;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfKeywords);
        // Reverses Converters.fromList from the write path.
        _tmpKeywords = Converters.fromString(_tmp_2);
        final String _tmpTrackingLink;
        _tmpTrackingLink = _cursor.getString(_cursorIndexOfTrackingLink);
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        // The constructor takes no image, so it is set separately afterwards.
        _item = new AppModel(_tmpId,_tmpPackageName,_tmpName,_tmpActive,_tmpChecked,_tmpKeywords,_tmpTrackingLink,_tmpTaskType,_tmpDescription,_tmpIcon);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppModel> getLocalApps() {
    // Negative ids only, in descending order, so -1 comes before -2.
    final String _sql = "SELECT * FROM tasks WHERE id<0 ORDER BY id DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("checked");
      final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
      final int _cursorIndexOfTrackingLink = _cursor.getColumnIndexOrThrow("trackingLink");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("taskType");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final List<AppModel> _result = new ArrayList<AppModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppModel _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final boolean _tmpChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
        _tmpChecked = _tmp_1 != 0;
        final List<String> _tmpKeywords;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfKeywords);
        _tmpKeywords = Converters.fromString(_tmp_2);
        final String _tmpTrackingLink;
        _tmpTrackingLink = _cursor.getString(_cursorIndexOfTrackingLink);
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item = new AppModel(_tmpId,_tmpPackageName,_tmpName,_tmpActive,_tmpChecked,_tmpKeywords,_tmpTrackingLink,_tmpTaskType,_tmpDescription,_tmpIcon);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppModel getAppById(Integer id) {
    final String _sql = "SELECT * FROM tasks WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL; id = NULL is never true in SQL, so the query finds no row and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("checked");
      final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
      final int _cursorIndexOfTrackingLink = _cursor.getColumnIndexOrThrow("trackingLink");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("taskType");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final AppModel _result;
      // Only the first matching row is mapped; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final boolean _tmpChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
        _tmpChecked = _tmp_1 != 0;
        final List<String> _tmpKeywords;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfKeywords);
        _tmpKeywords = Converters.fromString(_tmp_2);
        final String _tmpTrackingLink;
        _tmpTrackingLink = _cursor.getString(_cursorIndexOfTrackingLink);
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _result = new AppModel(_tmpId,_tmpPackageName,_tmpName,_tmpActive,_tmpChecked,_tmpKeywords,_tmpTrackingLink,_tmpTaskType,_tmpDescription,_tmpIcon);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
      } else {
        // Null signals no row with that id, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
