/*
 * Reads and updates voice_package rows through Room. Queries acquire a pooled statement, bind the
 * argument, map each row with entityFromCursor and release the cursor and statement in a finally
 * block. Updates go through one adapter whose bind method fills the six placeholders of its UPDATE
 * statement, keyed on the package id. A batch of updates runs inside a single transaction.
 */
package com.taotao.voicechange.core.persistence.voice_package.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;

import java.util.ArrayList;
import java.util.List;

public final class VoicePackageDao_Impl implements VoicePackageDao {
    private final RoomDatabase db;
    /**
     * Built once in the constructor and reused by every updateVoicePackage call.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVoicePackage;

    public VoicePackageDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.__updateAdapterOfVoicePackage = new EntityDeletionOrUpdateAdapter<VoicePackage>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, VoicePackage entity) {
                // Placeholders 1 to 5 hold the new column values and placeholder 6 is the WHERE
                // key; binding the id in both places rewrites the row in place without changing
                // its key.
                statement.bindLong(1, entity.getId());
                // Each nullable string column is bound as SQL NULL when its getter returns null,
                // and as text otherwise.
                if (entity.getShow_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getShow_name());
                }
                if (entity.getFile_name() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFile_name());
                }
                if (entity.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPath());
                }
                statement.bindLong(5, entity.getCategory());
                statement.bindLong(6, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop the statement with an exception, so
                // the surrounding transaction is never marked successful and is rolled back.
                return "UPDATE OR ABORT `voice_package` SET `id` = ?,`show_name` = ?,`file_name` = ?,`path` = ?,`category` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public int updateVoicePackage(VoicePackage... voicePackages) {
        this.db.beginTransaction();
        try {
            // handleMultiple runs the statement once per package and adds up the affected rows. A
            // package whose id has no row adds 0, so the result can be smaller than the array
            // length.
            int updated = this.__updateAdapterOfVoicePackage.handleMultiple(voicePackages);
            // The transaction commits only if it is marked successful before endTransaction; if
            // anything above throws, every update in the batch is rolled back.
            this.db.setTransactionSuccessful();
            return updated;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<VoicePackage> query(int category) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM voice_package where category = ?", 1);
        statement.bindLong(1, category);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // An unknown category gives an empty list, not null.
            List<VoicePackage> list = new ArrayList<>(cursor.getCount());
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
    public VoicePackage queryById(int id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM voice_package where id = ?", 1);
        statement.bindLong(1, id);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // Returns null when no row has that id.
            return cursor.moveToFirst() ? entityFromCursor(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private VoicePackage entityFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int showNameIndex = cursor.getColumnIndex("show_name");
        int fileNameIndex = cursor.getColumnIndex("file_name");
        int pathIndex = cursor.getColumnIndex("path");
        int categoryIndex = cursor.getColumnIndex("category");
        VoicePackage voicePackage = new VoicePackage();
        // A column missing from the result reports -1, and that field keeps VoicePackage's default
        // value.
        if (idIndex != -1) {
            voicePackage.setId(cursor.getInt(idIndex));
        }
        if (showNameIndex != -1) {
            voicePackage.setShow_name(cursor.getString(showNameIndex));
        }
        if (fileNameIndex != -1) {
            voicePackage.setFile_name(cursor.getString(fileNameIndex));
        }
        if (pathIndex != -1) {
            voicePackage.setPath(cursor.getString(pathIndex));
        }
        if (categoryIndex != -1) {
            voicePackage.setCategory(cursor.getInt(categoryIndex));
        }
        return voicePackage;
    }
}
