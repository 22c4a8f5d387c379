package dhn.test.android.model;

/**
 * One entry of the font gallery: the font file name, its asset path and whether it is chosen.
 */
public class FontItem {

    public String name;
    public boolean selected;
    /** Asset path of the font file, set by AppUtils.prepareFontList. */
    public String fontPath;

    public FontItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
