package dhn.test.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dhn.boys.photo.editor.pro.free.R;

import java.util.ArrayList;

import dhn.test.android.model.ColorItem;

/**
 * Gallery adapter of the colours: each item is a swatch of its colour; the selected one is framed
 * in the highlight colour, the others in grey.
 */
public class ColorAdapter extends BaseAdapter {

    /** Background that sets the selected item apart in the font and colour galleries. */
    static final int SELECTED_COLOR = Color.parseColor("#FF9800");

    private final Context context;
    private ArrayList<ColorItem> items = new ArrayList<>();

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ColorItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ColorItem getColorItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false);
        }
        ColorItem item = items.get(position);
        view.findViewById(R.id.swatch).setBackgroundColor(Color.parseColor(item.color));
        // The grey frame keeps black and white swatches visible on the dark panel.
        view.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.GRAY);
        return view;
    }
}
