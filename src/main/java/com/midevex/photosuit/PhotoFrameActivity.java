/*
 * Shows the last cropped photo under a chosen frame, with a movable caption on top, and saves the
 * composite as a JPEG. Setup happens in onCreate. Each button, dialog and touch target then gets a
 * small static nested listener that holds the activity and reads or writes its package-private
 * fields. The caption is built in a fixed chain: the text dialog, then the font list dialog, then
 * the colour picker. Touch handling for the photo goes through ZoomTouchListener's static fields,
 * which defaultzoomvalues resets. AppConstants.croppedBitmap and ImageResources.frameResId must be
 * set before the activity starts.
 */
package com.midevex.photosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.photosuit.color.ColorPickerDialog;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every nested listener is static and keeps its own reference to this activity, so the fields it
 * touches are left package-private rather than private.
 */
public class PhotoFrameActivity extends Activity {

	ImageView photoView;
	Typeface headCaseFont, influenceFont, pinstripeFont, harryPielFont,
			tramlibFont, withTheWavesFont, oldBookshopFont, palModFont,
			racingNumbersFont, yedraPurpureaFont, breakableFont,
			feathergraphyFont, remponkItalicFont, zombieTreatsFont,
			kingthingsInkydinkyFont;
	FrameLayout frameContainer, fullFrameLayout, bannerLayout;
	RelativeLayout rootLayout;
	/**
	 * Frame drawables in display order; FrameClickListener steps through them by index, wrapping
	 * at the array length of 14.
	 */
	private int[] suitImageIds;
	private Animation pulseAnimation;
	/**
	 * Fifteen labels, one per loaded font; FontStyleAdapter picks a font by row position, so this
	 * count must not exceed its fonts array.
	 */
	private String[] fontStyleNames;
	ListView fontListView;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	ImageView frameButton, textButton, saveButton;
	ImageView defaultIconView, thumbnailView, bannerImageView,
			previewView;
	LinearLayout thumbLayout, textLayout, defaultLayout, optionsLayout;
	File photoSuitDir;
	/**
	 * Static, and replaced on every save with the JPEG just written.
	 */
	static File outputFile;
	String lastPath;
	TextView overlayText;
	TextView labelText;
	ImageView overlayView;
	ClipArt clipArt;
	AlertDialog fontDialog;

	static int screenWidth;
	public static int selectedIndex = 0;
	/**
	 * offsetX and offsetY hold the gap between the finger and the caption's margins, taken at
	 * ACTION_DOWN and reused on each move; accentColor is the last caption colour and the picker's
	 * starting colour.
	 */
	int screenHeight, accentColor, fontIndex, offsetX, offsetY;
	int textSize = 30;

	float[] lastEvent = null;
	float distance = 0.0f;
	float rotation = 0.0f;
	int touchCount = 0;

	Boolean isOnline = false;
	private ConnectionDetector connectionChecker;
	final Handler mainHandler = new Handler();
	Typeface defaultFont = headCaseFont;

	final Context activityContext = this;
	public static Matrix sharedMatrix = new Matrix();

	// Asks the media scanner to index the given file
	private void scanMediaFile(File file) {
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);
	}

	private void showColorPicker() {
		// The picker opens on the current accentColor, and its listener writes the chosen colour
		// back into accentColor and onto the caption.
		new ColorPickerDialog(this, accentColor, new ColorSelectedListener(this)).show();
	}

	/**
	 * ZoomTouchListener keeps its state in static fields, so every instance shares them, including
	 * FrameTouchListener; this puts them back to an identity matrix and fresh points so the next
	 * gesture starts clean.
	 */
	public void defaultzoomvalues() {
		ZoomTouchListener.NONE = 0;
		ZoomTouchListener.DRAG = 1;
		ZoomTouchListener.ZOOM = 2;
		ZoomTouchListener.oldDistance = 1.0f;
		ZoomTouchListener.lastEvent = null;
		ZoomTouchListener.startRotation = 0f;
		ZoomTouchListener.newRotation = 0f;
		ZoomTouchListener.matrix = new Matrix();
		ZoomTouchListener.savedMatrix = new Matrix();
		ZoomTouchListener.start = new PointF();
		ZoomTouchListener.mid = new PointF();
	}

	int textMargin = 20;
	boolean isTextMode = false;

	@Override
	public void onBackPressed() {
		// setCancelable(false) means only the two buttons close the dialog: Yes finishes the
		// activity and No just dismisses.
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				activityContext);
		builder.setMessage("Exit to main screen?")
				.setCancelable(false)
				.setPositiveButton("Yes", new ExitConfirmListener(this))
				.setNegativeButton("No", new ExitCancelListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setup step sits in this try; an exception skips the steps after it, and onCreate
		// still returns normally.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// requestWindowFeature has to run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			connectionChecker = new ConnectionDetector(getApplicationContext());
			// Connectivity is checked once, at creation.
			isOnline = connectionChecker.isConnectingToInternet();
			setContentView(R.layout.photoframe);

			suitImageIds = new int[] { R.drawable.suit1, R.drawable.suit4,
					R.drawable.suit5, R.drawable.suit6, R.drawable.suit7,
					R.drawable.suit8, R.drawable.suit10, R.drawable.suit11,
					R.drawable.suit12, R.drawable.suit13, R.drawable.suit15,
					R.drawable.suit18, R.drawable.suit19, R.drawable.suit20 };

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screen pixels drive the sizes of the banner, button bar and thumbnail cells below.
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;

			// Scales between 100% and 90% about the view's centre, 300 ms each way, reversing
			// forever, so one in-and-out cycle takes 600 ms.
			pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			pulseAnimation.setDuration(300);
			pulseAnimation.setInterpolator(new LinearInterpolator());
			pulseAnimation.setRepeatCount(Animation.INFINITE);
			pulseAnimation.setRepeatMode(Animation.REVERSE);

			// Saved images go here; mkdirs also creates any missing parent directories.
			photoSuitDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/PhotoSuit");
			if (!photoSuitDir.exists()) {
				photoSuitDir.mkdirs();

			}

			photoView = (ImageView) findViewById(R.id.imageView1);
			frameContainer = (FrameLayout) findViewById(R.id.frame);

			// The photo is the one cut last (AppConstants.croppedBitmap) and the frame comes from a
			// static field in ImageResources; both must be filled before this activity starts.
			photoView.setImageBitmap(AppConstants.croppedBitmap);
			bannerLayout = (FrameLayout) findViewById(R.id.banner);

			ViewGroup.LayoutParams bannerParams = bannerLayout.getLayoutParams();

			// Three quarters of the width and a ninth of the height: on a 1080x1920 screen, 1080 -
			// 270 = 810 by 1920 / 9 = 213.
			bannerParams.width = (screenWidth - (screenWidth / 4));
			bannerParams.height = screenHeight / 9;
			// The reset must come before the listener is attached, so the first touch sees fresh
			// static state.
			defaultzoomvalues();
			photoView.setOnTouchListener(new ZoomTouchListener());

			// The frame is the container's background, so the photo shows through the frame's
			// transparent parts.
			frameContainer.setBackgroundResource(ImageResources.frameResId);
			fullFrameLayout = (FrameLayout) findViewById(R.id.fullframe);
			// The fonts must load before FontStyleAdapter is built, because its constructor copies
			// these references; built any earlier, it would hold nulls.
			headCaseFont = Typeface.createFromAsset(getAssets(),
					"fonts/Head Case.ttf");
			influenceFont = Typeface.createFromAsset(getAssets(),
					"fonts/influence.ttf");
			pinstripeFont = Typeface.createFromAsset(getAssets(),
					"fonts/Pinstripe-Bitmap.ttf");
			harryPielFont = Typeface.createFromAsset(getAssets(),
					"fonts/HarryPiel.ttf");
			tramlibFont = Typeface.createFromAsset(getAssets(),
					"fonts/tramlib.ttf");
			withTheWavesFont = Typeface.createFromAsset(getAssets(),
					"fonts/WithTheWaves.ttf");
			oldBookshopFont = Typeface.createFromAsset(getAssets(),
					"fonts/Old Bookshop HK.ttf");
			palModFont = Typeface.createFromAsset(getAssets(),
					"fonts/PalMod.ttf");
			racingNumbersFont = Typeface.createFromAsset(getAssets(),
					"fonts/RacingNumbers.ttf");
			yedraPurpureaFont = Typeface.createFromAsset(getAssets(),
					"fonts/Yedra Purpurea.ttf");
			breakableFont = Typeface.createFromAsset(getAssets(),
					"fonts/Breakable.otf");
			feathergraphyFont = Typeface.createFromAsset(getAssets(),
					"fonts/Feathergraphy2.ttf");
			remponkItalicFont = Typeface.createFromAsset(getAssets(),
					"fonts/REMPONK ITALIC.otf");
			zombieTreatsFont = Typeface.createFromAsset(getAssets(),
					"fonts/ZombieTreats.ttf");
			kingthingsInkydinkyFont = Typeface.createFromAsset(getAssets(),
					"fonts/Kingthings Inkydinky.ttf");
			fontListView = new ListView(this);
			fontStyleNames = new String[] { "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style",
					"Select a font style", "Select a font style" };
			fontListView.setAdapter(new FontStyleAdapter(this, fontStyleNames));

			// This needs fontListView to exist already, since the dialog uses the list as its
			// content view.
			prepareAlertDialog();

			fontListView.setBackgroundColor(Color.BLACK);
			fontListView.setOnItemClickListener(new FontItemClickListener(this));

			// The frame sits over the photo, so its touches are passed on to move the photo.
			frameContainer.setOnTouchListener(new FrameTouchListener(this));

			// MODE_PRIVATE keeps the file readable only by this app.
			prefs = getSharedPreferences("com.midevex.photosuit", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			rootLayout = (RelativeLayout) findViewById(R.id.root);

			overlayText = new TextView(this);
			overlayText.setTextSize(textSize);
			RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The caption starts 200 px from the left and top. The same params object goes to
			// SaveClickListener, so a save reads the margins as they stand after dragging.
			rLayoutParams.leftMargin = 200;
			rLayoutParams.topMargin = 200;
			rLayoutParams.bottomMargin = -250;
			rLayoutParams.rightMargin = -250;
			overlayText.setLayoutParams(rLayoutParams);
			rootLayout.addView(overlayText);
			overlayText.setOnTouchListener(new TextTouchListener(this));

			// The default caption colour until the picker returns one.
			accentColor = Color.parseColor("#ff4081");

			textLayout = (LinearLayout) findViewById(R.id.blayout);
			ViewGroup.LayoutParams buttLay = textLayout.getLayoutParams();

			// The same 3/4-by-1/9 sizing as the banner.
			buttLay.width = screenWidth - screenWidth / 4;
			buttLay.height = screenHeight / 9;

			frameButton = (ImageView) findViewById(R.id.frame1);
			textButton = (ImageView) findViewById(R.id.text1);
			saveButton = (ImageView) findViewById(R.id.save1);

			frameButton.setOnClickListener(new FrameClickListener(this));
			saveButton.setOnClickListener(new SaveClickListener(this,
					rLayoutParams));
			textButton.setOnClickListener(new TextClickListener(this));

			// thumbnails
			thumbLayout = new LinearLayout(this);

			// A cell a fifth of the screen wide and an eighth high: 216x240 on a 1080x1920 screen.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth / 5, screenHeight / 8);
			layoutParams.setMargins(0, 0, 0, 0);
			thumbLayout.setLayoutParams(layoutParams);
			thumbLayout.setOrientation(LinearLayout.HORIZONTAL);

			RelativeLayout frame = new RelativeLayout(this);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(2, 2, 2, 2);
			frame.setLayoutParams(layoutParams);

			thumbnailView = new ImageView(this);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centres the image inside its 2 px-margined cell.
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			thumbnailView.setLayoutParams(layoutParams2);
			frame.addView(thumbnailView);

			thumbLayout.addView(frame);

			defaultLayout = new LinearLayout(this);

			layoutParams = new LinearLayout.LayoutParams(screenWidth / 5,
					screenHeight / 8);
			layoutParams.setMargins(0, 0, 0, 0);
			defaultLayout.setLayoutParams(layoutParams);
			defaultLayout.setOrientation(LinearLayout.HORIZONTAL);
			photoSuitDir.listFiles();

			frame = new RelativeLayout(this);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(2, 2, 2, 2);
			frame.setLayoutParams(layoutParams);

			defaultIconView = new ImageView(this);
			layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			defaultIconView.setLayoutParams(layoutParams2);
			// The launcher icon serves as the button that puts the photo back to its start.
			defaultIconView.setImageResource(R.drawable.ic_launcher);
			defaultIconView.setOnClickListener(new DefaultClickListener(this));
			frame.addView(defaultIconView);

			defaultLayout.addView(frame);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// Prepare alert dialog for font styles
	public void prepareAlertDialog() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Font Styles");
		builder.setView(fontListView);
		// Built once and reused: TextClickListener shows it, and a tap on a row dismisses it.
		this.fontDialog = builder.create();
		lp.copyFrom(this.fontDialog.getWindow().getAttributes());
	}

	/**
	 * Makes a bitmap just big enough for the text. With textSize 30, ascent -28 and descent 7:
	 * baseline = 28 and height = (int)(28 + 7 + 1.5) = 36; a width of 100.2 gives (int)101.7 =
	 * 101. An empty string still gets width 1, because the +1.5 keeps createBitmap off zero.
	 * Drawing at y = baseline puts the top of the ascent at row 0.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor,
			Typeface font) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(font);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(text) + 1.5f); // round
		int height = (int) (baseline + paint.descent() + 1.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * A static holder shared across screens: onCreate reads frameResId and FrameClickListener
	 * writes it.
	 */
	public static class ImageResources {
		public static int frameResId;
	}

	static class ExitConfirmListener implements DialogInterface.OnClickListener {
		PhotoFrameActivity activity;

		ExitConfirmListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}

	static class ExitCancelListener implements DialogInterface.OnClickListener {
		ExitCancelListener(PhotoFrameActivity activity) {
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	// Each row shows its label in one of the fonts, in the order they were loaded
	static class FontStyleAdapter extends ArrayAdapter<String> {
		Typeface[] fonts;

		FontStyleAdapter(PhotoFrameActivity activity, String[] names) {
			super(activity, android.R.layout.simple_list_item_1, names);
			fonts = new Typeface[] { activity.headCaseFont, activity.influenceFont,
					activity.pinstripeFont, activity.harryPielFont, activity.tramlibFont,
					activity.withTheWavesFont, activity.oldBookshopFont, activity.palModFont,
					activity.racingNumbersFont, activity.yedraPurpureaFont, activity.breakableFont,
					activity.feathergraphyFont, activity.remponkItalicFont,
					activity.zombieTreatsFont, activity.kingthingsInkydinkyFont };
		}

		/**
		 * simple_list_item_1 rows are TextViews, so the cast holds. Row position picks the font,
		 * so row 0 uses headCaseFont.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) super.getView(position, convertView, parent);
			row.setTypeface(fonts[position]);
			row.setTextColor(Color.WHITE);
			return row;
		}
	}

	// Gives the caption the tapped row's font, then asks for its colour
	static class FontItemClickListener implements AdapterView.OnItemClickListener {
		PhotoFrameActivity activity;

		FontItemClickListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The font comes from the tapped row view, which FontStyleAdapter styled. The dialog
			// is dismissed before the colour picker opens, which keeps the font-then-colour order.
			activity.overlayText.setTypeface(((TextView) view).getTypeface());
			activity.fontDialog.dismiss();
			activity.showColorPicker();
		}
	}

	// The frame lies over the photo: its touches move the photo
	static class FrameTouchListener extends ZoomTouchListener {
		PhotoFrameActivity activity;

		FrameTouchListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		/**
		 * Hands the photo view, not the frame, to ZoomTouchListener, so the frame's touches act on
		 * the photo.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			return super.onTouch(activity.photoView, event);
		}
	}

	// Drags the caption by its margins
	static class TextTouchListener implements View.OnTouchListener {
		PhotoFrameActivity activity;

		TextTouchListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		/**
		 * Raw screen coordinates are used so the offset stays valid while the view itself moves.
		 * With leftMargin 200 and a down at raw x 260, offsetX is 60; a move to 300 sets
		 * leftMargin to 240. Every action other than DOWN, including UP, reapplies the margins.
		 * Returning true keeps the rest of the gesture coming to this listener.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.offsetX = (int) event.getRawX() - params.leftMargin;
				activity.offsetY = (int) event.getRawY() - params.topMargin;
			} else {
				params.leftMargin = (int) event.getRawX() - activity.offsetX;
				params.topMargin = (int) event.getRawY() - activity.offsetY;
				v.setLayoutParams(params);
			}
			return true;
		}
	}

	// Next frame, in the order of Frames' grid
	static class FrameClickListener implements View.OnClickListener {
		PhotoFrameActivity activity;

		FrameClickListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Frames.selectedIndex is shared with Frames; from 13 it becomes (13 + 1) % 14 = 0 and
			// wraps to the first frame.
			Frames.selectedIndex = (Frames.selectedIndex + 1) % activity.suitImageIds.length;
			ImageResources.frameResId = activity.suitImageIds[Frames.selectedIndex];
			activity.frameContainer.setBackgroundResource(ImageResources.frameResId);
		}
	}

	// Asks for the caption, then its font
	static class TextClickListener implements View.OnClickListener,
			DialogInterface.OnClickListener {
		PhotoFrameActivity activity;
		EditText input;

		TextClickListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// A new EditText is made on each tap and kept in a field so the dialog's OK handler,
			// this same object, can read it.
			input = new EditText(activity);
			new AlertDialog.Builder(activity).setTitle("Enter text").setView(input)
					.setPositiveButton("OK", this).show();
		}

		public void onClick(DialogInterface dialog, int which) {
			// After the text is set, the font dialog opens; its row tap then leads on to the
			// colour picker.
			activity.overlayText.setText(input.getText());
			activity.fontDialog.show();
		}
	}

	static class ColorSelectedListener implements ColorPickerDialog.ColorSelectedListener {
		PhotoFrameActivity activity;

		ColorSelectedListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onColorSelected(int color) {
			activity.accentColor = color;
			activity.overlayText.setTextColor(color);
		}

		/**
		 * The flag is ignored; both callbacks behave the same.
		 */
		public void onColorSelected(int color, Boolean isSpecial) {
			onColorSelected(color);
		}
	}

	// Draws photo, frame and caption into a JPEG and shows it in the gallery
	static class SaveClickListener implements View.OnClickListener {
		PhotoFrameActivity activity;
		RelativeLayout.LayoutParams captionParams;

		SaveClickListener(PhotoFrameActivity activity, RelativeLayout.LayoutParams captionParams) {
			this.activity = activity;
			this.captionParams = captionParams;
		}

		public void onClick(View v) {
			// The bitmap is the frame container's size. Layers are drawn back to front: the window
			// background, then fullFrameLayout, then the caption. The caption lives in rootLayout,
			// outside fullFrameLayout, so it is drawn separately at its margins.
			Bitmap bitmap = Bitmap.createBitmap(activity.frameContainer.getWidth(),
					activity.frameContainer.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// the background the screen shows
			activity.getWindow().getDecorView().getBackground().draw(canvas);
			activity.fullFrameLayout.draw(canvas);
			TextView t = activity.overlayText;
			canvas.drawBitmap(activity.textAsBitmap(t.getText().toString(), t.getTextSize(),
					t.getCurrentTextColor(), t.getTypeface()),
					captionParams.leftMargin, captionParams.topMargin, null);
			// Current milliseconds in the name give each save its own file.
			outputFile = new File(activity.photoSuitDir,
					"PhotoSuit_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(outputFile);
				// Quality 100 is the highest JPEG setting; JPEG keeps no alpha, so any transparent
				// pixels are flattened.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// The scan request goes out before the gallery opens so the new file can be
				// indexed.
				activity.scanMediaFile(outputFile);
				activity.startActivity(new Intent(activity, GalleryActivity.class)
						.putExtra("position", -1));
			} catch (Exception e) {
			}
		}
	}

	// Puts the photo back to its start
	static class DefaultClickListener implements View.OnClickListener {
		PhotoFrameActivity activity;

		DefaultClickListener(PhotoFrameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The listener state is reset first; the identity matrix then shows the photo
			// untransformed.
			activity.defaultzoomvalues();
			activity.photoView.setImageMatrix(new Matrix());
		}
	}

}
