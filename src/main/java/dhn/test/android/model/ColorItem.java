package dhn.test.android.model;

/**
 * One entry of a colour gallery: the colour as a "#RRGGBB" string and whether it is chosen.
 */
public class ColorItem {

    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
