/*
 * Room queries on the sound table: all rows, rows with an exact name, inserts, and delete, which
 * Room matches by the primary key id.
 */
package dev.tright.suarahantu.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SoundDao {
    @Query("SELECT * FROM sound")
    List<SoundEntity> getAll();

    @Query("SELECT * FROM sound WHERE name = :name")
    List<SoundEntity> getByName(String name);

    @Insert
    void insertAll(SoundEntity... sounds);

    @Delete
    void delete(SoundEntity sound);
}
