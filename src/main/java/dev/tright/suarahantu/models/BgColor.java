package dev.tright.suarahantu.models;

/**
 * One background colour of colors.json, as "#RRGGBB".
 */
public class BgColor {
    private String color;

    public String getColor() {
        return color;
    }
}
