/*
 * Room's concrete database for GlobalDatabase at schema version 1. It creates the collection and
 * recorder tables and wires the open helper and the invalidation tracker. It also hands out one
 * lazily built DAO of each type. A fresh file gets its tables and its identity hash from
 * createAllTables. Each open stores the database and starts change tracking on it.
 */
package com.taotao.voicechange.core.persistence.global;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taotao.voicechange.core.persistence.global.db.dao.CollectionDao;
import com.taotao.voicechange.core.persistence.global.db.dao.CollectionDao_Impl;
import com.taotao.voicechange.core.persistence.global.db.dao.RecorderDao;
import com.taotao.voicechange.core.persistence.global.db.dao.RecorderDao_Impl;

public final class GlobalDatabase_Impl extends GlobalDatabase {
    private volatile CollectionDao _collectionDao;
    private volatile RecorderDao _recorderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1, the version the helper opens the file at.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // AUTOINCREMENT keeps the ids of deleted rows from being reused; name and url may
                // be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `voice_package_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `name` TEXT, `url` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recorder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `path` TEXT)");
                // Room keeps the schema identity here and compares it with the hash passed below
                // on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'global-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `collection`");
                db.execSQL("DROP TABLE IF EXISTS `recorder`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Every schema is accepted as valid; no column check is made.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open database on the RoomDatabase, then starts the invalidation
                // tracker on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "global-1", "global-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tables whose changes the tracker watches; changes to a table not listed here raise
        // no notification.
        return new InvalidationTracker(this, "collection", "recorder");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the tables, so the AUTOINCREMENT counters are not reset.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `collection`");
        db.execSQL("DELETE FROM `recorder`");
    }

    @Override
    public CollectionDao collectionDao() {
        // Double-checked creation under this instance's lock; the volatile field makes the built
        // DAO visible to other threads.
        if (_collectionDao == null) {
            synchronized (this) {
                if (_collectionDao == null) {
                    _collectionDao = new CollectionDao_Impl(this);
                }
            }
        }
        return _collectionDao;
    }

    @Override
    public RecorderDao recorderDao() {
        // Same lazy pattern as collectionDao.
        if (_recorderDao == null) {
            synchronized (this) {
                if (_recorderDao == null) {
                    _recorderDao = new RecorderDao_Impl(this);
                }
            }
        }
        return _recorderDao;
    }
}
