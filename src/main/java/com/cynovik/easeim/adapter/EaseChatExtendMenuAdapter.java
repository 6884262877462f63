/*
 * Fills the chat extend menu grid with one cell per entry of `titles`, each showing the icon at
 * the same index above the title string resource. Tapping a cell reports its position to the
 * OnItemClickListener, with null as the third argument.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.easeim.interfaces.OnItemClickListener;

/**
 * Cells of the extend menu grid: an icon over its title. A tap reports the cell's position.
 */
public class EaseChatExtendMenuAdapter extends BaseAdapter {

    private final Context context;
    /**
     * `titles` and `icons` are parallel arrays of resource ids. The count comes from `titles`, so
     * `icons` must be at least as long.
     */
    private final int[] titles;
    private final int[] icons;
    private final OnItemClickListener listener;

    public EaseChatExtendMenuAdapter(Context context, int[] titles, int[] icons, OnItemClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An empty titles array gives an empty grid.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed title resource id, not the text.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses recycled cells; both the icon and the title are reset on every bind, so no stale
        // content remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ease_chat_extend_menu_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.extend_item_icon)).setImageResource(icons[position]);
        ((TextView) view.findViewById(R.id.extend_item_title)).setText(titles[position]);
        // A new click listener is set on each bind and captures the current position, so a
        // recycled cell reports its new position. The listener must be non-null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, null);
            }
        });
        return view;
    }
}
