/*
 * When online, this entry screen shows a loading dialog while an interstitial loads, then builds a
 * tabbed pager with a rate button and a banner; when offline it builds them at once. On back it
 * deletes the app's external data folder, then either finishes or shows an exit dialog with four
 * apps from a feed. onCreate reads connectivity once into isConnected. Online, a Timer runs
 * SplashTimerTask every 500 ms, and that task posts setupViews to the UI thread through handler.
 * setupViews starts LoadAppsTask, which parses the XML feed at MainActivity.suitsUrl into the
 * static apps list that exit() and GalleryActivity read.
 */
package com.midevex.photosuit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.midevex.photosuit.MainActivity.TabsPagerAdapter;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FirstScreen extends FragmentActivity {

	/**
	 * Static and public so other classes can reach the pager; it is reassigned each time
	 * setupViews runs.
	 */
	public static ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Display size in pixels, written by setupViews and used by exit() to scale the dialog; both
	 * stay zero until setupViews has run.
	 */
	static int screenWidth;
	static int screenHeight;
	RelativeLayout frameLayout;
	ImageView textImage;
	ImageView rateImage;
	TabsPagerAdapter pagerAdapter;
	/**
	 * Holds AppInfo entries, replaced by LoadAppsTask.onPostExecute. It is null until that task
	 * finishes and may be empty or partial after a failed download, so readers check for null and
	 * for at least four entries.
	 */
	public static List apps;
	public static ArrayList appList;
	public static String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
	private ConnectionDetector connectionChecker;
	private Boolean isConnected = false;
	Dialog exitDialog;

	public static boolean isFirstLaunch = false;
	InterstitialAd interstitialAd;
	/**
	 * Set to true by ConnectedAdListener whenever an interstitial closes; nothing here sets it
	 * back to false.
	 */
	protected static boolean isAdShown = false;
	private Animation pulseAnimation;
	private InterstitialAd backupAd;

	/**
	 * One Tracker per TrackerName, filled lazily by getTracker.
	 */
	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Returns the cached tracker, or builds one from R.xml.app_tracker on first use; synchronized
	 * so two callers can't both create and store a tracker for the same key.
	 */
	private synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {

			Tracker t = GoogleAnalytics
					.getInstance(FirstScreen.this).newTracker(
							R.xml.app_tracker);
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}

	/**
	 * Needs R.layout.first to be the content view, because every findViewById below expects its
	 * ids. It also reads isConnected, so onCreate must have set that first.
	 */
	final void setupViews() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setTextColor(Color.RED);
		tabStrip.setShouldExpand(true);

		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// 4 dp converted to pixels for this screen's density, e.g. 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);

		frameLayout = (RelativeLayout) findViewById(R.id.frame);
		// The existing params are changed in place; this takes effect because the first layout
		// pass comes after this call.
		ViewGroup.LayoutParams lp1 = frameLayout.getLayoutParams();
		lp1.width = screenWidth;
		// A tenth of the screen height, e.g. 192 px on a 1920 px tall display.
		lp1.height = screenHeight / 10;

		rateImage = (ImageView) findViewById(R.id.rate);
		ViewGroup.LayoutParams lp2 = rateImage.getLayoutParams();
		lp2.width = screenWidth / 8;
		lp2.height = screenWidth / 8;

		// The pressed and focused states use the same image as the default, so the button looks
		// the same when tapped. StateListDrawable picks the first state set that matches, so the
		// empty set must be added last.
		StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(new int[] { android.R.attr.state_pressed },
				getResources().getDrawable(R.drawable.rateus));
		drawable2.addState(new int[] { android.R.attr.state_focused },
				getResources().getDrawable(R.drawable.rateus));

		drawable2.addState(new int[] {}, getResources().getDrawable(
				R.drawable.rateus));
		rateImage.setBackgroundDrawable(drawable2);

		rateImage.setOnClickListener(new RateClickListener(this));

		textImage = (ImageView) findViewById(R.id.text);
		ViewGroup.LayoutParams lp3 = textImage.getLayoutParams();
		// Two thirds of the width, e.g. 1080 - 360 = 720 px.
		lp3.width = screenWidth - (screenWidth / 3);
		lp3.height = screenHeight / 11;

		// Both tasks finish later on the UI thread; until LoadAppsTask does, apps is null and the
		// exit dialog shows no names or icons.
		new LoadAppsTask().execute("");
		// This only loads an ad when backupAd exists, and onCreate creates it only when online.
		new LoadAdsTask().execute("");
		// The same feed loading as MainActivity's onCreate, for the Apps tab of its pages
		MainActivity.appContext = getApplicationContext();
		AppConstants.installedPackages = MainActivity.getInstalledAppPackages();
		if (isConnected)
			MainActivity.ReloadApp();

		// Any failure while building or loading the banner is ignored, so the screen shows without
		// it.
		try {
			AdView mAdView = new AdView(FirstScreen.this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(adUnitId);

			FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner);
			bannerLayout.addView(mAdView);

			final AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);

		} catch (Exception ex) {
		}

	}

	private String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * Clears Android/data/<package> under external storage, then hands over to exit(). The top
	 * level is walked here and subfolders go through deleteRecursive.
	 */
	@Override
	public void onBackPressed() {

		// Also first delete app created temp folder..

		String dir = Environment.getExternalStorageDirectory().toString();
		String filename = dir + "/Android/data/" + getPackageName();
		File f = new File(filename);

		if (f.exists()) {

			// delete files inside directory..

			File[] files = f.listFiles();
			// listFiles() returns null when the path is not a readable directory
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteRecursive(files[i]);
					} else
						files[i].delete();
				}
			}
			// File.delete removes only an empty directory, so this has to come after the contents
			// loop; if any child could not be deleted, the folder stays.
			f.delete();
		}

		exit();

	}

	/**
	 * Works depth first, deleting children before their parent because File.delete fails on a
	 * non-empty directory. A null listing, from a plain file or an unreadable folder, skips the
	 * loop and just deletes the entry.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		File[] files = fileOrDirectory.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteRecursive(files[i]);
			} else {
				files[i].delete();
			}
		}
		fileOrDirectory.delete();

	}

	/**
	 * Requests a fresh ad into whichever instance interstitialAd holds at the time; onCreate calls
	 * it and so does MainAdListener after each close.
	 */
	final void loadInterstitial() {
		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Offline, this just finishes. Online, it shows the exit dialog, sized from screenWidth and
	 * screenHeight. If building the dialog throws, the exception is swallowed and the activity
	 * stays open.
	 */
	public void exit() {

		if (isConnected) {
			try {
				exitDialog = new Dialog(FirstScreen.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.first_exit_layout);
				// Because the dialog can't be cancelled, back does not close it; only the cancel
				// or exit image does.
				exitDialog.setCancelable(false);
				exitDialog.show();

				// dialog controls

				RelativeLayout rootLayout = (RelativeLayout) exitDialog
						.findViewById(R.id.rootLayout);
				LinearLayout mainLayout = (LinearLayout) exitDialog
						.findViewById(R.id.appsbg);
				ImageView cancelImage = (ImageView) exitDialog
						.findViewById(R.id.cancel);
				ImageView exitImage = (ImageView) exitDialog
						.findViewById(R.id.exit);

				ImageView app1Image = (ImageView) exitDialog
						.findViewById(R.id.app1);
				ImageView app2Image = (ImageView) exitDialog
						.findViewById(R.id.app2);
				ImageView app3Image = (ImageView) exitDialog
						.findViewById(R.id.app3);
				ImageView app4Image = (ImageView) exitDialog
						.findViewById(R.id.app4);

				TextView app1Text = (TextView) exitDialog
						.findViewById(R.id.app1name);
				TextView app2Text = (TextView) exitDialog
						.findViewById(R.id.app2name);
				TextView app3Text = (TextView) exitDialog
						.findViewById(R.id.app3name);
				TextView app4Text = (TextView) exitDialog
						.findViewById(R.id.app4name);

				// Names are set only when the feed gave at least four entries; otherwise the
				// labels keep their layout text.
				if (apps != null && apps.size() >= 4) {
					app1Text.setText(((AppInfo) apps.get(0)).getAppName());
					app2Text.setText(((AppInfo) apps.get(1)).getAppName());
					app3Text.setText(((AppInfo) apps.get(2)).getAppName());
					app4Text.setText(((AppInfo) apps.get(3)).getAppName());
				}

				// setting values

				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(screenWidth * 450 / 480,
						screenHeight * 750 / 800);
				// Sizes scale from a 480 x 800 reference. On 1080 x 1920 the root is 1080*450/480
				// = 1012 px wide (integer division) and 1920*750/800 = 1800 px tall.
				rootLayout.setLayoutParams(lp1);

				android.widget.RelativeLayout.LayoutParams lp3 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth * 300 / 480, screenHeight * 115 / 800);
				// The exit image is 300/480 of the width, placed 60/480 from the left and 450/800
				// down; on 1080 x 1920 that is 675 x 276 px at (135, 1080).
				lp3.setMargins(screenWidth * 60 / 480,
						screenHeight * 450 / 800, 0, 0);
				exitImage.setLayoutParams(lp3);

				android.widget.RelativeLayout.LayoutParams lp4 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth * 300 / 480, screenHeight * 125 / 800);
				lp4.setMargins(screenWidth * 60 / 480,
						screenHeight * 550 / 800, 0, 0);

				// Cancel sits 100/800 of the height below exit (550 against 450) and is 10/800
				// taller.
				cancelImage.setLayoutParams(lp4);

				android.widget.RelativeLayout.LayoutParams lp5 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth, (int) (screenWidth / 1.1));
				// Full width, with a height of width / 1.1 truncated (1080 gives 981) and side
				// margins of width/50 (21 px).
				lp5.setMargins(screenWidth / 50, 0, screenWidth / 50, 0);
				mainLayout.setLayoutParams(lp5);

				if (isConnected) {
					// The icons form a 2 x 2 grid, each a third of the width by a fifth of the
					// height. The right column is shifted by half the width and the lower row by a
					// fifth of the height. On 1080 x 1920 the tiles are 360 x 384 at x = 54 or 594
					// and y = 120 or 504.
					android.widget.RelativeLayout.LayoutParams lp6 = new android.widget.RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					lp6.setMargins(screenWidth / 20, screenWidth / 9, 0, 0);
					app1Image.setLayoutParams(lp6);

					android.widget.RelativeLayout.LayoutParams lp7 = new android.widget.RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					lp7.setMargins(screenWidth / 20 + (screenWidth / 2),
							screenWidth / 9, 0, 0);
					app2Image.setLayoutParams(lp7);

					android.widget.RelativeLayout.LayoutParams lp8 = new android.widget.RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					lp8.setMargins(screenWidth / 20,
							(screenWidth / 9) + (screenHeight / 5), 0, 0);
					app3Image.setLayoutParams(lp8);

					android.widget.RelativeLayout.LayoutParams lp9 = new android.widget.RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					lp9.setMargins(screenWidth / 20 + (screenWidth / 2),
							(screenWidth / 9) + (screenHeight / 5), 0, 0);
					app4Image.setLayoutParams(lp9);
				}

				android.widget.RelativeLayout.LayoutParams lp10 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				// Labels use a left offset of width/25 plus the same half-width column shift, with
				// a fixed 15 px top. The lower row sits at height / 2.1, e.g. 914 px on a 1920 px
				// screen.
				lp10.setMargins(screenWidth / 25, 15, 0, 0);
				app1Text.setLayoutParams(lp10);

				android.widget.RelativeLayout.LayoutParams lp11 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				lp11.setMargins((screenWidth / 25) + (screenWidth / 2), 15, 0,
						0);
				app2Text.setLayoutParams(lp11);

				android.widget.RelativeLayout.LayoutParams lp12 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				lp12.setMargins((screenWidth / 25),
						(int) ((screenHeight / 2.1)), 0, 0);
				app3Text.setLayoutParams(lp12);

				android.widget.RelativeLayout.LayoutParams lp13 = new android.widget.RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				lp13.setMargins((screenWidth / 25) + (screenWidth / 2),
						(int) (screenHeight / 2.1), 0, 0);
				app4Text.setLayoutParams(lp13);

				// All four icons start the same shared Animation instance, so they pulse in step.
				if (apps != null && apps.size() >= 4) {
					app1Image.setImageBitmap(((AppInfo) apps.get(0)).getImage());
					app2Image.setImageBitmap(((AppInfo) apps.get(1)).getImage());
					app3Image.setImageBitmap(((AppInfo) apps.get(2)).getImage());
					app4Image.setImageBitmap(((AppInfo) apps.get(3)).getImage());

					app1Image.startAnimation(pulseAnimation);
					app2Image.startAnimation(pulseAnimation);
					app3Image.startAnimation(pulseAnimation);
					app4Image.startAnimation(pulseAnimation);
				}

				// popup click listeners

				if (isConnected && apps != null && apps.size() >= 4) {
					// These listeners read apps in their constructors, so they are only built when
					// indexes 0 to 3 exist.
					app1Image.setOnClickListener(new AppOneClickListener(this));
					app2Image.setOnClickListener(new AppTwoClickListener(this));
					app3Image
							.setOnClickListener(new AppThreeClickListener(this));
					app4Image
							.setOnClickListener(new AppFourClickListener(this));
				}

				// Cancel only dismisses the dialog; exit dismisses it and then finishes the
				// activity.
				cancelImage.setOnClickListener(new CancelClickListener(this));

				exitImage.setOnClickListener(new ExitClickListener(this));

			} catch (Exception ex) {
			}
		} else
			finish();
	}

	TimerTask splashTimerTask;
	Timer timer;
	/**
	 * Created on the UI thread along with the activity, so Runnables posted from the Timer thread
	 * run on the UI thread, where views may be touched.
	 */
	final Handler handler = new Handler();

	/**
	 * Builds a new task on each call, because a TimerTask can be scheduled only once.
	 */
	public void initializeTimerTask() {

		splashTimerTask = new SplashTimerTask(this);

	}

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connectionChecker = new ConnectionDetector(getApplicationContext());
		isConnected = connectionChecker.isConnectingToInternet();

		// Shrinks to 90% about the view's centre (pivots 0.5, 0.5) over 300 ms.
		pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		pulseAnimation.setDuration(300);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		// An infinite repeat count with REVERSE makes it grow and shrink, giving a continuous
		// pulse. All four icons share this one Animation instance.
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		// Online, the layout waits for SplashTimerTask, which calls setupViews; offline, it is
		// built right away.
		if (isConnected) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(interstitialAdUnitId);
			startTimer();
			// Only created when online; LoadAdsTask checks it for null.
			backupAd = new InterstitialAd(this);
			loadInterstitial();

			// This listener goes on the first instance, which the assignment below then replaces.
			interstitialAd.setAdListener(new ConnectedAdListener(this));
		} else {
			setContentView(R.layout.first);
			setupViews();
		}

		// Runs in both branches. When online it replaces the instance created above, so the splash
		// timer polls this one and MainAdListener reloads it.
		interstitialAd = new InterstitialAd(
				this);
		interstitialAd.setAdUnitId(interstitialAdUnitId);
		loadInterstitial();

		interstitialAd.setAdListener(new MainAdListener(this));

		// Creates and caches the app tracker at startup.
		getTracker(TrackerName.APP_TRACKER);

	}

	/**
	 * Shown by startTimer and dismissed inside the Runnable that SplashTimerTask posts.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Incremented only by SplashTimerTask, on the Timer thread.
	 */
	int tickCount = 0;

	/**
	 * Shows a dialog that can't be cancelled, then runs the first check after 10 ms and another
	 * every 500 ms after that.
	 */
	public void startTimer() {
		loadingDialog = ProgressDialog.show(this, null,
				"Loading, please wait...", false, false);

		timer = new Timer();
		initializeTimerTask();

		timer.schedule(splashTimerTask, 10, 500);
	}

	enum TrackerName {
		APP_TRACKER
	}

	/**
	 * One feed entry: its display name, the link opened on tap, and the decoded icon, which is
	 * null when decoding fails.
	 */
	static class AppInfo {
		String name, url;
		Bitmap image;

		AppInfo(String name, String url, Bitmap image) {
			this.name = name;
			this.url = url;
			this.image = image;
		}

		String getAppName() {
			return name;
		}

		Bitmap getImage() {
			return image;
		}
	}

	// Reads the app feed and each app's icon into apps
	static class LoadAppsTask extends AsyncTask<String, Void, List> {
		/**
		 * Downloads and parses the feed, then fetches each app's image one after another on this
		 * background thread. Any exception ends the loop and returns the entries parsed so far, so
		 * the list can be partial or empty but is never null.
		 */
		protected List doInBackground(String... params) {
			List list = new ArrayList();
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder()
						.parse(new URL(MainActivity.suitsUrl).openStream())
						.getElementsByTagName("app");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					list.add(new AppInfo(value(e, "name"), value(e, "url"),
							BitmapFactory.decodeStream(new URL(value(e, "image"))
									.openStream())));
				}
			} catch (Exception ex) {
			}
			return list;
		}

		/**
		 * Returns the text of the first child with that tag; a missing tag throws, which stops the
		 * loop in doInBackground.
		 */
		static String value(Element e, String tag) {
			return e.getElementsByTagName(tag).item(0).getTextContent();
		}

		/**
		 * Runs on the UI thread, so apps is replaced there.
		 */
		protected void onPostExecute(List result) {
			apps = result;
		}
	}

	// Loads the standby interstitial, when there is one
	class LoadAdsTask extends AsyncTask<String, Void, AdRequest> {
		/**
		 * Builds the request on a background thread; onPostExecute then loads it on the UI thread.
		 */
		protected AdRequest doInBackground(String... params) {
			return new AdRequest.Builder().build();
		}

		protected void onPostExecute(AdRequest request) {
			if (backupAd != null) {
				backupAd.setAdUnitId(interstitialAdUnitId);
				backupAd.loadAd(request);
			}
		}
	}

	/**
	 * Opens url with ACTION_VIEW in whatever app handles it.
	 */
	static class OpenUrlListener implements View.OnClickListener {
		FirstScreen activity;
		String url;

		OpenUrlListener(FirstScreen activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * A market link to this app's own package.
	 */
	static class RateClickListener extends OpenUrlListener {
		RateClickListener(FirstScreen activity) {
			super(activity, "market://details?id=" + activity.getPackageName());
		}
	}

	/**
	 * This listener and the next three copy the url of entry 0 to 3 when they are built, so later
	 * changes to apps don't affect them.
	 */
	static class AppOneClickListener extends OpenUrlListener {
		AppOneClickListener(FirstScreen activity) {
			super(activity, ((AppInfo) apps.get(0)).url);
		}
	}

	static class AppTwoClickListener extends OpenUrlListener {
		AppTwoClickListener(FirstScreen activity) {
			super(activity, ((AppInfo) apps.get(1)).url);
		}
	}

	static class AppThreeClickListener extends OpenUrlListener {
		AppThreeClickListener(FirstScreen activity) {
			super(activity, ((AppInfo) apps.get(2)).url);
		}
	}

	static class AppFourClickListener extends OpenUrlListener {
		AppFourClickListener(FirstScreen activity) {
			super(activity, ((AppInfo) apps.get(3)).url);
		}
	}

	/**
	 * Dismisses exitDialog, which is the dialog exit() created most recently.
	 */
	static class CancelClickListener implements View.OnClickListener {
		FirstScreen activity;

		CancelClickListener(FirstScreen activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.exitDialog.dismiss();
		}
	}

	static class ExitClickListener extends CancelClickListener {
		ExitClickListener(FirstScreen activity) {
			super(activity);
		}

		/**
		 * Dismisses the dialog first, then closes the activity.
		 */
		public void onClick(View v) {
			super.onClick(v);
			activity.finish();
		}
	}

	// Waits up to 5 s (10 ticks) for the interstitial, then shows the tabs
	static class SplashTimerTask extends TimerTask {
		FirstScreen activity;

		SplashTimerTask(FirstScreen activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the Timer thread, so it only checks and counts, and all view work is posted to
		 * handler. Because || short-circuits, the tick that finds a loaded ad is not counted.
		 * Cancelling the timer stops later runs, so the post happens once.
		 */
		public void run() {
			if (activity.interstitialAd.isLoaded() || ++activity.tickCount >= 10) {
				activity.timer.cancel();
				activity.handler.post(new Runnable() {
					public void run() {
						activity.loadingDialog.dismiss();
						activity.setContentView(R.layout.first);
						activity.setupViews();
						// Checked again because the loop may have ended on the tick limit; only a
						// loaded ad is shown.
						if (activity.interstitialAd.isLoaded())
							activity.interstitialAd.show();
					}
				});
			}
		}
	}

	// Notes that the interstitial has been seen
	static class ConnectedAdListener extends AdListener {
		FirstScreen activity;

		ConnectedAdListener(FirstScreen activity) {
			this.activity = activity;
		}

		/**
		 * isAdShown is static, so once set it stays true for the process.
		 */
		public void onAdClosed() {
			isAdShown = true;
		}
	}

	// Also loads the next interstitial
	static class MainAdListener extends ConnectedAdListener {
		MainAdListener(FirstScreen activity) {
			super(activity);
		}

		/**
		 * Loads the next ad into the current interstitialAd so one is ready for a later show.
		 */
		public void onAdClosed() {
			super.onAdClosed();
			activity.loadInterstitial();
		}
	}

}
