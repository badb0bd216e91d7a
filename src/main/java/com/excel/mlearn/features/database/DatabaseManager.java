package com.excel.mlearn.features.database;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * Holds the one Room database of the offline store and the SCORM player.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "mlearn_offline.db";
    private static DatabaseManager instance;
    private final Context applicationContext;
    private final AppDatabase database;

    private DatabaseManager(Context context) {
        applicationContext = context.getApplicationContext();
        database = Room.databaseBuilder(applicationContext, AppDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        // a new application instance (a restarted process, or a new Application in the same
        // process) opens its own database
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            if (instance != null)
                instance.database.close();
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
