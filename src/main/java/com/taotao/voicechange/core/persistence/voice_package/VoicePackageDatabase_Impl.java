/*
 * Implements VoicePackageDatabase for Room. createOpenHelper supplies the version 1 schema
 * callbacks, and createInvalidationTracker names the two tables whose changes Room tracks. Each
 * DAO accessor builds its implementation once per database and returns that same object
 * afterwards. onOpen hands the opened connection to the base class and starts the tracker on it.
 */
package com.taotao.voicechange.core.persistence.voice_package;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taotao.voicechange.core.persistence.voice_package.db.dao.CategoryDao;
import com.taotao.voicechange.core.persistence.voice_package.db.dao.CategoryDao_Impl;
import com.taotao.voicechange.core.persistence.voice_package.db.dao.VoicePackageDao;
import com.taotao.voicechange.core.persistence.voice_package.db.dao.VoicePackageDao_Impl;

public final class VoicePackageDatabase_Impl extends VoicePackageDatabase {
    /**
     * volatile for the double-checked creation in the accessors below.
     */
    private volatile CategoryDao _categoryDao;
    private volatile VoicePackageDao _voicePackageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The Delegate's argument is the schema version, 1. The two strings after it are the
        // identity hash that Room compares with the one stored in room_master_table, and its
        // legacy form.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These run when Room builds the schema from nothing; IF NOT EXISTS leaves tables
                // already present untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY NOT NULL, `name` TEXT, `priority` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `voice_package` (`id` INTEGER PRIMARY KEY NOT NULL, `show_name` TEXT, `file_name` TEXT, `path` TEXT, `category` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Storing the same identity hash passed to RoomOpenHelper lets the check on later
                // opens accept this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'voice-package-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Called when Room drops the schema, for example in a destructive migration;
                // room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `category`");
                db.execSQL("DROP TABLE IF EXISTS `voice_package`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is the base class's handle on the open connection; the invalidation
                // tracker needs it before it can watch the tables.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "voice-package-1", "voice-package-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these two tables are watched for changes.
        return new InvalidationTracker(this, "category", "voice_package");
    }

    @Override
    public void clearAllTables() {
        // Empties both tables on the writable connection; the tables themselves and
        // room_master_table stay.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `voice_package`");
        db.execSQL("DELETE FROM `category`");
    }

    @Override
    public CategoryDao categoryDao() {
        // Double-checked creation gives one CategoryDao_Impl per database instance, built on the
        // first call.
        if (_categoryDao == null) {
            synchronized (this) {
                if (_categoryDao == null) {
                    _categoryDao = new CategoryDao_Impl(this);
                }
            }
        }
        return _categoryDao;
    }

    @Override
    public VoicePackageDao voicePackageDao() {
        // Same double-checked creation for the VoicePackageDao_Impl.
        if (_voicePackageDao == null) {
            synchronized (this) {
                if (_voicePackageDao == null) {
                    _voicePackageDao = new VoicePackageDao_Impl(this);
                }
            }
        }
        return _voicePackageDao;
    }
}
