/*
 * Single Room database that holds the Verses table. It is stored under DB_NAME and shared through
 * getInstance.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixvino.bibleversesforeverysituation.verses.Verses;

@Database(entities = Verses.class, version = 1, exportSchema = false)
public abstract class VersesDatabase extends RoomDatabase {

    private static VersesDatabase instance;
    static final String DB_NAME = "verses_db";

    public abstract VersesDao versesDao();

    /**
     * synchronized so that two threads cannot each build a database on first use. The application
     * context keeps the singleton from holding on to an Activity. With
     * fallbackToDestructiveMigration, a version change that has no migration drops and recreates
     * the database, and the saved verses are lost.
     */
    public static synchronized VersesDatabase getInstance(Context context){
        if (instance == null){
            instance = Room
                    .databaseBuilder(context.getApplicationContext(), VersesDatabase.class, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
