/*
 * Creates and maintains the SQLite download database: one table of download task rows plus an
 * index on status and mime. onCreate builds the table and then the index. onUpgrade and
 * onDowngrade both drop every table whose name starts with "tasks_", together with its matching
 * "index_" index, and then rebuild from scratch, so stored rows do not survive a version change.
 * Index creation and dropping only log their errors, so a failed index does not abort schema
 * setup.
 */
package com.taotao.utils.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taotao.utils.LogUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskManagerDbHelper extends SQLiteOpenHelper {
  public static final String DATABASE_NAME = "download.db";

  public static final int DATABASE_VERSION = 1;

  public static final String DOWNLOAD_MAIN_USER_TABLE_NAME = "tasks_admin";

  /**
   * The inner format fills in the column names when the class loads, which leaves only the outer
   * %s for the table name; onCreate supplies that name.
   */
  private static final String CREATE_TABLE_DOWNLOAD_HISTORY_SQL =
          "CREATE TABLE IF NOT EXISTS %s" + String.format(
                  "(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER, %s INTEGER, %s VARCHAR, %s INTEGER, %s VARCHAR  )",
                  "id",
                  "download_id",
                  "name",
                  "url",
                  "path",
                  "is_directory",
                  "status",
                  "package_name",
                  "create_time",
                  "mime");

  /**
   * Two placeholders, filled in order: index name, then table name.
   */
  private static final String CREATE_INDEX_DOWNLOAD_HISTORY_SQL
          = "CREATE INDEX IF NOT EXISTS %s ON %s (status,mime)";

  private static final String DROP_INDEX_DOWNLOAD_HISTORY_SQL = "DROP INDEX IF EXISTS %s";

  private static final String DROP_TABLE_DOWNLOAD_HISTORY_SQL = "DROP TABLE IF EXISTS %s";

  public TaskManagerDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(String.format(CREATE_TABLE_DOWNLOAD_HISTORY_SQL, DOWNLOAD_MAIN_USER_TABLE_NAME));
    // The index name is "index_" plus the table name, the same pattern dropExistUsersTableAndIndex
    // uses to find it again.
    createStatusAndMimeIndexSafely(db,
            "index_tasks_admin", DOWNLOAD_MAIN_USER_TABLE_NAME);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop before create, because CREATE TABLE IF NOT EXISTS would otherwise keep the old table
    // with its old columns.
    dropExistUsersTableAndIndex(db);

    onCreate(db);
  }

  @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    dropExistUsersTableAndIndex(db);
    onCreate(db);
  }

  private void dropExistUsersTableAndIndex(SQLiteDatabase db) {
    List<String> tables = findExistUsersTables(db);
    if (tables == null || tables.isEmpty()) {
      return;
    }
    for (String tableName :tables) {
      LogUtil.d("drop tables and index table name " + tableName);
      db.execSQL(String.format(DROP_TABLE_DOWNLOAD_HISTORY_SQL, tableName));

      // The index name is rebuilt from the table name. DROP INDEX IF EXISTS tolerates an index
      // that is already gone, and any error is only logged.
      dropStatusAndMimeIndexSafely(db, "index_"+tableName);
    }
  }

  private List<String> findExistUsersTables(SQLiteDatabase db){
    List<String> tableNames = new ArrayList<String>();
    Cursor cursor = null;
    try{
      // Lists every table in the schema. Only names with the "tasks_" prefix are kept, so tables
      // outside that prefix, such as Android's android_metadata, are left alone.
      cursor= db.rawQuery("select name from sqlite_master where type='table' order by name", null);
      while (cursor != null && cursor.moveToNext()) {
        String tableName = cursor.getString(0);
        LogUtil.d("tableName "+tableName);
        if (tableName.startsWith("tasks_")) {
          tableNames.add(tableName);
        }
      }
    }catch (Exception e) {
      LogUtil.e(e);
    } finally {
      closeSilently(cursor);
    }

    return tableNames;
  }

  private void createStatusAndMimeIndexSafely(SQLiteDatabase db, String indexName, String tableName) {
    try {
      db.execSQL(String.format(CREATE_INDEX_DOWNLOAD_HISTORY_SQL, indexName, tableName));
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  private void dropStatusAndMimeIndexSafely(SQLiteDatabase db, String indexName){
    try {
      db.execSQL(String.format(DROP_INDEX_DOWNLOAD_HISTORY_SQL, indexName));
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * Used for the Cursor, which is Closeable; a null cursor from a failed query is skipped.
   */
  private void closeSilently(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public String getTableName(){
    return DOWNLOAD_MAIN_USER_TABLE_NAME;
  }

}
