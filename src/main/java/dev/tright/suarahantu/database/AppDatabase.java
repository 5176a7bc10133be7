/*
 * Room database over the single sound table of SoundEntity rows, at version 1; getInstance builds
 * it lazily once and soundDao hands out its queries.
 */
package dev.tright.suarahantu.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The favourites database. One instance serves the whole app.
 */
@Database(entities = {SoundEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase sInstance;

    // Synchronized so concurrent first calls build only one instance; the application context
    // keeps no activity alive.
    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "favorites.db").build();
        }
        return sInstance;
    }

    public abstract SoundDao soundDao();
}
