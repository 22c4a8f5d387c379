package dhn.test.android.b;

/**
 * One entry of the editor's filter list: its name and whether it is the chosen one.
 */
public class FilterItem {
    public String name;
    public boolean selected;

    public FilterItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
