/*
 * Gson model of a category, read and written by field name, so renaming a field changes its JSON
 * key; CategoryAdapter sends it as JSON and the tests read it back.
 */
package dev.tright.suarahantu.models;

import java.util.List;

/**
 * One category of fix.json: its name, its image and its sounds.
 */
public class CategorySound {
    private String category;
    private String image;
    private List<Sound> sounds;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public void setSounds(List<Sound> sounds) {
        this.sounds = sounds;
    }
}
