/*
 * Feeds a gallery of fonts: setItems swaps in the list and redraws, and getView fills a reused or
 * newly inflated TextView for each position, rendering the entry in the typeface loaded from its
 * asset path. The highlight follows each item's selected flag, so flag changes show on the next
 * redraw, such as the one setItems triggers.
 */
package dhn.test.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dhn.boys.photo.editor.pro.free.R;

import java.util.ArrayList;

import dhn.test.android.model.FontItem;

/**
 * Gallery adapter of the fonts: each item shows the font's name written in that font; the selected
 * one has a highlighted background.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setItems runs; setItems keeps the given list itself, so
     * later changes to it show on the next redraw.
     */
    private ArrayList<FontItem> items = new ArrayList<>();

    public FontAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FontItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public FontItem getFontItem(int position) {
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
        // The cast needs the root of item_text_font to be a TextView; with a single view type,
        // recycled views come from this method and are that same kind.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_text_font, parent, false);
        }
        FontItem item = items.get(position);
        // The shown name drops the file extension: "Ubuntu-Medium.ttf" reads "Ubuntu-Medium".
        view.setText(item.name.replaceFirst("\\.[^.]*$", ""));
        // The typeface is loaded from assets on every bind, recycled rows included.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), item.fontPath));
        // Transparent is set explicitly because a recycled row that was selected would otherwise
        // keep the highlight.
        view.setBackgroundColor(item.selected ? ColorAdapter.SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
