/*
 * Keeps download task records in one SQLite table reached through a TaskManagerDbHelper held by a
 * process-wide singleton from getMgr. Every method that touches the database opens it with getDb,
 * runs a single query, insert, update or delete, and closes the cursor and then the database in a
 * finally block, so no connection or cursor outlives a call. Query methods turn rows into
 * TaskModel objects with parseCursor, which drops rows whose model is not available. Rows count as
 * downloaded when their status is FileDownloadStatus.completed or 0, and the mime filters bind
 * each mime as a ? argument.
 */
package com.taotao.utils.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.taotao.utils.FileSizeUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.download.db.TaskManagerDbHelper;
import com.taotao.utils.download.db.TaskModel;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class TaskManager
{
    /**
     * Created lazily by getMgr and never replaced afterwards.
     */
    private static TaskManager sMgr;
    
    private final TaskManagerDbHelper mDbHelper;
    
    private TaskManager(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // The caller's context is swapped for the application context, so whatever the helper
        // keeps is the application context rather than the caller's.
        context = context.getApplicationContext();
        mDbHelper = new TaskManagerDbHelper(context);
    }
    
    /**
     * Double-checked creation under the class lock: only the first successful call uses its
     * context, later contexts are ignored, and a null context on that first call throws
     * IllegalArgumentException.
     */
    public static TaskManager getMgr(Context context)
    {
        if (sMgr == null)
        {
            synchronized (TaskManager.class)
            {
                if (sMgr == null)
                {
                    sMgr = new TaskManager(context);
                }
            }
        }
        
        return sMgr;
    }
    
    /**
     * Returns every available row, ordered by id descending when desc is true and in the
     * database's default order otherwise; null if the cursor is null or closed.
     */
    protected List<TaskModel> getTasks(boolean desc)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            // The database is closed in the finally block, so parseCursor must read all rows
            // before the method returns.
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null, null, null, null, null,
                              (desc ? "id DESC" : null));
            
            return parseCursor(cursor);
        }
        finally
        {
            // The cursor is closed before the database it came from.
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Returns rows with any status except completed, so paused, failed and status 0 rows are all
     * included.
     */
    protected List<TaskModel> getDownloadingTasks()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            // The status code is written into the SQL text with %d rather than bound as an
            // argument; for example a completed value of C yields "status not in (C)".
            cursor = db.query(mDbHelper.getTableName(), null,
                              "status" + String.format(" not in (%d)",
                                                       FileDownloadStatus.completed),
                              null, null, null, null, null);
            
            return parseCursor(cursor);
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    
    /**
     * Like getDownloadingTasks but also leaves out paused rows, so only tasks still meant to be
     * running or waiting remain.
     */
    protected List<TaskModel> getAllNotCompletedAndNotPausedTasks()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null,
                              "status" + String
                                      .format(" not in (%d,%d)",
                                              FileDownloadStatus.completed, FileDownloadStatus.paused),
                              null, null, null, null, null);
            
            return parseCursor(cursor);
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Downloaded rows, status completed or 0, newest id first.
     */
    protected List<TaskModel> getDownloadedTasks()
    {
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null,
                              "status" + String.format(" in (%d,%d)",
                                                       FileDownloadStatus.completed,
                                                       0),
                              null, null, null,
                              "id DESC");
            
            return parseCursor(cursor);
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Counts the same rows getDownloadedTasks lists, but through cursor.getCount, so rows that
     * parseCursor would drop as unavailable are counted too.
     */
    protected int getDownloadedCount()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null,
                              "status" + String.format(" in (%d,%d)",
                                                       FileDownloadStatus.completed,
                                                       0),
                              null, null, null,
                              "id DESC");
            
            // A null cursor counts as zero rows.
            return cursor != null ? cursor.getCount() : 0;
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Removes, in place, each model whose file is missing or has size 0 and returns the same list
     * instance; a null or empty list is returned as is.
     */
    private List<TaskModel> filterFileExist(List<TaskModel> list)
    {
        if (list != null && list.size() != 0)
        {
            for (Iterator<TaskModel> iter = list.iterator(); iter.hasNext(); )
            {
                // An exception for one entry is logged and that entry stays in the list, so one
                // bad path does not stop the loop.
                try
                {
                    TaskModel model = iter.next();
                    File file = new File(model.getAbsolutePath());
                    
                    if (!file.exists() || FileSizeUtil.getFileSize(file) == 0)
                    {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // from the for loop.
                        iter.remove();
                    }
                }
                catch (Exception e)
                {
                    LogUtil.e(e);
                }
            }
        }
        
        return list;
    }
    
    /**
     * Counts downloaded rows whose mime is in the set; a null or empty set gives 0 without
     * touching the database.
     */
    protected int getDownloadedTasksInMimesCount(final Set<String> mimes)
    {
        if (mimes == null || mimes.size() == 0)
        {
            return 0;
        }
        
        // One ? per mime, comma separated: for the set {"image/png", "video/mp4"} the clause is
        // "?,?" and mimeArgs holds the two strings in the set's iteration order.
        StringBuilder mimesClause = new StringBuilder();
        String[] mimeArgs = new String[mimes.size()];
        
        {
            int i = 0;
            for (String mime : mimes)
            {
                if (i != 0)
                {
                    mimesClause.append(",");
                }
                
                mimesClause.append("?");
                // String.valueOf turns a null set entry into the text "null", which then matches
                // only a stored mime of that literal text.
                mimeArgs[i++] = String.valueOf(mime);
            }
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            // With two mimes the selection reads "status in (C,0) AND mime in (?,?)", where C is
            // the completed status code.
            String selection = "status" + String.format(" in (%d,%d)",
                                                        FileDownloadStatus.completed,
                                                        0)
                    + " AND " + "mime" + String.format(" in (%s)", mimesClause.toString());
            cursor = db.query(mDbHelper.getTableName(), null,
                              selection, mimeArgs, null, null,
                              null);
            
            // Counted straight from the cursor, so unavailable rows are included.
            return cursor != null ? cursor.getCount() : 0;
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * List form of the mime filter, newest id first; a null or empty set returns null rather than
     * an empty list, so callers must check for null.
     */
    protected List<TaskModel> getDownloadedTasksInMimes(final Set<String> mimes)
    {
        if (mimes == null || mimes.size() == 0)
        {
            return null;
        }
        
        StringBuilder mimesClause = new StringBuilder();
        String[] mimeArgs = new String[mimes.size()];
        
        {
            int i = 0;
            for (String mime : mimes)
            {
                if (i != 0)
                {
                    mimesClause.append(",");
                }
                
                mimesClause.append("?");
                mimeArgs[i++] = String.valueOf(mime);
            }
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            String selection = "status" + String.format(" in (%d,%d)",
                                                        FileDownloadStatus.completed,
                                                        0)
                    + " AND " + "mime" + String.format(" in (%s)", mimesClause.toString());
            // This query overload takes a trailing limit, passed as null so all matches are
            // returned.
            cursor = db.query(mDbHelper.getTableName(), null,
                              selection, mimeArgs, null, null,
                              "id DESC", null);
            
            return parseCursor(cursor);
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Counts downloaded rows whose mime is outside the set; an empty set returns 0 rather than
     * counting every downloaded row.
     */
    protected int getDownloadedTasksNotInMimesCount(final Set<String> mimes)
    {
        if (mimes == null || mimes.size() == 0)
        {
            return 0;
        }
        
        StringBuilder mimesClause = new StringBuilder();
        String[] mimeArgs = new String[mimes.size()];
        
        {
            int i = 0;
            for (String mime : mimes)
            {
                if (i != 0)
                {
                    mimesClause.append(",");
                }
                
                mimesClause.append("?");
                mimeArgs[i++] = String.valueOf(mime);
            }
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            String selection = "status" + String.format(" in (%d,%d)",
                                                        FileDownloadStatus.completed,
                                                        0)
                    + " AND " + "mime" + String.format(" not in (%s)", mimesClause.toString());
            cursor = db.query(mDbHelper.getTableName(), null,
                              selection, mimeArgs, null, null,
                              null);
            
            return cursor != null ? cursor.getCount() : 0;
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * List form of the mime exclusion, newest id first; a null or empty set returns null, and rows
     * with a NULL mime are left out as in the count.
     */
    protected List<TaskModel> getDownloadedTasksNotInMimes(final Set<String> mimes)
    {
        if (mimes == null || mimes.size() == 0)
        {
            return null;
        }
        
        StringBuilder mimesClause = new StringBuilder();
        String[] mimeArgs = new String[mimes.size()];
        
        {
            int i = 0;
            for (String mime : mimes)
            {
                if (i != 0)
                {
                    mimesClause.append(",");
                }
                
                mimesClause.append("?");
                mimeArgs[i++] = String.valueOf(mime);
            }
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            String selection = "status" + String.format(" in (%d,%d)",
                                                        FileDownloadStatus.completed,
                                                        0)
                    + " AND " + "mime" + String.format(" not in (%s)", mimesClause.toString());
            cursor = db.query(mDbHelper.getTableName(), null,
                              selection, mimeArgs, null, null,
                              "id DESC",
                              null);
            
            return parseCursor(cursor);
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
    }
    
    /**
     * Looks a task up by url; an empty url returns null, and if several rows share the url the
     * first available one in the database's default order wins.
     */
    protected TaskModel getTask(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        
        List<TaskModel> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null,
                             "url=?", new String[] {url}, null, null,
                              null);
            list = parseCursor(cursor);
            
            if (list != null && list.size() != 0)
            {
                return list.get(0);
            }
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
        
        return null;
    }
    
    /**
     * Looks a task up by download id; the id is bound as its decimal string, and null is returned
     * when no available row matches.
     */
    protected TaskModel getTask(int id)
    {
        List<TaskModel> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            cursor = db.query(mDbHelper.getTableName(), null,
                              "download_id=?",
                              new String[]
                                      {String.valueOf(id)}, null, null, null);
            list = parseCursor(cursor);
            
            if (list != null && list.size() != 0)
            {
                return list.get(0);
            }
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
        
        return null;
    }
    
    /**
     * Same lookup as getTask(String) but keyed on package_name.
     */
    protected TaskModel getTaskByPackageName(String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return null;
        }
        
        List<TaskModel> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try
        {
            db = getDb();
            
            cursor = db.query(mDbHelper.getTableName(), null,
                              "package_name=?", new String[] {packageName},
                              null,
                              null, null);
            list = parseCursor(cursor);
            
            if (list != null && list.size() != 0)
            {
                return list.get(0);
            }
        }
        finally
        {
            closeSilently(cursor);
            closeSilently(db);
        }
        
        return null;
    }
    
    /**
     * Records a new task; url and path must both be non-empty or null is returned without touching
     * the database.
     */
    protected TaskModel addTask(String url, String name,
            String path, boolean isDirectory, long createTime, String mime)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
        {
            return null;
        }
        
        LogUtil.d("mime " + mime);
        TaskModel model;
        SQLiteDatabase db = null;
        
        try
        {
            db = getDb();
            // The id comes from DownloadManager for url, path and isDirectory, so a task added again
            // with the same values gets the same id.
            int id = DownloadManager.getInstance().getDownloadId(url, path, isDirectory);
            // A missing name falls back to "Task:" plus the id, for example id 42 gives "Task:42".
            model = new TaskModel(id,
                                  TextUtils.isEmpty(name) ? String.format("Task:%d", id) : name, url,
                                  path, isDirectory, createTime);
            model.setMime(mime);
            // insert returns -1 on failure, in which case null is returned instead of the model.
            boolean result = (db.insert(mDbHelper.getTableName(), null,
                                        model.toContentValues()) != -1);
            
            return result ? model : null;
        }
        finally
        {
            closeSilently(db);
        }
    }
    
    /**
     * Records an existing file as an already completed task under the given package name; only
     * path is required, and url may be empty.
     */
    protected TaskModel addTask(String packageName, String url, String path, long createTime, String mime)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        
        TaskModel model;
        SQLiteDatabase db = null;
        
        try
        {
            db = getDb();
            // The id comes from the MD5 of path, so adding the same path again produces the same
            // id.
            int id = FileDownloadUtils.md5(path).hashCode();
            boolean isDirectory = false;
            // packageName fills the name argument here, and setPackageName is not called.
            model = new TaskModel(id,
                                  packageName, url,
                                  path, isDirectory, createTime);
            model.setMime(mime);
            model.setStatus(FileDownloadStatus.completed);
            boolean result = (db.insert(mDbHelper.getTableName(), null,
                                        model.toContentValues()) != -1);
            
            return result ? model : null;
        }
        finally
        {
            closeSilently(db);
        }
    }
    
    /**
     * Deletes rows by url alone; path is only checked for being non-empty and plays no part in the
     * delete.
     */
    protected boolean removeTask(String url, String path)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
        {
            return false;
        }
        
        SQLiteDatabase db = null;
        
        boolean result = false;
        try
        {
            db = getDb();
            result = (db.delete(mDbHelper.getTableName(), "url=?",
                                new String[] {url}) != -1);
        }
        finally
        {
            closeSilently(db);
        }
        
        return result;
    }
    
    /**
     * Deletes the row or rows whose download_id equals id.
     */
    protected boolean removeTask(int id)
    {
        
        SQLiteDatabase db = null;
        
        try
        {
            db = getDb();
            return db.delete(mDbHelper.getTableName(),
                             "download_id=?",
                             new String[]
                                     {String.valueOf(id)}) != -1;
        }
        finally
        {
            closeSilently(db);
        }
    }
    
    /**
     * Deletes every row in the table.
     */
    protected boolean removeAllTasks()
    {
        
        SQLiteDatabase db = null;
        
        try
        {
            db = getDb();
            return db.delete(mDbHelper.getTableName(), null, null) != -1;
        }
        finally
        {
            closeSilently(db);
        }
    }
    
    /**
     * Overwrites the row whose download_id equals model.getId() with all values from
     * toContentValues; returns true only when at least one row was updated, and false for a null
     * model.
     */
    @SuppressWarnings("UnusedReturnValue")
    protected boolean updateTask(TaskModel model)
    {
        if (model == null)
        {
            return false;
        }
        
        int result = 0;
        SQLiteDatabase db = null;
        
        try
        {
            db = getDb();
            result = db.update(mDbHelper.getTableName(), model.toContentValues(),
                               "download_id=?",
                               new String[]
                                       {String.valueOf(model.getId())});
        }
        finally
        {
            closeSilently(db);
        }
        
        return result != 0;
    }
    
    /**
     * Builds models from every remaining row: a null or closed cursor gives null, an empty one
     * gives an empty list, and rows whose model is not available are skipped.
     */
    private List<TaskModel> parseCursor(Cursor cursor)
    {
        List<TaskModel> list;
        if (cursor != null && !cursor.isClosed())
        {
            list = new ArrayList<>();
        }
        else
        {
            return null;
        }
        
        // Returning early skips the column index lookups when there is nothing to read.
        if (cursor.getCount() == 0)
        {
            return list;
        }
        
        // Column indexes are looked up once by name and reused for every row.
        int id = cursor.getColumnIndex("download_id");
        int name = cursor.getColumnIndex("name");
        int url = cursor.getColumnIndex("url");
        int path = cursor.getColumnIndex("path");
        int isDirectory = cursor.getColumnIndex("is_directory");
        int status = cursor.getColumnIndex("status");
        int packageName = cursor.getColumnIndex("package_name");
        int createTime = cursor.getColumnIndex("create_time");
        int mime = cursor.getColumnIndex("mime");
        
        // A fresh cursor sits before the first row, so moveToNext visits each row from the first.
        while (cursor.moveToNext())
        {
            // is_directory is stored as an integer, and any non-zero value reads as true.
            TaskModel model = new TaskModel(cursor.getInt(id),
                                            cursor.getString(name),
                                            cursor.getString(url), cursor.getString(path),
                                            cursor.getInt(isDirectory) != 0,
                                            cursor.getLong(createTime));
            
            model.setStatus(cursor.getInt(status));
            model.setPackageName(cursor.getString(packageName));
            model.setMime(cursor.getString(mime));
            
            if (model.isAvailable())
            {
                list.add(model);
            }
            
            // Every row is logged, including those skipped as unavailable.
            LogUtil.d("name " + model.getName() + " status " + model.getStatus());
        }
        
        return list;
    }
    
    /**
     * Each call returns the helper's writable database, used for reads as well as writes; callers
     * close it when done.
     */
    private SQLiteDatabase getDb()
    {
        return mDbHelper.getWritableDatabase();
    }
    
    /**
     * A null argument is ignored, and any Throwable from close is printed instead of thrown, so a
     * failing close in a finally block cannot replace the method's result or exception.
     */
    private void closeSilently(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        
        try
        {
            closeable.close();
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
