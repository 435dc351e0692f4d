package com.midevex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.midevex.photosuit.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class  Frames extends Activity {
	
	
	RelativeLayout selectLayout;
	int screenWidth;
	int screenHeight;
	/**
	 * Grid position of the frame tapped last; static so other screens can read it.
	 */
	public static int selectedIndex = 0;
	
	private GridView gridView;

	private ImageLoader imageLoader;
	
	
	List frames;
	int[] frameIds;
	
	ConnectionDetector connectionChecker;
	private Boolean isConnected = false;
	
	@Override
	public void onBackPressed() {
		
		finish();
	}
	
/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectionChecker = new ConnectionDetector(getApplicationContext());
		isConnected = connectionChecker.isConnectingToInternet();
		
		// Any exception while building the screen is caught and ignored, and the grid may then
		// have no adapter.
		try{
			setContentView(R.layout.frames);

		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;
	    
	    gridView =
	            (GridView)findViewById(R.id.gridview_frames);
	    
	    selectLayout = (RelativeLayout)findViewById(R.id.select);
		ViewGroup.LayoutParams lp2 = selectLayout.getLayoutParams();	
		lp2.width = screenWidth;
		// The selection bar spans the width and a ninth of the height, e.g. 213 px on a 1920 px
		// screen.
		lp2.height = screenHeight/9;
		
		
		frames = new ArrayList();
		
		// The grid follows this array's order, so selectedIndex is a position in this array and
		// not the number in a drawable's name.
		frameIds = new int[]{ R.drawable.suit1, R.drawable.suit4, R.drawable.suit5, R.drawable.suit6, R.drawable.suit7, R.drawable.suit8,  R.drawable.suit10, R.drawable.suit11, R.drawable.suit12, R.drawable.suit13,  R.drawable.suit15, R.drawable.suit18,   R.drawable.suit19,  R.drawable.suit20 } ;
		
		 for(int i =0;i<frameIds.length; i++)
			{
				String drawableId = ""+frameIds[i];
				 FrameItem item = new FrameItem("", drawableId);
				  frames.add(item);
			}
		 
    
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.loading)
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .build();
	 
	    // Memory and disk caches of 50 * 1024 * 1024 = 52,428,800 bytes each, and five loader
	    // threads.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	        .defaultDisplayImageOptions(options)
	        .memoryCacheSize(50 * 1024 * 1024)
	        .diskCacheSize(50 * 1024 * 1024)
	        .threadPoolSize(5)
	        .writeDebugLogs()
	        .build();
	    
	    imageLoader = ImageLoader.getInstance();
	    // ImageLoader is a process-wide singleton, and this runs each time the screen is created.
	    imageLoader.init(config);
	    
	    ImageView backImage = (ImageView) findViewById(R.id.imageView1);
	    ViewGroup.LayoutParams lp = backImage.getLayoutParams();
	    lp.width = screenWidth / 8;
	    lp.height = screenHeight / 9;
	    
	    backImage.setOnClickListener(new BackClickListener(this));
	    
gridView.setAdapter(new FrameAdapter(this, this, frames, imageLoader, screenWidth, screenHeight));
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	protected void onResume() {
		
		// isConnected is read only once, in onCreate, so a connection gained later brings no
		// banner until the screen is rebuilt.
		if(isConnected){
			try{
				
				// A new banner replaces the last one every time the screen resumes.
				AdView mAdView = new AdView(Frames.this);
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdUnitId(FirstScreen.adUnitId);

				FrameLayout bannerLayout = (FrameLayout)findViewById(R.id.banner);
				bannerLayout.removeAllViews();
				bannerLayout.addView(mAdView);

				final AdRequest adRequest = new AdRequest.Builder().build();

				mAdView.loadAd(adRequest);
			}
			catch(Exception ex){}

		}
		
		super.onResume();
	}
	
	static class FrameItem {
		String drawableId;

		/**
		 * The name argument is not stored.
		 */
		FrameItem(String name, String drawableId) {
			this.drawableId = drawableId;
		}
	}

	// Grid cells of the frames; a tap opens PhotoFrameActivity with that frame
	static class FrameAdapter extends BaseAdapter {
		Activity activity;
		List frames;
		ImageLoader imageLoader;
		int width, height;

		FrameAdapter(Context context, Activity activity, List frames,
				ImageLoader imageLoader, int screenWidth, int screenHeight) {
			this.activity = activity;
			this.frames = frames;
			this.imageLoader = imageLoader;
			// Each cell is a third of the width by a quarter of the height, e.g. 360 x 480 px on
			// 1080 x 1920.
			width = screenWidth / 3;
			height = screenHeight / 4;
		}

		public int getCount() {
			return frames.size();
		}

		public Object getItem(int position) {
			return frames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call; convertView is not reused.
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new GridView.LayoutParams(width, height));
			final String id = ((FrameItem) frames.get(position)).drawableId;
			imageLoader.displayImage("drawable://" + id, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both statics are set before the start so PhotoFrameActivity can read them
					// when it starts.
					PhotoFrameActivity.ImageResources.frameResId = Integer.parseInt(id);
					selectedIndex = position;
					activity.startActivity(new Intent(activity, PhotoFrameActivity.class));
				}
			});
			return imageView;
		}
	}

	static class BackClickListener implements View.OnClickListener {
		Frames activity;

		BackClickListener(Frames activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

}
