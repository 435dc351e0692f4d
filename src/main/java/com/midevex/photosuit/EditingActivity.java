/*
 * Runs the photo suit editor screen. The user takes a photo with the camera or picks one from the
 * gallery, and its Uri is handed to CutingActivity through CropData. The cropped result comes back
 * in AppConstants.croppedBitmap and is shown in canvasLayout on top of the chosen suit drawable. A
 * bottom bar of four buttons controls the panels: one horizontal recycler shows either suits or
 * backgrounds depending on currentCategory, and a text panel's Done button renders text to a
 * bitmap and adds or updates a ClipArt on the canvas. Locked suits are unlocked by watching a
 * rewarded video, and saving flattens canvasLayout to a JPEG before an optional interstitial and
 * the share screen. Many views are static so the static helpers can reach them, and they are null
 * until onCreate assigns them.
 */
package com.midevex.photosuit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.photosuit.Adapter_CardViewHolder.CardAdapter;
import com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment;
import com.midevex.photosuit.Crop.CutingActivity;
import com.midevex.photosuit.Crop.CropData;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;
import com.midevex.photosuit.util.RecyclerItemClickListener;
import com.midevex.photosuit.util.TextItem;
import com.midevex.photosuit.color.ColorAdapter;
import com.midevex.photosuit.color.ColorPickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@SuppressLint("NewApi")
public class EditingActivity extends AppCompatActivity {
    /**
     * Static so the static helpers disable and textClick can reset or switch them; they are
     * assigned in onCreate and are null before it runs.
     */
    static Button patternButton, textButton, suitButton;
    static TextView suitLabel, patternLabel, textLabel, galleryLabel;
    /**
     * Window size in pixels, read in onCreate. Most view sizes below are fractions of screenWidth:
     * on a 1080 px wide screen the bottom bar is 216 px tall and each bar button is 108 px square.
     */
    static public int screenWidth, screenHeight;
    /**
     * Set to true just before CutingActivity is started from onActivityResult.
     */
    static public boolean returnedFromCrop;
    /**
     * selectedSuitIndex is copied from AppConstants.selectedSuit in onCreate. textColor is the
     * colour last chosen from the swatch strip or the picker, and the fallback text view uses it.
     */
    static int selectedSuitIndex, textColor = Color.BLUE;
    static LinearLayout textPanel;
    /**
     * Camera output file. onCreate points it at a timestamped file, and the camera option then
     * repoints it at suites.jpg before capture. onActivityResult builds the crop Uri from
     * whichever file is current.
     */
    static public File captureFile;
    static RelativeLayout canvasLayout, galleryLayout;
    static Typeface font17Typeface, font2Typeface, font3Typeface;
    /**
     * One TextItem per text ClipArt, in creation order. Edits address an entry through
     * AppConstants.selectedTextIndex, so that index must point at the item being edited.
     */
    static ArrayList<TextItem> textItems;
    static Context appContext;
    static Button galleryButton;
    static EditText textEditor;
    LinearLayout mainLine;
    RelativeLayout fontFaceLayout, fontStyleLayout;
    Spinner fontFaceSpinner, fontStyleSpinner;
    int displayWidth, displayHeight;
    Uri captureUri;
    Typeface kingThingsTypeface;
    ImageView doneImage, cancelImage;
    /**
     * The text ClipArt most recently created by the Done button.
     */
    ClipArt lastClipArt;
    ConnectionDetector connectionDetector;
    /**
     * Sampled once in onCreate. It decides whether this screen creates its own interstitial and
     * whether save tries to show any ad.
     */
    boolean isOnline;
    Toolbar toolbar;
    /**
     * Id given to the next new text ClipArt, then incremented. save also increments it.
     */
    int nextClipId;
    InterstitialAd interstitialAd;
    /**
     * Premium suit indexes copied from AppConstants.lockedSuitIndices. onRewarded walks them in
     * order to find the matching prefKeys slot.
     */
    ArrayList<Integer> lockedIndices;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private RewardedVideoAd rewardedVideoAd;
    private ProgressDialog loadingDialog;
    String currentCategory;
    ImageView suitPreview, cropImageView;
    String savedPath;
    File savedFile, saveDirectory;
    /**
     * Record which category the shared recycler panel last showed. This lets a tap on the other
     * category's button switch the panel's content instead of only closing it.
     */
    boolean suitsPanelWasOpen, backgroundPanelWasOpen;
    TextView fallbackTextView;
    Typeface font1Typeface, font4Typeface, font5Typeface, font6Typeface, font7Typeface, font8Typeface, font10Typeface,
            font11Typeface,
            font12Typeface, font13Typeface, font14Typeface;
    RecyclerView framePatternRecycler, colorRecycler;
    CardAdapter suitAdapter, patternAdapter;
    ColorAdapter colorAdapter;
    Bitmap textBitmap;
    AlertDialog.Builder alertBuilder;
    AlertDialog cameraDialog;
    LinearLayout galleryOption, cameraOption;
    /**
     * Text colour swatches shown by ColorAdapter. Tapping position 0 opens the full colour picker;
     * every other position is parsed with Color.parseColor.
     */
    String[] colorHexes = {
            "",
            "#293375",
            "#4f70b0",
            "#489ebf",
            "#87ccde",
            "#a4cde3",
            "#ef5a24",
            "#f5911e",
            "#000000",
            "#333333",
            "#65b200"
    };
    /**
     * Tell the camera and gallery results apart in onActivityResult. They are final because the
     * switch there uses them as case labels.
     */
    final int cameraRequestCode = 121, galleryRequestCode = 212;
    /**
     * A suit's position in this array is its index everywhere: in the suits adapter,
     * AppConstants.selectedSuit, AppConstants.lockStates and lockedIndices.
     */
    int[] suitDrawables = new int[]{
            R.drawable.suit1, R.drawable.suit2, R.drawable.suit3,
            R.drawable.suit4, R.drawable.suit5, R.drawable.suit6, R.drawable.suit7, R.drawable.suit8, R.drawable.suit9,
            R.drawable.suit10, R.drawable.suit11, R.drawable.suit12, R.drawable.suit13, R.drawable.suit14,
            R.drawable.suit15, R.drawable.suit16, R.drawable.suit17, R.drawable.suit18, R.drawable.suit19,
            R.drawable.suit20, R.drawable.suit21, R.drawable.suit22, R.drawable.suit23, R.drawable.suit24,
            R.drawable.suit25, R.drawable.suit26, R.drawable.suit27, R.drawable.suit28, R.drawable.suit29,
            R.drawable.suit30,
    };
    /**
     * Spinner order that the style listener maps to Typeface constants: 0 NORMAL, 1 BOLD, 2
     * ITALIC, 3 BOLD_ITALIC.
     */
    String[] fontStyleNames = {"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * Asset paths for the font face spinner. FontAdapter shows one row per entry, and a spinner
     * position indexes this array directly.
     */
    String[] fontPaths = new String[]{
            "font/f1.otf",
            "font/f17.ttf",
            "font/f2.otf",
            "font/f3.ttf",
            "font/f4.ttf",
            "font/f5.ttf",
            "font/f6.ttf",
            "font/f7.ttf",
            "font/f8.ttf",
            "font/f9.ttf",
            "font/f10.ttf",
            "font/f11.ttf",
            "font/f12.ttf",
            "font/f13.ttf",
            "font/f14.ttf",
            "font/f15.ttf"
    };
    /**
     * selectedFontIndex starts at 2 to match the spinner's initial setSelection(2). fontStyleIndex
     * holds a Typeface style constant, not a spinner position.
     */
    int selectedFontIndex = 2, secondaryIndex = 1, fontStyleIndex = 0;
    /**
     * Background choices. Entry 0 is a colour picker tile: tapping it opens the background colour
     * picker instead of applying the drawable.
     */
    int[] patternDrawables = new int[]{R.drawable.color_picker, R.drawable.bg1,
            R.drawable.bg2, R.drawable.bg4, R.drawable.bg3, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
            R.drawable.bg10, R.drawable.bg11};
    Typeface defaultTypeface = font1Typeface;

    /**
     * textSize is doubled when text is rendered, so Done draws at 40 px.
     */
    int backgroundColor = Color.GREEN, textSize = 20, fallbackSize = 30;
    float[] matrixValues = null;
    int clipCounter = 0;
    boolean pendingSave = false, pendingAdShown = false;

    /**
     * Exceptions from building or loading the request are printed and swallowed, so a failed ad
     * load does not stop onCreate.
     */
    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a media scan for the file so gallery apps can list the newly saved JPEG.
     */
    private void scanMediaFile(File captureFile) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.fromFile(captureFile));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The picker opens at the current textColor. Both callback variants store the colour and tint
     * textEditor, so the next Done renders text in that colour.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor,
                new ColorPickerDialog.ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        textColor = color;
                        textEditor.setTextColor(textColor);
                    }

                    @Override
                    public void onColorSelected(int color, Boolean isSpecial) {
                        textColor = color;
                        textEditor.setTextColor(textColor);
                    }
                }
        );

        colorPickerDialog.show();
    }

    /**
     * Only the two-argument callback applies a colour here; the one-argument variant does nothing.
     * The colour is set directly on canvasLayout, replacing any background pattern drawable.
     */
    private void showBackgroundColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, backgroundColor,
                new ColorPickerDialog.ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                    }

                    @Override
                    public void onColorSelected(int color, Boolean isSpecial) {
                        backgroundColor = color;
                        canvasLayout.setBackgroundColor(backgroundColor);

                    }
                }
        );
        colorPickerDialog.show();
    }

    /**
     * Puts the bar back into its all-off state: deselects every ClipArt, hides the text and
     * gallery panels, greys all four labels and switches every icon to its off drawable. Callers
     * then turn on the one control they want. A failure in disableall is swallowed so the rest of
     * the reset still runs.
     */
    public static void disable() {
        try {
            disableall();
        } catch (Exception e2) {
        }
        if (textPanel.getVisibility() == View.VISIBLE)
            textPanel.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.GONE);
        suitLabel.setTextColor(Color.parseColor("#666972"));
        patternLabel.setTextColor(Color.parseColor("#666972"));
        textLabel.setTextColor(Color.parseColor("#666972"));
        galleryLabel.setTextColor(Color.parseColor("#666972"));
        patternButton.setBackgroundResource(R.drawable.pattern_off);
        textButton.setBackgroundResource(R.drawable.text_off);
        galleryButton.setBackgroundResource(R.drawable.gallery_off);
        suitButton.setBackgroundResource(R.drawable.suits_off);

    }

    /**
     * Asks each ClipArt child of the canvas to disableAll. Other children, such as the suit and
     * photo images, are skipped by the instanceof check.
     */
    public static void disableall() {
        for (int k = 0; k < canvasLayout.getChildCount(); k++) {
            if (canvasLayout.getChildAt(k) instanceof ClipArt)
                ((ClipArt) canvasLayout.getChildAt(k)).disableAll();
        }
    }

    /**
     * Looks for ClipArts whose selectionView is visible. For each one, it overwrites the TextItem
     * at AppConstants.selectedTextIndex with the editor's text, colour and typeface, then swaps in
     * the new bitmap. If several are visible, each gets the same bitmap and the same list entry is
     * rewritten.
     */
    public static void applyEditedText(Bitmap editedBitmap) {
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if (canvasLayout.getChildAt(i) instanceof ClipArt) {
                if (((ClipArt) canvasLayout.getChildAt(i)).selectionView.getVisibility() == View.VISIBLE) {
                    TextItem ni = textItems.get(AppConstants.selectedTextIndex);
                    ni.setText(textEditor.getText().toString());
                    ni.setColor(textEditor.getCurrentTextColor());
                    ni.setTypeface(textEditor.getTypeface());
                    textItems.set(AppConstants.selectedTextIndex, ni);
                    ((ClipArt) canvasLayout.getChildAt(i)).imageView
                            .setImageBitmap(editedBitmap);
                }
            }
        }
    }

    /**
     * Builds a bitmap sized tightly around one line of text. ascent() is negative, so baseline =
     * -ascent puts the top of the tallest glyph at y 0, and height is ascent plus descent. For
     * example, an ascent of -37.1 and a descent of 9.8 give a baseline of 37.1 and a height of
     * (int)48.4, which is 48. The 1.5 added to width and height rounds up and keeps both at least
     * 1, so an empty string still gives a 1 px wide bitmap.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor,
                                      Typeface textTypeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(textTypeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 1.5f);
        int height = (int) (baseline + paint.descent() + 1.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Shows the text panel and loads the editor. When isEmpty is true, it uses the default text in
     * blue with font3Typeface. Otherwise it uses the TextItem at AppConstants.selectedTextIndex,
     * which the caller must have set. In both cases the cursor is placed at the end of the text.
     */
    public static void textClick(boolean isEmpty) {
        textPanel.setVisibility(View.VISIBLE);
        if (isEmpty) {
            textEditor.setText("Maple Studio");
            textEditor.setSelection(textEditor.getText().toString().length());
            textEditor.setTextColor(Color.BLUE);
            textEditor.setTypeface(font3Typeface);
        } else {
            TextItem ni = textItems.get(AppConstants.selectedTextIndex);
            textEditor.setText(ni.text.toString());
            textEditor.setSelection(ni.text.toString().length());
            textEditor.setTextColor(ni.getColor());
            textEditor.setTypeface(ni.getTypeface());
        }
    }

    /**
     * Shows a fixed no-connection message in the shared dialog_title layout. Both buttons only
     * close the dialog.
     */
    public void No_Internet_Dialouge() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        // Width is screenWidth divided by 1.2, for example 900 px on a 1080 px screen; the height
        // wraps the content.
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        // setCancelable(false) still applies after show, so the back key does not close the
        // dialog.
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.txt_title);
        title.setText("No Internet Connection please try again later.");
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("No");
        Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
        btn_exit.setText("Yes");
        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds and shows a new camera or gallery chooser on each call. Option tiles are
     * screenWidth/3 tall and icons screenWidth/6 square, which is 360 and 180 px at 1080. Cancel,
     * camera and gallery each turn the gallery button back off, because the gallery button's click
     * turned it on.
     */
    public void createDialog() {
        alertBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alterView = inflater.inflate(R.layout.opencaremagarllerylayout, null);
        alertBuilder.setView(alterView);
        alertBuilder.setTitle(Html.fromHtml("<font color='#141414'>Choose</font>"));

        cameraOption = (LinearLayout) alterView.findViewById(R.id.openCamera);
        cameraOption.getLayoutParams().height = screenWidth / 3;

        galleryOption = (LinearLayout) alterView.findViewById(R.id.openGallery);
        galleryOption.getLayoutParams().height = screenWidth / 3;

        ImageView cameraImage = (ImageView) alterView.findViewById(R.id.cameraimg);
        cameraImage.getLayoutParams().width = screenWidth / 6;
        cameraImage.getLayoutParams().height = screenWidth / 6;

        ImageView galleryImage = (ImageView) alterView.findViewById(R.id.galleryimg);
        galleryImage.getLayoutParams().width = screenWidth / 6;
        galleryImage.getLayoutParams().height = screenWidth / 6;

        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                galleryLabel.setTextColor(Color.parseColor("#666972"));
                galleryButton.setBackgroundResource(R.drawable.gallery_off);
            }
        });
        cameraDialog = alertBuilder.create();
        // Touches outside the dialog do not close it.
        cameraDialog.setCanceledOnTouchOutside(false);
        // Done in onShow because getButton returns the dialog's buttons only after they are
        // created, which happens when it is shown.
        cameraDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cameraDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(Color.parseColor("#141414"));
            }
        });
        cameraDialog.show();

        cameraOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
                galleryLabel.setTextColor(Color.parseColor("#666972"));
                galleryButton.setBackgroundResource(R.drawable.gallery_off);
                // The camera writes to the fixed name suites.jpg at the external storage root, so
                // each capture overwrites the last one.
                File imagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator);
                captureFile = new File(imagesFolder, "suites.jpg");
                captureUri = Uri.fromFile(captureFile);

                Intent captureImageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                } else {
                    File newFile = new File(captureUri.getPath());
                    captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider",
                                    newFile));
                }
                // Grants the receiving app read access to the Uri carried by the intent.
                captureImageIntent
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // When no app can handle the capture intent, resolveActivity returns null and
                // nothing is started.
                if (captureImageIntent.resolveActivity(appContext
                        .getPackageManager()) != null) {
                    startActivityForResult(captureImageIntent, cameraRequestCode);
                }

            }
        });

        galleryOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
                galleryLabel.setTextColor(Color.parseColor("#666972"));
                galleryButton.setBackgroundResource(R.drawable.gallery_off);
                // Records in AppConstants that this pick did not come from the camera; the camera
                // result sets it back to true.
                AppConstants.fromCamera = false;
                // Tries ACTION_PICK on the MediaStore images first. If starting it throws, it
                // falls back to an ACTION_GET_CONTENT chooser that accepts any image type.
                try {
                    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent,
                            galleryRequestCode);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            galleryRequestCode);
                }
            }
        });

    }

    /**
     * Exit confirmation built on the same dialog_title layout. Yes closes the dialog and finishes
     * the activity; No only closes the dialog.
     */
    @SuppressWarnings({"deprecation", "unused"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void exitalert() {
        final Dialog dialog = new Dialog(EditingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.txt_title);
        title.setText("Do you want to exit?");
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("No");
        Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
        btn_exit.setText("Yes");
        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Hides the soft keyboard using the focused view's window token. It does nothing when no view
     * has focus.
     */
    public void keypadHide() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Both branches store the image Uri in CropData.imageUri and open CutingActivity. The
            // crop result comes back through AppConstants.croppedBitmap, which onResume displays.
            // Any exception, such as a gallery result with no data Intent, is swallowed and the
            // screen stays as it was.
            try {
                switch (requestCode) {
                    case galleryRequestCode:
                        CropData.imageUri = data.getData();
                        Intent intent = new Intent(EditingActivity.this, CutingActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP means that if CutingActivity is already in the
                        // task, the activities above it are finished and that instance is brought
                        // forward.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnedFromCrop = true;
                        startActivity(intent);
                        break;
                    case cameraRequestCode:
                        if (resultCode == Activity.RESULT_OK) {
                            // Tells the crop step, through AppConstants, that the image came from
                            // the camera.
                            AppConstants.fromCamera = true;
                            CropData.imageUri = Uri.fromFile(captureFile);
                            Intent intent1 = new Intent(EditingActivity.this, CutingActivity.class);
                            returnedFromCrop = true;
                            startActivity(intent1);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back opens the exit confirmation instead of finishing straight away.
     */
    @Override
    public void onBackPressed() {
        exitalert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only. The sizes computed below from screenWidth are never recomputed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.new_edittext);
        // A new list on each create, so text items left in the static field by an earlier instance
        // are dropped.
        textItems = new ArrayList<>();
        // The static context points at this activity. Dialogs, adapters and layout inflation below
        // use it.
        appContext = this;

        // Action bar
        toolbar = (Toolbar) findViewById(R.id.editToolbar);
        toolbar.setTitle(getResources().getString(R.string.edit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Display width and height
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        connectionDetector = new ConnectionDetector(getApplicationContext());
        isOnline = connectionDetector.isConnectingToInternet();

        // This screen creates its own interstitial only when online and SplashScreen holds none.
        // On close it clears its reference and opens the share screen, which is how save continues
        // after showing this ad.
        if (isOnline) {
            if (SplashScreen.interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(this.getResources().getString(R.string.Interstitial_Ad_id_save));
                loadAd();
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        interstitialAd = null;
                        startIntent();
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }

        // The preferences file is named after the package. The booleans under
        // AppConstants.prefKeys hold each premium suit's lock state, and onRewarded writes false
        // to unlock one.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // lockedIndices holds the premium suit indexes in AppConstants order; the reward handler
        // relies on that order.
        lockedIndices = new ArrayList<>(Arrays.asList(AppConstants.lockedSuitIndices));

        suitButton = (Button) findViewById(R.id.suit);
        galleryButton = (Button) findViewById(R.id.gallry);
        patternButton = (Button) findViewById(R.id.pattern);
        textButton = (Button) findViewById(R.id.text);

        suitLabel = (TextView) findViewById(R.id.suittext);
        patternLabel = (TextView) findViewById(R.id.ptext);
        textLabel = (TextView) findViewById(R.id.ttext);
        galleryLabel = (TextView) findViewById(R.id.gallrytext);

        // screenWidth and screenHeight come from the window's default display, separate from the
        // application metrics read above.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The bottom bar takes the full width and a fifth of it in height; each bar button below
        // is a square a tenth of the width.
        mainLine = (LinearLayout) findViewById(R.id.mainline);
        mainLine.getLayoutParams().width = screenWidth;
        mainLine.getLayoutParams().height = screenWidth / 5;

        suitButton.getLayoutParams().width = screenWidth / 10;
        suitButton.getLayoutParams().height = screenWidth / 10;

        galleryButton.getLayoutParams().width = screenWidth / 10;
        galleryButton.getLayoutParams().height = screenWidth / 10;

        patternButton.getLayoutParams().width = screenWidth / 10;
        patternButton.getLayoutParams().height = screenWidth / 10;

        textButton.getLayoutParams().width = screenWidth / 10;
        textButton.getLayoutParams().height = screenWidth / 10;

        galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
        framePatternRecycler = (RecyclerView) findViewById(R.id.framePatterRecyclerView);
        canvasLayout = (RelativeLayout) findViewById(R.id.main_layout);
        suitPreview = (ImageView) findViewById(R.id.suits);
        // The first suit shown is the one in AppConstants.selectedSuit, used as an index into
        // suitDrawables.
        selectedSuitIndex = AppConstants.selectedSuit;

        suitPreview.setImageResource(suitDrawables[selectedSuitIndex]);
        cropImageView = (ImageView) findViewById(R.id.crpImage);

        // Touches on the cropped photo are handled by ZoomTouchListener.
        cropImageView.setOnTouchListener(new ZoomTouchListener());

        // Builds a folder named after the hello_world string. If it exists, delete is tried first,
        // and File.delete removes only an empty directory. mkdirs then ensures the folder exists,
        // and captureFile gets a millisecond-timestamped name inside it.
        File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + getString(R.string.hello_world) + File.separator);
        if (newFile.exists()) {
            newFile.delete();
        }
        newFile.mkdirs();
        captureFile = new File(newFile, System.currentTimeMillis() + "suites.jpg");
        // Finished images are written to this folder, named after app_name, by save.
        saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getString(R.string.app_name));

        if (!saveDirectory.exists())
            saveDirectory.mkdirs();
        Log.e("msg", "file name" + saveDirectory);

        // If the panel is hidden, the tap opens it with suits. If the panel is showing, the tap
        // closes it, but when it was showing backgrounds it reopens with suits, so one tap
        // switches category. When it was already showing suits, it stays closed.
        suitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!galleryLayout.isShown()) {
                    disable();
                    suitLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    suitButton.setBackgroundResource(R.drawable.suits_on);
                    galleryLayout.setVisibility(View.VISIBLE);
                    framePatternRecycler.setAdapter(suitAdapter);
                    currentCategory = "suits";
                    suitsPanelWasOpen = true;
                    backgroundPanelWasOpen = false;
                } else {
                    suitsPanelWasOpen = false;
                    disable();
                    if (backgroundPanelWasOpen) {
                        galleryLayout.setVisibility(View.VISIBLE);
                        suitLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        suitButton.setBackgroundResource(R.drawable.suits_on);
                        framePatternRecycler.setAdapter(suitAdapter);
                        currentCategory = "suits";
                        suitsPanelWasOpen = true;
                        backgroundPanelWasOpen = false;
                    }
                }
            }
        });

        // Lights the gallery button, makes sure the panel is hidden and opens the camera or
        // gallery chooser. Every exit from the chooser turns the button off again.
        galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                disable();
                galleryLabel.setTextColor(Color.parseColor("#FFFFFF"));
                galleryButton.setBackgroundResource(R.drawable.gallery_on);
                if (galleryLayout.isShown()) {
                    galleryLayout.setVisibility(View.GONE);
                }
                createDialog();
            }
        });

        // Mirror of the suit button for backgrounds, with currentCategory set to "bgs". It ends
        // with the pattern button off whenever the tap left the background panel closed.
        patternButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!galleryLayout.isShown()) {
                    disable();
                    patternLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    patternButton.setBackgroundResource(R.drawable.pattern_on);
                    galleryLayout.setVisibility(View.VISIBLE);
                    framePatternRecycler.setAdapter(patternAdapter);
                    currentCategory = "bgs";
                    backgroundPanelWasOpen = true;
                    suitsPanelWasOpen = false;
                } else {
                    backgroundPanelWasOpen = false;
                    disable();
                    if (suitsPanelWasOpen) {
                        galleryLayout.setVisibility(View.VISIBLE);
                        patternLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        patternButton.setBackgroundResource(R.drawable.pattern_on);
                        framePatternRecycler.setAdapter(patternAdapter);
                        currentCategory = "bgs";
                        suitsPanelWasOpen = false;
                        backgroundPanelWasOpen = true;
                    }
                }
                if (!backgroundPanelWasOpen) {
                    patternButton.setBackgroundResource(R.drawable.pattern_off);
                    patternLabel.setTextColor(Color.parseColor("#666972"));
                }
            }
        });

        // Marks the next Done as creating new text. A tap while the panel is open closes it;
        // otherwise the panel opens with default text via textClick(true).
        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppConstants.isNewText = true;
                if (textPanel.getVisibility() == View.VISIBLE) {
                    disable();
                } else {
                    disable();
                    textButton.setBackgroundResource(R.drawable.text_on);
                    textLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    textClick(true);
                }
            }
        });

        // Typefaces are loaded from assets once here. The static font3Typeface is the default face
        // that textClick gives new text.
        font1Typeface = Typeface.createFromAsset(getAssets(), fontPaths[0]);
        font17Typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);
        font2Typeface = Typeface.createFromAsset(getAssets(), fontPaths[2]);
        font3Typeface = Typeface.createFromAsset(getAssets(), fontPaths[3]);
        font4Typeface = Typeface.createFromAsset(getAssets(), fontPaths[4]);
        font5Typeface = Typeface.createFromAsset(getAssets(), fontPaths[5]);
        font6Typeface = Typeface.createFromAsset(getAssets(), fontPaths[6]);
        font7Typeface = Typeface.createFromAsset(getAssets(), fontPaths[7]);
        font8Typeface = Typeface.createFromAsset(getAssets(), fontPaths[8]);
        font10Typeface = Typeface.createFromAsset(getAssets(), fontPaths[10]);
        font11Typeface = Typeface.createFromAsset(getAssets(), fontPaths[11]);
        font12Typeface = Typeface.createFromAsset(getAssets(), fontPaths[12]);
        font13Typeface = Typeface.createFromAsset(getAssets(), fontPaths[13]);
        font14Typeface = Typeface.createFromAsset(getAssets(), fontPaths[14]);

        // Loaded from a separately named asset that is not in fontPaths.
        kingThingsTypeface = Typeface.createFromAsset(getAssets(), "font/Kingthings Inkydinky.ttf");

        textPanel = (LinearLayout) findViewById(R.id.textdialoglinlay);
        textPanel.getLayoutParams().width = screenWidth;

        // White at alpha 80 of 255, about 31 percent opaque, so the canvas shows through the text
        // panel.
        ColorDrawable drawable1 = new ColorDrawable(Color.WHITE);
        drawable1.setAlpha(80);
        textPanel.setBackgroundDrawable(drawable1);

        textEditor = (EditText) findViewById(R.id.nameeditext);
        textEditor.setTextSize(20);
        textEditor.setText("Maple Studio");

        // Colour swatches in a single horizontal row, laid out by a one-span staggered grid.
        colorRecycler = (RecyclerView) findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorAdapter(appContext, colorHexes, screenWidth, screenHeight);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(staggeredGridLayoutManager);

        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(appContext, colorRecycler,
                new RecyclerItemClickListener.ClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(View view, int position) {
                        Log.i("8****", "Position==>" + position);
                        // Position 0 is the picker tile; other positions map to colorHexes entries
                        // at the same index.
                        if (position > 0) {
                            textColor = Color.parseColor(colorHexes[position]);
                            textEditor.setTextColor(textColor);
                        } else {
                            showColorPicker();
                        }
                    }
                }
        ));

        fontFaceLayout = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
        fontFaceSpinner = (Spinner) findViewById(R.id.textfontstyle);
        fontFaceSpinner.setSelection(selectedFontIndex);

        fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
        fontStyleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);

        // At 1080 px these widths are 540 for the face layout, 490 for the style layout, 535 for
        // the face spinner and 540 for the style spinner.
        fontFaceLayout.getLayoutParams().width = screenWidth / 2;
        fontStyleLayout.getLayoutParams().width = screenWidth / 2 - 50;

        fontFaceSpinner.getLayoutParams().width = (screenWidth / 2) - 5;
        fontStyleSpinner.getLayoutParams().width = screenWidth / 2;

        final FontAdapter fontAdapter = new FontAdapter();
        fontFaceSpinner.setAdapter(fontAdapter);
        fontFaceSpinner.setSelection(2);
        // Reloads the chosen face from assets and applies it with the current fontStyleIndex, so
        // changing the face keeps the chosen bold or italic style.
        fontFaceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       final int position, long id) {
                Typeface font = Typeface.createFromAsset(getAssets(), fontPaths[position]);
                textEditor.setTypeface(font, fontStyleIndex);
                selectedFontIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Plain text rows for the four style names in fontStyleNames order.
        ArrayAdapter fontStyleAdapter = new ArrayAdapter(this,
                        android.R.layout.simple_gallery_item, fontStyleNames);

        fontStyleSpinner.setAdapter(fontStyleAdapter);
        fontStyleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Positions outside 0 to 3 leave fontStyleIndex unchanged.
                switch (position) {
                    case 0:
                        fontStyleIndex = Typeface.NORMAL;
                        break;
                    case 1:
                        fontStyleIndex = Typeface.BOLD;
                        break;
                    case 2:
                        fontStyleIndex = Typeface.ITALIC;
                        break;
                    case 3:
                        fontStyleIndex = Typeface.BOLD_ITALIC;
                        break;
                }
                // Reapplies the current face with the new style, so face and style stay combined
                // whichever spinner changes.
                textEditor.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[selectedFontIndex]), fontStyleIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        doneImage = (ImageView) findViewById(R.id.donetext);
        cancelImage = (ImageView) findViewById(R.id.canceltext);

        // Done and cancel icons are screenWidth/8 square, 135 px at 1080.
        doneImage.getLayoutParams().width = screenWidth / 8;
        doneImage.getLayoutParams().height = screenWidth / 8;
        cancelImage.getLayoutParams().width = screenWidth / 8;
        cancelImage.getLayoutParams().height = screenWidth / 8;

        doneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is refused with a toast, and the panel stays open.
                if (textEditor.length() > 0) {
                    textPanel.setVisibility(View.GONE);
                    // Renders at textSize * 2, 40 px, using the editor's current colour and
                    // typeface, so the bitmap matches what the editor shows.
                    textBitmap = textAsBitmap(
                            textEditor.getText().toString(), textSize * 2,
                            textEditor.getCurrentTextColor(),
                            textEditor.getTypeface());
                    // Only devices newer than Gingerbread take the clip art path, older ones show
                    // the text through fallbackTextView.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        // New text deselects all clip arts, records a TextItem and adds a new
                        // ClipArt with the next id, so the new one is the only one selected.
                        // Otherwise the selected ClipArt and its TextItem are updated in place.
                        if (AppConstants.isNewText) {
                            try {
                                disableall();
                            } catch (Exception e2) {
                            }
                            textItems.add(new TextItem(textEditor.getText()
                                    .toString(), textEditor.getCurrentTextColor(),
                                    textEditor.getTypeface()));
                            lastClipArt = new ClipArt(
                                    EditingActivity.this, textBitmap);
                            lastClipArt.setId(nextClipId);
                            nextClipId++;
                            canvasLayout.addView(lastClipArt);
                        } else {
                            applyEditedText(textBitmap);
                        }
                        keypadHide();
                        // Tapping the ClipArt deselects every clip art on the canvas.
                        lastClipArt.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableall();
                            }
                        });
                    } else {
                        // The fallback path keeps a single text view on the canvas: any previous
                        // one is removed and then re-added with the new text. removeView failures
                        // are ignored.
                        try {
                            canvasLayout.removeView(fallbackTextView);
                        } catch (Exception e) {
                        }
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        llp.leftMargin = 10;
                        llp.topMargin = 10;
                        llp.bottomMargin = -10;
                        llp.rightMargin = -10;
                        fallbackTextView.setLayoutParams(llp);
                        fallbackTextView.setText(textEditor.getText());
                        fallbackTextView.setTextColor(textColor);
                        fallbackTextView.setTypeface(defaultTypeface);
                        canvasLayout.addView(fallbackTextView);
                    }

                    // Returns the text button to its off state once the text is placed.
                    textButton.setBackgroundResource(R.drawable.text_off);
                    textLabel.setTextColor(Color.parseColor("#666972"));
                } else {
                    Toast.makeText(getApplicationContext(), "please enter text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the text panel and keyboard without touching the canvas or textItems.
        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keypadHide();
                textPanel.setVisibility(View.GONE);
                textButton.setBackgroundResource(R.drawable.text_off);
                textLabel.setTextColor(Color.parseColor("#666972"));
            }
        });

        // One horizontal recycler serves both categories. The two adapters are built once and
        // swapped in by the suit and pattern buttons, starting with suits.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        framePatternRecycler.setLayoutManager(linearLayoutManager);
        suitAdapter = new CardAdapter(appContext, suitDrawables, screenWidth, screenHeight, "suits");
        patternAdapter = new CardAdapter(appContext, patternDrawables, screenWidth, screenHeight, "pattern");

        framePatternRecycler.setAdapter(suitAdapter);
        // A tap hides the panel and acts on currentCategory, which the last button press set.
        framePatternRecycler.addOnItemTouchListener(new RecyclerItemClickListener(appContext, framePatternRecycler,
                new RecyclerItemClickListener.ClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(View view, int position) {
                        galleryLayout.setVisibility(View.GONE);
                        if (currentCategory.equalsIgnoreCase("suits")) {
                            disable();
                            // Locked suits are unlocked by watching a rewarded video
                            if (AppConstants.lockStates.get(position)) {
                                if (connectionDetector.isConnectingToInternet()) {

                                    AppConstants.selectedSuit = position;
                                    loadingDialog.show();
                                    rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_id),
                                            new AdRequest.Builder().build());
                                    if (suitAdapter != null)
                                        suitAdapter.notifyDataSetChanged();
                                } else {
                                    No_Internet_Dialouge();
                                }
                            } else {
                                suitPreview.setImageResource(suitDrawables[position]);
                            }
                        } else if (currentCategory.equalsIgnoreCase("bgs")) {
                            disable();
                            // Position 0 opens the background colour picker; others set that
                            // background drawable on the canvas.
                            if (position == 0)
                                showBackgroundColorPicker();
                            else
                                canvasLayout.setBackgroundResource(patternDrawables[position]);
                        }
                        galleryLayout.setVisibility(View.GONE);
                    }
                }));


        // The rewarded ad object comes from MobileAds. The loading dialog cannot be cancelled, so
        // it stays until the loaded or failed callback dismisses it.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown as soon as it loads, since loading was started by a tap on a
                // locked suit.
                rewardedVideoAd.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                loadingDialog.dismiss();
                // Store the selected suit as unlocked
                int index = 0;
                // Walks every suit index but only advances index for suits in lockedIndices, so
                // index is the position of suit i within lockedIndices. That position is also used
                // as the slot in prefKeys, so both arrays must list premium suits in the same
                // order.
                for (int i = 0; i < suitDrawables.length; i++) {
                    if (lockedIndices.contains(i)) {
                        // Example: with lockedIndices [3, 7, 12] and selectedSuit 7, i = 3 checks
                        // slot 0 (3, no), i = 7 checks slot 1 (7, yes, prefKeys[1] set false) and
                        // i = 12 checks slot 2. Slot numbers come only from index, not from i.
                        if (lockedIndices.get(index) == AppConstants.selectedSuit)
                            preferencesEditor.putBoolean(AppConstants.prefKeys[index], false);
                        index++;
                    }
                }
                // commit writes synchronously, so the stored unlock is on disk before the
                // in-memory state and the adapter are refreshed.
                preferencesEditor.commit();

                // Marks the suits screen for refresh and clears the in-memory lock so the adapter
                // redraws the suit as unlocked. suitPreview is not changed here.
                SuitsFragment.needsRefresh = true;
                AppConstants.lockStates.set(AppConstants.selectedSuit, false);
                if (suitAdapter != null)
                    suitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // A failed load only removes the spinner, without any message.
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items come from edit_menu; onOptionsItemSelected handles Save and the home arrow.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.Save:
                save();
                break;

            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The result of the superclass call is returned for every item, including the two handled
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including coming back from CutingActivity, and
        // shows the latest cropped bitmap if there is one.
        super.onResume();
        if (AppConstants.croppedBitmap != null)
            cropImageView.setImageBitmap(AppConstants.croppedBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's listener on the app's one rewarded ad object
        rewardedVideoAd.destroy(this);
    }

    /**
     * Does nothing until a photo has been cropped. disable runs first so selection frames and open
     * panels are not captured. The drawing cache is copied with createBitmap before any other use.
     */
    public void save() {
        if (AppConstants.croppedBitmap != null) {
            disable();
            canvasLayout.setDrawingCacheEnabled(true);
            Bitmap recordedBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
            // The pattern gives two digits each for day, month, year, hour, minute and second. Two
            // saves in the same second share a name, and the older file is deleted first.
            String timeStamp = new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime());
            String fileName = "suits-" + timeStamp + ".jpg";
            savedFile = new File(saveDirectory, fileName);
            if (savedFile.exists()) {
                savedFile.delete();
            }

            try {
                Log.e("msg", "try statement");
                FileOutputStream outStream = new FileOutputStream(savedFile);
                // compress returns false when it writes nothing. That case is turned into an
                // IOException, so the catch reports the failure and returns before any ad or share
                // step.
                boolean written = recordedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                if (!written)
                    throw new IOException("JPEG not written");
                Toast.makeText(this, "Image saved successfully",
                        Toast.LENGTH_SHORT).show();
                canvasLayout.setDrawingCacheEnabled(false);
                savedPath = savedFile.getAbsolutePath();
                scanMediaFile(savedFile);
                // The new path is passed to ViewFilesActivity.update with false as the second
                // argument.
                ViewFilesActivity.update(savedFile.getAbsolutePath(), false);
            } catch (Exception e) {
                // Nothing was written, so there is nothing to share
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Ad order when online: first SplashScreen's interstitial if loaded, whose listener
            // opens the share screen on close; then this screen's own interstitial, whose onCreate
            // listener does the same. Each branch returns, so startIntent runs exactly once per
            // successful save.
            if (isOnline) {
                nextClipId++;
                if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                    SplashScreen.interstitialAd.show();
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                            startIntent();
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                    return;
                }
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return;
                }
            }
            startIntent();
        }
    }

    /**
     * Opens Share_Activity with index 1 and the saved file's path. savedFile must already have
     * been set by save.
     */
    public void startIntent() {
        Intent shareIntent = new Intent(this, Share_Activity.class);
        shareIntent.putExtra("index", 1);
        shareIntent.putExtra("temp_savedPath", savedFile.getAbsolutePath());
        startActivity(shareIntent);
    }

    /**
     * Spinner adapter with one row per fontPaths entry. Each row shows its text in its own face,
     * loaded from assets on every getView call; convertView is inflated afresh rather than reused,
     * and every row's id is 0.
     */
    public class FontAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fontPaths.length;
        }

        @Override
        public Object getItem(int position) {
            return fontPaths[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fonstylelayout, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.fontstyle);
            Typeface font = Typeface.createFromAsset(getAssets(), fontPaths[position]);
            textView.setTypeface(font);
            return convertView;
        }
    }
}
