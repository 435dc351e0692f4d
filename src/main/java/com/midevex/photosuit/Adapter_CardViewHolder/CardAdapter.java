/*
 * Binds an array of image resource ids into RecyclerView cards, each loaded with Glide and sized
 * from a width the caller passes in. For the "suits" category, each card also shows or hides an
 * overlay layout according to the flag at the same position in AppConstants.lockStates.
 * onCreateViewHolder inflates row_card, and the holder looks up the image and overlay views once.
 * onBindViewHolder then loads, sizes and toggles them for each position.
 */
package com.midevex.photosuit.Adapter_CardViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.photosuit.R;
import com.midevex.photosuit.util.AppConstants;
import com.bumptech.glide.Glide;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private Context context;
    int[] ids;
    int itemWidth;
    int itemHeight;
    LayoutInflater inflater;
    String category;

public CardAdapter(Context context,int[] ids,int itemWidth,int itemHeight,String category) {
        this.context = context;
    this.ids=ids;
    this.itemWidth=itemWidth;
    this.itemHeight=itemHeight;
    // The inflater is fetched once from the context here and reused for every view holder that
    // onCreateViewHolder makes.
    inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.category=category;
        }

@Override
public int getItemCount() {
        // One card per id, so positions passed to onBindViewHolder always index ids within range.
        return ids.length;
        }

@Override
public void onBindViewHolder(CardViewHolder holder, int position) {

        // An int passed to Glide's load is treated as a resource id. The stub drawable shows while
        // loading and the launcher icon on failure, and dontAnimate skips the fade-in on recycled
        // cards.
        Glide
        .with(context)
        .load(ids[position])
        .dontAnimate()
        .placeholder(R.drawable.ic_stub)
        .error(R.drawable.ic_launcher)
        .into(holder.image);

        // Sizes come from itemWidth alone: with itemWidth 1080 the image is 1080 / 3 = 360 px wide
        // and (int)(1080 / 2.2) = 490 px high.
        holder.image.getLayoutParams().width = itemWidth / 3;
        holder.image.getLayoutParams().height = (int) (itemWidth / 2.2);

        // The overlay gets exactly the image's size so the two stay aligned within the card.
        holder.whitespaceLayout.getLayoutParams().width = itemWidth / 3;
        holder.whitespaceLayout.getLayoutParams().height = (int) (itemWidth / 2.2);

        // The category test runs first, so lockStates is read only for "suits" (case ignored).
        // For that category, the flags list must be at least as long as ids.
        if (category.equalsIgnoreCase("suits") && AppConstants.lockStates.get(position)) {
            holder.whitespaceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.whitespaceLayout.setVisibility(View.GONE);
        }


        }

@Override
public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_card, parent, false);
        return new CardViewHolder(itemView);
        }

    /**
     * Looks up both child views once at creation so binding does not search the view tree again.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout whitespaceLayout;

        public CardViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivPic);
            whitespaceLayout = (RelativeLayout) view.findViewById(R.id.whitespace_rel);
        }
    }
}
