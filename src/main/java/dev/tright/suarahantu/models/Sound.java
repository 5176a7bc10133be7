package dev.tright.suarahantu.models;

/**
 * One sound of a category. The path holds one leading character before the asset-relative name.
 */
public class Sound {
    private String name;
    private String path;

    public Sound(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
