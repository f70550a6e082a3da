/*
 * Provides the single Room database of bundled voice packages and their categories. getMgr creates
 * it on first use and every later call shares it. Callers reach the tables only through the two
 * DAO accessors, which the generated subclass implements.
 */
package com.taotao.voicechange.core.persistence.voice_package;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.taotao.voicechange.core.persistence.voice_package.db.dao.CategoryDao;
import com.taotao.voicechange.core.persistence.voice_package.db.dao.VoicePackageDao;

/**
 * The bundled voice packages by category, opened from the database file shipped in assets.
 * Queried on the UI thread by its callers.
 */
public abstract class VoicePackageDatabase extends RoomDatabase {
    public static final String DB_NAME = "voice_package.db";
    /**
     * volatile, so later unlocked reads see the instance fully built inside the synchronized
     * block.
     */
    private static volatile VoicePackageDatabase sMgr;

    public static VoicePackageDatabase getMgr(Context context) {
        if (sMgr == null) {
            synchronized (VoicePackageDatabase.class) {
                if (sMgr == null) {
                    // The application context keeps the singleton from holding an activity.
                    // createFromAsset copies the bundled file when no database file exists yet,
                    // and allowMainThreadQueries lets the UI thread run queries without Room
                    // throwing.
                    sMgr = Room.databaseBuilder(context.getApplicationContext(), VoicePackageDatabase.class, DB_NAME)
                            .createFromAsset("databases/" + DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sMgr;
    }

    public abstract CategoryDao categoryDao();

    public abstract VoicePackageDao voicePackageDao();
}
