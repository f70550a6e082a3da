/*
 * Implements RecorderDao over Room for the recorder table, following the same pattern as
 * CollectionDao_Impl and reusing its bindString for nullable text. Three adapters built in the
 * constructor hold the insert, update and delete statements. insert runs in its own transaction,
 * and update and delete do the same through the shared handle method, so a failed statement is
 * rolled back. Reads acquire a pooled query, map rows with entityFromCursor, and close the cursor
 * and release the query in finally.
 */
package com.taotao.voicechange.core.persistence.global.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;

import java.util.ArrayList;
import java.util.List;

public final class RecorderDao_Impl implements RecorderDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Recorder> __insertionAdapterOfRecorder;
    private final EntityDeletionOrUpdateAdapter<Recorder> __updateAdapterOfRecorder;
    private final EntityDeletionOrUpdateAdapter<Recorder> __deletionAdapterOfRecorder;

    public RecorderDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.__insertionAdapterOfRecorder = new EntityInsertionAdapter<Recorder>(roomDatabase) {
            @Override
            public String createQuery() {
                // The id column is omitted, so any id the caller set on the Recorder is not
                // written.
                return "INSERT OR ABORT INTO `recorder` (`name`,`path`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Recorder entity) {
                CollectionDao_Impl.bindString(statement, 1, entity.getName());
                CollectionDao_Impl.bindString(statement, 2, entity.getPath());
            }
        };
        this.__updateAdapterOfRecorder = new EntityDeletionOrUpdateAdapter<Recorder>(roomDatabase) {
            @Override
            public String createQuery() {
                // The row is chosen by id while name and path are overwritten, so a Recorder
                // passed to update must carry the id read back by query or queryByName.
                return "UPDATE OR ABORT `recorder` SET `name` = ?,`path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Recorder entity) {
                CollectionDao_Impl.bindString(statement, 1, entity.getName());
                CollectionDao_Impl.bindString(statement, 2, entity.getPath());
                // The id goes last to fill the third ?, the one in the WHERE clause.
                statement.bindLong(3, entity.getId());
            }
        };
        this.__deletionAdapterOfRecorder = new EntityDeletionOrUpdateAdapter<Recorder>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recorder` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Recorder entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @Override
    public long insert(Recorder recorder) {
        this.db.beginTransaction();
        try {
            long id = this.__insertionAdapterOfRecorder.insertAndReturnId(recorder);
            this.db.setTransactionSuccessful();
            return id;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int update(Recorder recorder) {
        // Returns the number of rows changed, 0 when no row has the recorder's id.
        return handle(this.__updateAdapterOfRecorder, recorder);
    }

    @Override
    public int delete(Recorder recorder) {
        return handle(this.__deletionAdapterOfRecorder, recorder);
    }

    /**
     * Wraps one adapter call in a transaction; if handle throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the change back.
     */
    private int handle(EntityDeletionOrUpdateAdapter<Recorder> adapter, Recorder recorder) {
        this.db.beginTransaction();
        try {
            int count = adapter.handle(recorder);
            this.db.setTransactionSuccessful();
            return count;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Recorder> query() {
        // id desc lists the highest ids first; an empty table gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM recorder order by id desc", 0);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            List<Recorder> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(entityFromCursor(cursor));
            }
            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Recorder queryByName(String name) {
        // Matching is by exact equality; a null name binds SQL NULL, which = never matches, so the
        // result is null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM recorder where name = ?", 1);
        CollectionDao_Impl.bindString(statement, 1, name);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // When several recorders share a name, only the first row the cursor returns is read.
            return cursor.moveToFirst() ? entityFromCursor(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private Recorder entityFromCursor(Cursor cursor) {
        Recorder recorder = new Recorder();
        // Column lookups throw IllegalArgumentException if the result lacks id, name or path.
        recorder.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        recorder.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        recorder.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
        return recorder;
    }
}
