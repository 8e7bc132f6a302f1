/*
 * Creates and opens the SQLite database behind AppDatabase and serves its one DAO.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and checks the `tasks`
 * table, then builds the helper through the configuration's factory. The invalidation tracker
 * watches `tasks`, clearAllTables empties it, and provideTaskDao hands out a single TaskDao_Impl.
 * The schema in createAllTables and the expected TableInfo in validateMigration describe the same
 * eleven columns with the same nullability.
 */
package earn.cashday.money.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import earn.cashday.money.db.daos.TaskDao;
import earn.cashday.money.db.daos.TaskDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of AppDatabase, in the form Room 1.1.1 generates: the `tasks` table holds
 * the columns TaskDao_Impl binds and reads, and room_master_table the schema's identity hash.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  private volatile TaskDao _taskDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version given to the delegate. The hash passed at the end matches the one
    // written into room_master_table below, and RoomOpenHelper compares the two on open to detect
    // a changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`image` TEXT, `id` INTEGER NOT NULL, `packageName` TEXT, `name` TEXT, `active` INTEGER NOT NULL, `checked` INTEGER NOT NULL, `keywords` TEXT, `trackingLink` TEXT, `taskType` INTEGER NOT NULL, `description` TEXT, `icon` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the schema's identity hash in a single row with id 42.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6f0c3b1a9d2e4c5b8a7f1e0d3c2b4a59\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tasks`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before the registered callbacks
        // run, so those callbacks see an initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration. It builds the table Room expects, with id at primary-key
        // position 1 and the NOT NULL flags of createAllTables, and compares it with what
        // TableInfo.read finds on disk.
        final HashMap<String, TableInfo.Column> _columnsTasks = new HashMap<String, TableInfo.Column>(11);
        _columnsTasks.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsTasks.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTasks.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsTasks.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTasks.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsTasks.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
        _columnsTasks.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0));
        _columnsTasks.put("trackingLink", new TableInfo.Column("trackingLink", "TEXT", false, 0));
        _columnsTasks.put("taskType", new TableInfo.Column("taskType", "INTEGER", true, 0));
        _columnsTasks.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTasks.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTasks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTasks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTasks = new TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks);
        final TableInfo _existingTasks = TableInfo.read(_db, "tasks");
        // Any difference, such as a migration that left `icon` nullable, stops the open with this
        // exception listing both shapes.
        if (! _infoTasks.equals(_existingTasks)) {
          throw new IllegalStateException("Migration didn't properly handle tasks(earn.cashday.money.api.models.AppModel).\n"
                  + " Expected:\n" + _infoTasks + "\n"
                  + " Found:\n" + _existingTasks);
        }
      }
    }, "6f0c3b1a9d2e4c5b8a7f1e0d3c2b4a59");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "tasks");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tasks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, on success and failure alike. The full WAL checkpoint
      // moves the deletion into the main database file, and VACUUM is skipped inside an outer
      // transaction because SQLite refuses it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TaskDao provideTaskDao() {
    // Double-checked locking on the volatile field: the fast path skips the lock once the DAO
    // exists, and the second check inside the lock keeps two threads from making two instances.
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }
}
