/*
 * Base of the list adapters: a subclass supplies only the title and detail text for an item, and
 * this class inflates the shared row, binds both lines and routes presses. A tap calls the
 * overridable onItemClick, while a long press always goes straight to the context.
 */
package com.zallalio.repartomercadito.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.classes.RecyclerViewClickInterface;

import java.util.List;

/**
 * Two-line row (item_row) shared by the lists. Taps and long presses go to the context when it
 * implements RecyclerViewClickInterface.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    final Context context;
    /**
     * Kept by reference and not copied; the count and every bind read it directly.
     */
    final List<T> list;

    RowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Called on every bind, so it should be cheap and must not return a different layout of data
     * for the same item.
     */
    abstract String title(T item);

    abstract String detail(T item);

    /**
     * Default for taps; a context that does not implement the interface makes a tap do nothing.
     */
    void onItemClick(int position) {
        if (context instanceof RecyclerViewClickInterface)
            ((RecyclerViewClickInterface) context).onItemClick(position);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
        RowHolder holder = new RowHolder(view);
        // The position is read when the tap happens, not when the holder is created, so a recycled
        // view reports the row it shows now.
        view.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        view.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so releasing it can still fire the
            // tap listener.
            if (!(context instanceof RecyclerViewClickInterface))
                return false;
            ((RecyclerViewClickInterface) context).onLongItemClick(holder.getAdapterPosition());
            // Consumes the long press, so no tap follows it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Both texts come entirely from the subclass; nothing here formats them.
        holder.txtTitle.setText(title(list.get(position)));
        holder.txtDetail.setText(detail(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the two text views, so binding a recycled row skips findViewById.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle, txtDetail;

        RowHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDetail = itemView.findViewById(R.id.txtDetail);
        }
    }
}
