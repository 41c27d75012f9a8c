/*
 * Binds each CardDetails in the caller's list to a card row; the list is held by reference, so the
 * caller changes it and then notifies. Selection is kept in a SparseBooleanArray keyed by adapter
 * position, and onBindViewHolder paints selected rows with a highlight background. A tap starts
 * the GraphFragment activity with the card and its position and then calls onItemClicked. A long
 * press is passed to the listener, and its return value decides whether the long click is
 * consumed.
 */
package com.automation.rahul.gill_sense;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one card per sensor; a tap opens its graph screen, a long press selects it.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private final List<CardDetails> data;
    private final ViewHolder.ClickListener clickListener;
    /**
     * Holds only selected positions, each mapped to true; an absent key means unselected. The keys
     * are not shifted when data changes, which is why callers clear the selection after deleting.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public RecyclerViewAdapter(Context context, List<CardDetails> data, ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.clickListener = clickListener;
    }

    public void toggleSelection(int position) {
        // Selecting puts the key and unselecting deletes it, so size counts exactly the selected
        // rows: toggling 2 twice leaves it empty.
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinds only that row, which repaints its background.
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    @NonNull
    public List<Integer> getSelectedItems() {
        // keyAt walks the keys in ascending order, so toggling 3 and then 1 returns [1, 3].
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void clearSelection() {
        selectedItems.clear();
        // Every row is rebound, because any of them may still show the highlight.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because a holder is reused for different
                // positions as rows recycle.
                int pos = holder.getAdapterPosition();
                Intent intent = new Intent(context, GraphFragment.class);
                intent.putExtra("pos", pos);
                // The card travels as an intent extra, which putExtra accepts only for a
                // Serializable or Parcelable type.
                intent.putExtra("item", data.get(pos));
                context.startActivity(intent);
                clickListener.onItemClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return clickListener.onItemLongClicked(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardDetails card = data.get(position);
        holder.title.setText(card.title);
        holder.icon.setImageResource(card.imageid);
        holder.value.setText(card.svalue);
        holder.value2.setText(card.svalue2);
        holder.des.setText(card.des);
        holder.progress.setProgressColor(card.colour);
        // The bar animates from whatever progress this holder last showed, which on a recycled row
        // is another card's value.
        holder.progress.setProgress(card.value);
        // devst 1 shows the connected icon; any other value shows the disconnected one.
        holder.status.setImageResource(card.devst == 1 ? R.drawable.cloud_connected : R.drawable.cloud_disconnected);
        // Set in both cases, so a recycled row can't keep a stale highlight.
        holder.itemView.setBackgroundColor(selectedItems.get(position) ? Color.parseColor("#bbdefb") : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, value, value2, des;
        final ImageView icon, status;
        final AnimatedProgressBar progress;

        /**
         * Child views are looked up once here, not on every bind.
         */
        ViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.value);
            value2 = view.findViewById(R.id.value2);
            des = view.findViewById(R.id.des);
            icon = view.findViewById(R.id.icon);
            status = view.findViewById(R.id.status);
            progress = view.findViewById(R.id.progress);
        }

        public interface ClickListener {
            void onItemClicked();

            boolean onItemLongClicked(int position);
        }
    }
}
