/*
 * Display size is read once in the constructor, which casts the context to Activity to reach the
 * window manager. Each bind loads the resource id at that position with Glide and sets both the
 * image and the overlay height to a third of that display height, for example 1920 / 3 = 640 px.
 * onCreateViewHolder inflates row_card and the holder looks up its views once.
 */
package com.midevex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of suit images given as resource ids, each with an optional overlay layer taken from
 * AppConstants.lockStates.
 */
public class SuitsAdapter extends RecyclerView.Adapter<SuitsAdapter.SuitViewHolder> {

    public static int typeOne = 1;
    public static int typeTwo = 2;

    private Context context;
    ArrayList<Integer> images;
    int width;
    int height;
    ConnectionDetector connectionDetector;
    Boolean online;

    public SuitsAdapter(Context context, ArrayList<Integer> list) {
        this.context = context;
        images = list;
        // The cast throws ClassCastException when the adapter is built with a non-Activity
        // context.
        final Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        width = defaultDisplay.getWidth();
        height = defaultDisplay.getHeight();
        connectionDetector=new ConnectionDetector(context);
        // Connectivity is checked only once, when the adapter is built, and the value is not
        // refreshed afterwards.
        online=connectionDetector.isConnectingToInternet();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(SuitViewHolder holder, int position) {

            // Each list entry is an Integer resource id, which Glide loads as a resource.
            Glide
                    .with(context)
                    .load(images.get(position))
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(holder.image);

        holder.image.getLayoutParams().height = height / 3;
        holder.whitespaceLayout.getLayoutParams().height = height / 3;

        // lockStates is indexed by the same position as images, so it must be at least as long
        // as the image list or binding throws.
        if(AppConstants.lockStates.get(position)){
            holder.whitespaceLayout.setVisibility(View.VISIBLE);
        }else{
            holder.whitespaceLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching resolves the layout params against the
        // RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_card, parent, false);
        return new SuitViewHolder(itemView);
    }

    public class SuitViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CardView card;
        public RelativeLayout whitespaceLayout;


        public SuitViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivPic);
            card = (CardView) view.findViewById(R.id.card_view);
            whitespaceLayout=(RelativeLayout)view.findViewById(R.id.whitespace_rel);
        }
    }


}
