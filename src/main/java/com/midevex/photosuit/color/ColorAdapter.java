/*
 * Fills a RecyclerView with square ImageView cells, one per entry of colorHexes: position 0 shows
 * the picker drawable, and each other position shows a solid ColorDrawable of its hex.
 */
package com.midevex.photosuit.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.photosuit.R;

/**
 * The colour row: a square cell per hex, a tenth of the width across; slot 0 is the custom
 * colour entry.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String[] colorHexes;
    int cellSize;

    public ColorAdapter(Context context, String[] colorHexes, int width, int height) {
        this.context = context;
        this.colorHexes = colorHexes;
        // A tenth of the given width, so 1080 px gives 108 px cells.
        cellSize = width / 10;
    }

    @Override
    public int getItemCount() {
        return colorHexes.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView cell = (ImageView) holder.itemView;
        // colorHexes[0] is never parsed, so only entries from index 1 on must be strings
        // Color.parseColor accepts; others throw IllegalArgumentException.
        if (position == 0)
            cell.setImageResource(R.drawable.color_picker);
        else
            cell.setImageDrawable(new ColorDrawable(Color.parseColor(colorHexes[position])));
    }
}
