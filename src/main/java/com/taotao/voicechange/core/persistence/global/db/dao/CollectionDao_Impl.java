/*
 * Implements CollectionDao over Room for the collection table. Two adapters built once in the
 * constructor hold the insert and delete statements, and each write runs in its own transaction.
 * Every read acquires a pooled RoomSQLiteQuery and binds its arguments. It then turns cursor rows
 * into Collection objects through entityFromCursor and releases the cursor and the query in a
 * finally block. The three single-row lookups share queryOne, which returns the first matching row
 * or null.
 */
package com.taotao.voicechange.core.persistence.global.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taotao.voicechange.core.persistence.global.db.bean.Collection;

import java.util.ArrayList;
import java.util.List;

public final class CollectionDao_Impl implements CollectionDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Collection> __insertionAdapterOfCollection;
    private final EntityDeletionOrUpdateAdapter<Collection> __deletionAdapterOfCollection;

    public CollectionDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(roomDatabase) {
            @Override
            public String createQuery() {
                // The id is left out, so SQLite gives the row a new one.
                return "INSERT OR ABORT INTO `collection` (`voice_package_id`,`album_id`,`name`,`url`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collection entity) {
                // Statement indexes start at 1 and follow the column order in createQuery;
                // album_id 0 is the value queryLocal filters on.
                statement.bindLong(1, entity.getVoice_package_id());
                statement.bindLong(2, entity.getAlbum_id());
                bindString(statement, 3, entity.getName());
                bindString(statement, 4, entity.getUrl());
            }
        };
        this.__deletionAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `collection` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collection entity) {
                // Deletion matches by id alone; the other fields of the entity play no part.
                statement.bindLong(1, entity.getId());
            }
        };
    }

    /**
     * Takes SupportSQLiteProgram so one helper fills both the adapter statements and the
     * RoomSQLiteQuery lookups, here and in RecorderDao_Impl. A null value becomes SQL NULL, which
     * an = comparison never matches, so a lookup by a null name or url finds no row.
     */
    static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public long insert(Collection collection) {
        // If the insert throws, for example on a constraint violation under INSERT OR ABORT,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back before the
        // exception reaches the caller.
        this.db.beginTransaction();
        try {
            // insertAndReturnId gives the new row id, or -1 when SQLite reports that no row was
            // inserted.
            long id = this.__insertionAdapterOfCollection.insertAndReturnId(collection);
            this.db.setTransactionSuccessful();
            return id;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delete(Collection collection) {
        this.db.beginTransaction();
        try {
            // handle returns the number of rows the DELETE removed, 0 when no row has the entity's
            // id.
            int count = this.__deletionAdapterOfCollection.handle(collection);
            this.db.setTransactionSuccessful();
            return count;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Collection> query() {
        // The second argument of acquire is the number of ? placeholders, none here.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM collection order by id", 0);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // getCount sizes the list up front; an empty table yields an empty list, never null.
            List<Collection> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(entityFromCursor(cursor));
            }
            return list;
        } finally {
            // The cursor is closed before release returns the query to Room's pool, on both the
            // normal and the exception path.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Collection queryLocal(int voicePackageId) {
        // album_id = 0 restricts the match to rows stored for bundled packages; online items are
        // looked up through queryOnline instead.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM collection where album_id = 0 and voice_package_id = ?", 1);
        statement.bindLong(1, voicePackageId);
        return queryOne(statement);
    }

    @Override
    public Collection queryOnline(int albumId, String name) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM collection where album_id = ? and name = ?", 2);
        statement.bindLong(1, albumId);
        bindString(statement, 2, name);
        return queryOne(statement);
    }

    @Override
    public Collection queryByUrl(String url) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM collection where url = ?", 1);
        bindString(statement, 1, url);
        return queryOne(statement);
    }

    private Collection queryOne(RoomSQLiteQuery statement) {
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // moveToFirst is false on an empty result, giving null; when several rows match, only
            // the first one is read.
            return cursor.moveToFirst() ? entityFromCursor(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private Collection entityFromCursor(Cursor cursor) {
        Collection collection = new Collection();
        // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column, so
        // the SELECT * queries must keep returning all five.
        collection.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        collection.setVoice_package_id(cursor.getInt(cursor.getColumnIndexOrThrow("voice_package_id")));
        collection.setAlbum_id(cursor.getInt(cursor.getColumnIndexOrThrow("album_id")));
        collection.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        collection.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        return collection;
    }
}
