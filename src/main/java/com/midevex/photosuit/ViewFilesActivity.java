/*
 * Lists the .jpg files in a folder named after the app under the external storage root, in a
 * two-column staggered grid, with a placeholder image shown instead when the list is empty. The
 * path list, RecyclerView, placeholder, adapter and context are static fields, which lets the
 * public static update method add or remove a path and refresh the grid; they hold whatever the
 * latest created activity set. Tapping a cell opens Share_Activity with the file path in the
 * temp_savedPath extra. A banner ad loads on each resume when a connection was found at creation.
 */
package com.midevex.photosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.photosuit.util.ConnectionDetector;
import com.midevex.photosuit.util.RecyclerItemClickListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

public class ViewFilesActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {


    /**
     * Shared by every instance and by update; onCreate clears and refills it from the folder.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    static RecyclerView recyclerView;
    public static ImageView placeholderView;
    int screenWidth;
    int screenHeight;
    File folder;
    public static FileAdapter adapter;
    public static Context context;
    Toolbar toolbar;
    ConnectionDetector connectionDetector;
    boolean connected;

    /**
     * Sets a 5 dp spacer, shows the banner area and puts a fresh AdView in the frame. Any
     * exception is swallowed, so a failure leaves the banner empty instead of crashing.
     */
    private void loadBanner() {
        try {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.viewfile_bannerplace);
            relativeLayout.getLayoutParams().height = dpToPx(5, ViewFilesActivity.this);

            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_lay);
            bannerLayout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(ViewFilesActivity.this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout rl = (FrameLayout) findViewById(R.id.viewFilebanner);
            // Clearing first keeps one ad view in the frame even though this runs on every resume.
            rl.removeAllViews();
            rl.addView(adView);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adView.loadAd(adRequestBuilder.build());

        } catch (Exception ex) {
        }
    }


    /**
     * List removal matches by String.equals and drops only the first match; a path that is not
     * present leaves the list unchanged, and add accepts duplicates. If the static views and
     * adapter are not yet set, the exception is caught and only the list changes.
     */
    public static void update(String path, boolean isDeleteUpdate) {
        if (isDeleteUpdate) {
            imagePaths.remove(path);
        } else {
            imagePaths.add(path);
        }

        try {

            if (imagePaths.size() == 0) {
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                Log.e("calling", "from second");
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                placeholderView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }



    /**
     * The result uses the density bucket, so on a 320 dpi screen, 5 dp becomes round(5 * 2) = 10
     * pixels.
     */
    public int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        float dpi=r.getDisplayMetrics().densityDpi;
        // The division is done in float before rounding: 5 dp at 240 dpi gives round(5 * 1.5) =
        // round(7.5) = 8 px.
        return Math.round(dp * (dpi/DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewfiles_fragment);
        // The static context points at this instance and is used by the click listener and the
        // adapter's creation.
        context = this;

        connectionDetector=new ConnectionDetector(this);
        // Checked once here; onResume uses this stored value, so the banner decision does not
        // change while the activity lives.
        connected=connectionDetector.isConnectingToInternet();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Clearing before the scan keeps entries from an earlier visit from being listed twice.
        imagePaths.clear();
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getString(R.string.app_name));

        Log.e("  dates ", " Last modifyed date ---------" + new Date(folder.lastModified()).toString());
        // A missing folder or a plain file fails this test, leaving the list empty so the
        // placeholder shows.
        if (folder.isDirectory()) {
            String[] fileNames = folder.list();
            // list() returns null when the folder cannot be read
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    // The suffix test is case-sensitive, so names ending in ".JPG" are skipped;
                    // the order follows File.list, which guarantees none.
                    if (fileNames[i].endsWith(".jpg"))
                        imagePaths.add(folder.toString() + "/" + fileNames[i]);
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view2);

        placeholderView = (ImageView) findViewById(R.id.image);

        // Placeholder is a square two thirds of the screen width, for example (int)(1080 / 1.5f) =
        // 720 px.
        placeholderView.getLayoutParams().width = (int) (screenWidth/1.5f);
        placeholderView.getLayoutParams().height = (int) (screenWidth/1.5f);


        // The adapter ignores the context passed in and reads the static imagePaths directly.
        adapter = new FileAdapter(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The position reported by the touch listener indexes imagePaths, in the same order the
        // adapter shows them.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(context, Share_Activity.class);
                intent.putExtra("temp_savedPath", imagePaths.get(position));
                startActivity(intent);
            }
        }));


        // The same empty or non-empty toggle that update applies after later changes.
        if (imagePaths.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            Log.e("calling", "from second");
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, Share_Activity.class);
        intent.putExtra("temp_savedPath", imagePaths.get(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and loadBanner replaces the previous ad view each time.
        if(connected){loadBanner();}
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

        public FileAdapter(Context context) {
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout, parent, false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {

            // Height comes from SplashScreen.screenHeight, a static field of another class, for
            // example (int)(1920 / 2.5) = 768 px.
            holder.image.getLayoutParams().height = (int) (SplashScreen.screenHeight / 2.5);
            // Loads from the file path string through the application context rather than the
            // activity.
            Glide
                    .with(getApplicationContext())
                    .load(imagePaths.get(position))
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }


        public class FileViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public FileViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.img_android);
            }
        }

    }

}
