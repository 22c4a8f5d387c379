/*
 * Binds FilterItem entries into a RecyclerView, one inflated item_filter row each. The name, text
 * colour and background are set from the item's name and selected flag. The holder's click handler
 * passes the row's adapter position to the listener, and the caller updates the selection and
 * calls setItems again.
 */
package dhn.test.com.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dhn.boys.photo.editor.pro.free.R;

import java.util.ArrayList;

import dhn.test.android.b.FilterItem;

/**
 * The editor's horizontal filter list: each item shows the filter's name, the selected one in its
 * own colours, and a tap reports the item's position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /** Receives the position of the tapped filter. */
    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    private final Context context;
    private ArrayList<FilterItem> items = new ArrayList<>();
    private OnFilterClickListener listener;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given list; call it again after changing the items' selection. */
    public void setItems(ArrayList<FilterItem> items) {
        // Keeps the caller's list itself, so changes made to it later appear at the next notify or
        // rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.name.setText(item.name);
        // Both colours are set on every bind, so a recycled holder loses the colours of the item
        // it showed before.
        holder.name.setTextColor(ContextCompat.getColor(context,
                item.selected ? R.color.filter_item_selected_text : R.color.filter_item_text));
        holder.name.setBackgroundColor(ContextCompat.getColor(context,
                item.selected ? R.color.filter_item_selected_background : R.color.filter_item_background));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.filter_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current place in
                    // the list and not the place it had when bound.
                    listener.onFilterClick(getAdapterPosition());
                }
            });
        }
    }
}
