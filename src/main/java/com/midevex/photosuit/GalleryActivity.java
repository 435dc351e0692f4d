/*
 * Previews one saved image from the external PhotoSuit folder, with share, delete and
 * set-as-wallpaper, above a grid of the feed apps from FirstScreen. onCreate sizes the views and
 * lists the folder's jpg, jpeg and png files newest first into photoFiles. It previews the file at
 * the intent's position extra, or PhotoFrameActivity.outputFile when that extra is -1. The three
 * buttons stay hidden until a file exists, and they act through GalleryHelper, whose file() makes
 * the same position choice. When FirstScreen.apps is loaded, the grid is filled a second later,
 * and a tap opens that app's url.
 */
package com.midevex.photosuit;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileFilter;

public class GalleryActivity extends Activity  {
	
	GridView gridView;
	ImageView shareButton;
	ImageView deleteButton;
	ImageView wallpaperButton;
	
	private File photoDir;
	File[] photoFiles;
	ImageView previewImage;
	/**
	 * Measures every item with an unbounded spec and adds up their heights plus one pixel per gap,
	 * then sets the grid to half of that. For example, four items of 100 px give (400 + 3) / 2 =
	 * 201 px.
	 */
	public static void getListViewSize(GridView myListView) {
	    ListAdapter myListAdapter = myListView.getAdapter();
	    if (myListAdapter == null) {
	        // nothing to measure
	        return;
	    }
	    //set listAdapter in loop for getting final size
	    int totalHeight = 0;
	    for (int size = 0; size < myListAdapter.getCount(); size++) {
	        View listItem = myListAdapter.getView(size, null, myListView);
	        listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	        listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
	        // measure(0, 0) is again an unspecified spec, since 0 encodes UNSPECIFIED with size 0.
	        listItem.measure(0,0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
	    // total item height plus one pixel between items, halved
	    ViewGroup.LayoutParams params = myListView.getLayoutParams();
	    params.height = totalHeight + (1 * (myListAdapter.getCount() - 1));
	    params.height = params.height/2;
	    myListView.setLayoutParams(params);
	    // print height of adapter on log
	    Log.i("height of listItem:", String.valueOf(totalHeight));
	}

	RelativeLayout showLayout;
	 int screenWidth;
	 int screenHeight;
	 /**
	  * The int extra "dfd", read only when PhotoFrameActivity.selectedIndex is 1; a value of 1
	  * opens this app's market page.
	  */
	 int dfdValue;
	 
	 @Override
	public void onBackPressed() {
		 
		 finish();
		 super.onBackPressed();
	}
	 
	 /** Called when the activity is first created. */



	 
	 public GalleryHelper helper;

	 /**
	  * The photoFiles index to preview, or -1 to preview PhotoFrameActivity.outputFile; it stays 0
	  * when the intent has no position extra.
	  */
	 int startPosition = 0;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.gallery);
	  
	  DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;

	  helper = new GalleryHelper(this);
	  
	  Intent passedIntent = getIntent();
	  if( passedIntent != null )
	  {
		  if(passedIntent.hasExtra("position"))
		  {
			  // -1 is only the getIntExtra fallback; since hasExtra was checked, the sender's
			  // value is used, including a -1.
			  startPosition = passedIntent.getIntExtra("position", -1);
		  }
	  }
	  
	  
	  try{
		  
		  Intent rateIntent = new Intent(); 
		  // getExtras() returns null for an intent without extras, such as the one delete()
		  // starts. The exception that follows is caught below, and nothing opens.
		  if(PhotoFrameActivity.selectedIndex == 1){
			  
			  
			   dfdValue = getIntent().getExtras().getInt("dfd");
			   if (dfdValue == 1) {
			       rateIntent.setAction(Intent.ACTION_VIEW);
			       rateIntent.setData(Uri.parse("market://details?id="+this.getPackageName()));


			       startActivity(rateIntent);

			   }
			  
			  

		  }

	  }
	  catch(Exception e){}
	  
	  
	  showLayout = (RelativeLayout)findViewById(R.id.showlayout);
	  ViewGroup.LayoutParams lp1 = showLayout.getLayoutParams();	
	  lp1.width = screenWidth;
	  // The top area takes the full width and half the height.
	  lp1.height = screenHeight/2;
	  
	  previewImage = (ImageView)findViewById(R.id.image);
	  ViewGroup.LayoutParams lp = previewImage.getLayoutParams();	
	  // The preview is a little under half the width and 4/10 of the height, e.g. 540 - 67 = 473
	  // by 960 - 192 = 768 px on 1080 x 1920, with a left margin of width/10.
	  lp.width = (screenWidth/2)-screenWidth/16;
	  lp.height = (screenHeight/2) - screenHeight/10;
	  
	  ((ViewGroup.MarginLayoutParams) previewImage.getLayoutParams()).leftMargin = screenWidth/10;

	  shareButton = (ImageView)findViewById(R.id.share);
	  ViewGroup.LayoutParams lp2 = shareButton.getLayoutParams();
	  // The buttons are squares whose side is a third of the preview height, e.g. 768 / 3 = 256
	  // px.
	  lp2.width = ((screenHeight/2) - screenHeight/10)/3;
	  lp2.height = ((screenHeight/2) - screenHeight/10)/3;
	  // Each button stays hidden until the folder listing finds at least one image.
	  shareButton.setVisibility(View.INVISIBLE);
	  
	  StateListDrawable drawable1 = new StateListDrawable();
		// The pressed and focused states show the press image; the empty state set is the default
		// and comes last because the first match wins.
		drawable1.addState(new int[] { android.R.attr.state_pressed },
				getResources().getDrawable(R.drawable.sharepress));
		drawable1.addState(new int[] { android.R.attr.state_focused },
				getResources().getDrawable(R.drawable.sharepress));

		drawable1.addState(new int[] {}, getResources().getDrawable(
				R.drawable.share));
		shareButton.setBackgroundDrawable(drawable1);
	  
	  deleteButton = (ImageView)findViewById(R.id.delete);
	  ViewGroup.LayoutParams lp3 = deleteButton.getLayoutParams();
	  lp3.width = ((screenHeight/2) - screenHeight/10)/3;
	  lp3.height = ((screenHeight/2) - screenHeight/10)/3;
	  deleteButton.setVisibility(View.INVISIBLE);
	  
	  StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(new int[] { android.R.attr.state_pressed },
				getResources().getDrawable(R.drawable.deletepress));
		drawable2.addState(new int[] { android.R.attr.state_focused },
				getResources().getDrawable(R.drawable.deletepress));

		drawable2.addState(new int[] {}, getResources().getDrawable(
				R.drawable.delete));
	  deleteButton.setBackgroundDrawable(drawable2);
	  
	  wallpaperButton = (ImageView)findViewById(R.id.setwallpaper);
	  ViewGroup.LayoutParams lp4 = wallpaperButton.getLayoutParams();
	  lp4.width = ((screenHeight/2) - screenHeight/10)/3;
	  lp4.height = ((screenHeight/2) - screenHeight/10)/3;
	  wallpaperButton.setVisibility(View.INVISIBLE);
	  
	  StateListDrawable drawable3 = new StateListDrawable();
		drawable3.addState(new int[] { android.R.attr.state_pressed },
				getResources().getDrawable(R.drawable.setwallpaperpress));
		drawable3.addState(new int[] { android.R.attr.state_focused },
				getResources().getDrawable(R.drawable.setwallpaperpress));

		drawable3.addState(new int[] {}, getResources().getDrawable(
				R.drawable.setwallpaper));
	 wallpaperButton.setBackgroundDrawable(drawable3);
	  
	  photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
	    "/PhotoSuit");
	  if(photoDir.exists()){
			 
		   
		   // The files are filtered by PhotoFileFilter and sorted oldest first (listFiles has no
		   // order). The copy is then reversed into photoFiles, so index 0 is the newest. A folder
		   // that can't be listed (null) counts as empty.
		   photoFiles = photoDir.listFiles(new PhotoFileFilter(GalleryActivity.this));
		   // Same order for equal timestamps is not guaranteed by the listing, but the sort is
		   // stable on lastModified.
		   File[] array = photoFiles != null ? photoFiles : new File[0];
		   java.util.Arrays.sort(array, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
		   final int N = array.length;
		   photoFiles = new  File[N];
		   
		   // newest files first
		   for( int i=N-1,j=0;i>=0;i--,j++ )
		   {
			   photoFiles[j] = array[i];
		   }
		   
		   // With no matching files the buttons stay hidden and the preview stays empty.
		   if(photoFiles.length > 0){
			 shareButton.setVisibility(View.VISIBLE);
			 wallpaperButton.setVisibility(View.VISIBLE);
			 deleteButton.setVisibility(View.VISIBLE);
			 
			 try{
				 
				 Uri uri;
				 
				 // -1 previews the latest output of PhotoFrameActivity instead of an entry in
				 // photoFiles.
				 if(startPosition == -1)
				 {
					
			             uri = Uri.fromFile(PhotoFrameActivity.outputFile);					
				 }
				 else
				 {
				 // A position past the end throws, and the catch leaves the preview empty.
				 File imageFile = photoFiles[startPosition];
				 
				 uri = Uri.fromFile(imageFile);
				 }
				 previewImage.setImageURI(uri);
			 }
			 catch(Exception e){}
		   }
	  }
	  else{
		  // Creates the folder so later saves find it. photoFiles stays null in this branch, but
		  // the buttons stay hidden, so no tap reaches the helper.
		  photoDir.mkdir();
		  Toast.makeText(getBaseContext(), 
		    "No Images ", Toast.LENGTH_LONG).show();
	  }
	  
	  shareButton.setOnClickListener(new ShareClickListener(this));
	  
	  deleteButton.setOnClickListener(new DeleteClickListener(this));
	  
	  wallpaperButton.setOnClickListener(new WallpaperClickListener(this));

	  gridView = (GridView)findViewById(R.id.gridView1);
	  if(FirstScreen.apps!=null){
	  // Created on the UI thread, so the adapter is set there about one second later.
	  Handler h = new Handler();
	  			h.postDelayed(new DelayedStartRunnable(this), 1000);
	  
	  gridView.setOnItemClickListener(new GridItemClickListener(this));
	  }
	 }
	
	@Override
	protected void onResume() {
		
		try{
			
			// Unlike in Frames, this banner replaces the last one on every resume whatever the
			// connection state.
			AdView mAdView = new AdView(GalleryActivity.this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(FirstScreen.adUnitId);

			FrameLayout bannerLayout = (FrameLayout)findViewById(R.id.banner);
			bannerLayout.removeAllViews();
			bannerLayout.addView(mAdView);

			final AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
		}
		catch(Exception ex){}
		
		super.onResume();
	}
	
	// Share, delete and set as wallpaper for the previewed file
	static class GalleryHelper {
		GalleryActivity activity;

		GalleryHelper(GalleryActivity activity) {
			this.activity = activity;
		}

		/**
		 * Makes the same choice as the preview: outputFile for -1, otherwise the entry at
		 * startPosition.
		 */
		File file() {
			return activity.startPosition == -1 ? PhotoFrameActivity.outputFile
					: activity.photoFiles[activity.startPosition];
		}

		/**
		 * Shares a content URI from FileProvider with read permission granted to the receiver. The
		 * authority string must match the provider the app declares.
		 */
		void share() {
			activity.startActivity(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
					.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
							"com.midevex.photosuit.provider", file()))
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		}

		// Deletes the file and reopens the screen on the remaining ones
		void delete() {
			// The screen is rebuilt whether or not the delete worked. The new intent has no
			// position extra, so the rebuilt screen previews photoFiles[0], the newest remaining
			// file.
			file().delete();
			activity.finish();
			activity.startActivity(new Intent(activity, GalleryActivity.class));
		}

		void setWallpaper() {
			try {
				// Decodes the whole file at full size; any decode or wallpaper error is caught,
				// and then no toast appears.
				WallpaperManager.getInstance(activity).setBitmap(
						BitmapFactory.decodeFile(file().getPath()));
				Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}

	static class PhotoFileFilter implements FileFilter {
		PhotoFileFilter(GalleryActivity activity) {
		}

		public boolean accept(File file) {
			// The lower-cased name must match in full, so photo.JPG and a.jpeg pass but
			// photo.jpg.bak does not.
			return file.getName().toLowerCase().matches(".*\\.(jpe?g|png)");
		}
	}

	static class ShareClickListener implements View.OnClickListener {
		GalleryActivity activity;

		ShareClickListener(GalleryActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.helper.share();
		}
	}

	static class DeleteClickListener implements View.OnClickListener {
		GalleryActivity activity;

		DeleteClickListener(GalleryActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.helper.delete();
		}
	}

	static class WallpaperClickListener implements View.OnClickListener {
		GalleryActivity activity;

		WallpaperClickListener(GalleryActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.helper.setWallpaper();
		}
	}

	// Fills the grid with the apps of FirstScreen: icon over name
	static class DelayedStartRunnable implements Runnable {
		GalleryActivity activity;

		DelayedStartRunnable(GalleryActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// simple_list_item_1 inflates a TextView, which the cast below relies on. The icon is
			// drawn above the name at its intrinsic size.
			activity.gridView.setAdapter(new ArrayAdapter<FirstScreen.AppInfo>(activity,
					android.R.layout.simple_list_item_1, FirstScreen.apps) {
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView cell = (TextView) super.getView(position, convertView, parent);
					FirstScreen.AppInfo app = getItem(position);
					cell.setText(app.getAppName());
					cell.setCompoundDrawablesWithIntrinsicBounds(null,
							new BitmapDrawable(activity.getResources(), app.getImage()),
							null, null);
					return cell;
				}
			});
		}
	}

	static class GridItemClickListener implements AdapterView.OnItemClickListener {
		GalleryActivity activity;

		GridItemClickListener(GalleryActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the tapped cell's AppInfo from the adapter and opens its url with ACTION_VIEW.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					((FirstScreen.AppInfo) parent.getItemAtPosition(position)).url)));
		}
	}

}
