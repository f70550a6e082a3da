/*
 * Provides one process-wide Room database, global.db, with the favourites and saved-voice DAOs.
 * getMgr builds it on the first call, under a class lock and from the application context.
 * allowMainThreadQueries lets the DAO calls run on the UI thread.
 */
package com.taotao.voicechange.core.persistence.global;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.taotao.voicechange.core.persistence.global.db.dao.CollectionDao;
import com.taotao.voicechange.core.persistence.global.db.dao.RecorderDao;

/**
 * The user's own data: favourites and saved voices. Queried on the UI thread by its callers.
 */
public abstract class GlobalDatabase extends RoomDatabase {
    public static final String DB_NAME = "global.db";
    /**
     * Volatile so the double-checked lock in getMgr publishes a fully built database.
     */
    private static volatile GlobalDatabase sMgr;

    public static GlobalDatabase getMgr(Context context) {
        if (sMgr == null) {
            synchronized (GlobalDatabase.class) {
                if (sMgr == null) {
                    sMgr = Room.databaseBuilder(context.getApplicationContext(), GlobalDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sMgr;
    }

    public abstract CollectionDao collectionDao();

    public abstract RecorderDao recorderDao();
}
