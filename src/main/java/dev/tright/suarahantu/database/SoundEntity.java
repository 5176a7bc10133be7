/*
 * One favourites row as Room stores it. Room builds rows through the constructor, whose parameters
 * match the field names, and fills id through setId when it reads rows.
 */
package dev.tright.suarahantu.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite sound, with the icon and category it was saved from.
 */
@Entity(tableName = "sound")
public class SoundEntity {
    /**
     * Zero on a new entity, which Room treats as unset and replaces with the next generated key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String path;
    private String icon;
    private String category;

    public SoundEntity(String name, String path, String icon, String category) {
        this.name = name;
        this.path = path;
        this.icon = icon;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }
}
