/*
 * Room data access for the verses table: insert, delete and update of a single row, plus three
 * reads. Each read returns every stored row, and one of them wraps the result in LiveData that
 * refreshes when the table changes.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ixvino.bibleversesforeverysituation.verses.Verses;

import java.util.List;

@Dao
public interface VersesDao {

    /**
     * A row that conflicts with an existing one is skipped, and the stored row stays unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertVerse(Verses verses);

    @Delete
    void deleteVerse(Verses verses);

    @Update
    void updateVerse(Verses verses);

    @Query("select * from verses")
    List<Verses> getVersesList();

    @Query("select * from verses")
    LiveData<List<Verses>> getVersesListLive();

    @Query("select * from verses")
    List<Verses> isAlreadySaved();

}
