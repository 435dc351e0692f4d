/*
 * Shows a grid of other apps read from the shared list AppConstants.moreApps, which this fragment
 * only reads and never fills. onCreateView starts a Runnable on a Handler that checks the list
 * once per second: when the list has entries it builds the grid adapter and shows the grid, and
 * after 15 empty checks it shows an error text and a retry button. The retry button calls
 * MainActivity.ReloadApp when a connection is present and otherwise shows a dialog. Tapping a grid
 * cell opens that app's URL with an ACTION_VIEW intent, and onDestroyView stops the polling.
 */
package com.midevex.photosuit.Adapter_CardViewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.photosuit.MainActivity;
import com.midevex.photosuit.R;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;
import com.bumptech.glide.Glide;

public class MoreAppsFragment extends Fragment {

    GridView gridView;
    int screenWidth;
    int screenHeight;
    private ProgressBar progressBar;
    public AppsAdapter adapter;
    /**
     * Static, so the count is shared by every instance and outlives the view; it is reset only on
     * reaching 15, not when the list loads, so a new view can resume counting from an earlier
     * value.
     */
    public static int retryCount;
    TextView errorText;
    RelativeLayout retryLayout;
    Context context;

    ConnectionDetector connectionDetector;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    Handler handler=new Handler();
    private final Runnable loadCheck = new Runnable() {
        @Override
        public void run() {

            if (AppConstants.moreApps.size() > 0){
                progressBar.setVisibility(View.GONE);
                adapter = new AppsAdapter();
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                // A successful check does not repost, and this clears any other pending run, so
                // polling ends once the grid is shown.
                handler.removeCallbacks(loadCheck);
            } else {

                retryCount = retryCount + 1;
                // The first check runs one second after the view is created, so the error shows on
                // the 15th empty check, about 15 seconds in.
                if (retryCount == 15) {
                    retryCount = 0;
                    progressBar.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(loadCheck);
                }
                // This repost also runs on the 15th check, so checking goes on every second while
                // the error shows, and a list that fills later replaces the error with the grid.
                handler.postDelayed(loadCheck,1000);
            }
        }
    };



    /**
     * Both buttons only dismiss the dialog; the caller has already hidden the error and shown the
     * progress bar.
     */
    public void No_Internet_Dialouge(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Html.fromHtml("<font color='#000000'>Sorry No Internet Connection please try again later</font>"));
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
             dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_app, container,
                false);
        // The dialog and the Glide calls in the adapter use this context, so it must be set before
        // either can run.
        context=getActivity();
        connectionDetector=new ConnectionDetector(context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        gridView.setVisibility(View.GONE);
        errorText=(TextView)rootView.findViewById(R.id.net_error);
        progressBar =(ProgressBar)rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        retryLayout=(RelativeLayout)rootView.findViewById(R.id.retry);

        ViewGroup.LayoutParams params= retryLayout.getLayoutParams();
        // Each term is an int division: on a 1080 x 1920 screen the width is 540 - 135 = 405 px
        // and the height 1920 / 12 = 160 px.
        params.width= (screenWidth/2-screenWidth/8);
        params.height=screenHeight/12;
        retryLayout.setVisibility(View.GONE);

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The one-second checks are still pending at this point, so the grid replaces the
                // spinner as soon as the list has entries.
                errorText.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                if(connectionDetector.isConnectingToInternet()) {
                    MainActivity.ReloadApp();
                }else{
                    No_Internet_Dialouge();
                }

            }
        });
        // Starts the polling described above; onDestroyView removes it.
        handler.postDelayed(loadCheck,1000);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes moreApps directly, matching the adapter's count.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AppConstants.moreApps.get(position).getAppUrl()));
                startActivity(intent);
            }
        });

        return rootView;
    }


    private class AppItemHolder {
        CardView card;
        ImageView icon;
        TextView name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the polling again for a new view
        handler.removeCallbacks(loadCheck);
    }


    /**
     * Reads moreApps live on every call, so getCount follows the list's current size; getItem
     * returns the position, not the app entry.
     */
    private class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AppConstants.moreApps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItemHolder holder;
            if (convertView == null) {
                // Views are inflated and sized only when none is recycled; recycled views keep
                // their sizes and reuse the holder stored in the tag.
                convertView = View.inflate(getActivity(), R.layout.moreapp_itemlayout,null);
                holder = new AppItemHolder();
                holder.card = (CardView) convertView.findViewById(R.id.cardapp);
                ViewGroup.LayoutParams params = holder.card.getLayoutParams();
                // Card is half the screen wide and a third of its height; the icon is a square
                // with side screenWidth / 3, for example 360 px on a 1080 px wide screen.
                params.width = screenWidth / 2;
                params.height = screenHeight / 3;

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_cache_icon);
                ViewGroup.LayoutParams params1 = holder.icon.getLayoutParams();
                params1.width = screenWidth / 3;
                params1.height = screenWidth / 3;

                holder.name = (TextView) convertView.findViewById(R.id.tv_cache_name);
                holder.name.setTextColor(Color.parseColor("#000000"));
                convertView.setTag(holder);
            } else {
                holder = (AppItemHolder) convertView.getTag();

            }

                // Runs on every bind, so a recycled row gets a new image request for its new
                // position.
                Glide
                        .with(context)
                        .load(AppConstants.moreApps.get(position).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub)
                        .error(R.drawable.ic_stub)
                        .into(holder.icon);

            holder.name.setText(AppConstants.moreApps.get(position).getAppName());
            return convertView;
        }
    }
}
