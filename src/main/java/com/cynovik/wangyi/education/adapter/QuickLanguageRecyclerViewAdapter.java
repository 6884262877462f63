/*
 * Shows a list of strings as inflated text rows and passes each row tap, with the row's current
 * position, to a listener that may be absent.
 */
package com.cynovik.wangyi.education.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovik.R;

import java.util.List;

/**
 * The list of quick phrases of the 1-to-1 chat; a tap hands the row to the listener.
 */
public class QuickLanguageRecyclerViewAdapter extends RecyclerView.Adapter<QuickLanguageRecyclerViewAdapter.Holder> {
    /**
     * Held by reference, so the row count and texts always read the caller's list as it is now; a
     * caller who changes it must notify the adapter.
     */
    private final List<String> list;
    private OnItemClickListener listener;

    public QuickLanguageRecyclerViewAdapter(List<String> list) {
        this.list = list;
    }

    /**
     * The click handler reads this field only when a tap happens, so a listener set after rows are
     * bound still gets their taps; null makes taps do nothing.
     */
    public void setonItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives where the row is now rather than where it was bound,
                // and can be RecyclerView.NO_POSITION (-1) while the layout is changing.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.quick_language_item_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
