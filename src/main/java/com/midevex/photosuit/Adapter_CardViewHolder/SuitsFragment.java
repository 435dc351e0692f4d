/*
 * Shows a two-column grid of suit images and lets the user either pick a photo for an unlocked
 * suit or unlock a locked one by watching a rewarded video ad. Lock flags live in
 * SharedPreferences under AppConstants.prefKeys and are mirrored position by position in the
 * static AppConstants.lockStates list, which the adapter and onResume also use. Tapping an
 * unlocked suit opens a camera/gallery chooser; the result sets CropData.imageUri and starts
 * CutingActivity. Tapping a locked suit records AppConstants.selectedSuit, loads an ad, and
 * onRewarded clears that suit's stored flag and list entry. onCreateView must run before clicks
 * and onResume, because it builds lockStates, the ad instance and the dialogs they use.
 */
package com.midevex.photosuit.Adapter_CardViewHolder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevex.photosuit.Crop.CropData;
import com.midevex.photosuit.Crop.CutingActivity;
import com.midevex.photosuit.R;
import com.midevex.photosuit.SuitsAdapter;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.ConnectionDetector;
import com.midevex.photosuit.util.RecyclerItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SuitsFragment extends Fragment {

    /*
     * Variables
     */
    RecyclerView cardRecycler;
    RecyclerView.Adapter cardAdapter;
    /**
     * Thirty drawable ids; an item's index here is its grid position and also its index in
     * AppConstants.lockStates.
     */
    ArrayList<Integer> suitDrawables = new ArrayList<>(Arrays.asList(
            R.drawable.suit1,
            R.drawable.suit2,
            R.drawable.suit3,
            R.drawable.suit4,
            R.drawable.suit5,
            R.drawable.suit6,
            R.drawable.suit7,
            R.drawable.suit8,
            R.drawable.suit9,
            R.drawable.suit10,
            R.drawable.suit11,
            R.drawable.suit12,
            R.drawable.suit13,
            R.drawable.suit14,
            R.drawable.suit15,
            R.drawable.suit16,
            R.drawable.suit17,
            R.drawable.suit18,
            R.drawable.suit19,
            R.drawable.suit20,
            R.drawable.suit21,
            R.drawable.suit22,
            R.drawable.suit23,
            R.drawable.suit24,
            R.drawable.suit25,
            R.drawable.suit26,
            R.drawable.suit27,
            R.drawable.suit28,
            R.drawable.suit29,
            R.drawable.suit30));


    AlertDialog.Builder chooserBuilder;
    AlertDialog chooserDialog;
    LinearLayout galleryOption, cameraOption;
    /**
     * Timestamped file inside the folder recreated in onCreateView; it is static, so it can be
     * read without a fragment instance.
     */
    public static File tempPhotoFile;


    int reservedRequestCode = 121;
    int galleryRequestCode = 212;
    Uri cameraUri;
    /**
     * Set in onCreateView and used by both dialogs and by the FileProvider call, so these need
     * onCreateView to have run first.
     */
    static Context activeContext;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * onResume re-reads the lock flags from preferences only while this is true, then sets it back
     * to false.
     */
    public static boolean needsRefresh;

    /**
     * List copy of AppConstants.lockedSuitIndices so that contains() and get() can be used on it.
     */
    ArrayList<Integer> lockedIndices;
    int screenWidth, screenHeight;
    Context activity;


    ConnectionDetector networkChecker;
    private RewardedVideoAd rewardedAd;
    // The app's one ad object reports to whichever screen set it last (the editor sets its own)
    private RewardedVideoAdListener rewardListener;
    /**
     * Non-cancelable spinner shown while an ad loads; only the loaded and failed-to-load callbacks
     * dismiss it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Both buttons only close the dialog, so "Yes" and "No" have the same effect.
     */
    public void No_Internet_Dialouge()
    {
        final Dialog dialog = new Dialog(activeContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);

        // Makes the dialog about 83% of the screen width, e.g. 1080 px gives 900 px; the height
        // wraps its content.
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);

        dialog.show();
        // Back presses do not close it, so one of the two buttons must be used.
        dialog.setCancelable(false);

        TextView dialogTxt = (TextView) dialog.findViewById(R.id.txt_title);
        dialogTxt.setText("No Internet Connection please try again later.");
        Button noBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        noBtn.setText("No");
        Button yesBtn = (Button) dialog.findViewById(R.id.btn_exit);
        yesBtn.setText("Yes");

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Builds and shows a new chooser on each call, sizing its parts from screenWidth, and wires
     * camera and gallery clicks to startActivityForResult, whose results arrive in
     * onActivityResult.
     */
    public void createDialog() {
        /* Create AlertDialog Builder */
        chooserBuilder = new AlertDialog.Builder(activeContext);

        /* Inflate Layout */
        LayoutInflater factory = (LayoutInflater) activeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = factory.inflate(R.layout.opencaremagarllerylayout, null);
        chooserBuilder.setView(popupView);

        /* Set Dialog Title */
        chooserBuilder.setTitle(Html.fromHtml("<font color='#141414'>Choose</font>"));

        /* Camera Button */
        cameraOption = (LinearLayout) popupView.findViewById(R.id.openCamera);
        // Both option rows are a third of the screen width tall, and their icons a sixth, e.g. 360
        // px and 180 px on a 1080 px screen.
        cameraOption.getLayoutParams().height = (screenWidth / 3);

        /* Gallery Button */
        galleryOption = (LinearLayout) popupView.findViewById(R.id.openGallery);
        galleryOption.getLayoutParams().height = (screenWidth / 3);

        ImageView openCamera = (ImageView) popupView.findViewById(R.id.cameraimg);
        openCamera.getLayoutParams().width = (screenWidth / 6);
        openCamera.getLayoutParams().height = (screenWidth / 6);

        ImageView openGallery = (ImageView) popupView.findViewById(R.id.galleryimg);
        openGallery.getLayoutParams().width = (screenWidth / 6);
        openGallery.getLayoutParams().height = (screenWidth / 6);

        chooserBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        chooserDialog = chooserBuilder.create();
        // Outside taps are ignored, so only Cancel or one of the two options closes the chooser.
        chooserDialog.setCanceledOnTouchOutside(false);
        chooserDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = chooserDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#141414"));
            }
        });
        chooserDialog.show();

        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
                // The capture target is suites.jpg at the external storage root and is stored in
                // AppConstants.cameraFile, which onActivityResult reads back after request code
                // 1888.
                File path = new File(Environment.getExternalStorageDirectory() + File.separator);
                AppConstants.cameraFile = new File(path, "suites.jpg");
                cameraUri = Uri.fromFile(AppConstants.cameraFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Before Android N the file Uri is passed directly; from N on it is wrapped in a
                // content Uri from the FileProvider whose authority is the package name plus
                // ".provider".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                } else {
                    File file = new File(cameraUri.getPath());    // a File object pointing to the capture target
                    Uri uri = FileProvider.getUriForFile(activeContext, activeContext.getPackageName() + ".provider", file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // Gives the camera app read access to the content Uri passed as the output extra.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The capture is started only if some installed app can handle it; otherwise the
                // tap does nothing after the chooser closes.
                if (cameraIntent.resolveActivity(activeContext.getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 1888);
                }
            }
        });

        galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
                AppConstants.fromCamera = false;
                try {
                    // If starting the ACTION_PICK intent throws, the catch falls back to an
                    // ACTION_GET_CONTENT chooser with the same request code, so onActivityResult
                    // handles both paths alike.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
                } catch (Exception e) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
                }
            }
        });
    }

    /**
     * Appends one lock flag per suit position to AppConstants.lockStates, so the list must be
     * empty when this is called or entries are added twice.
     */
    public void getFrameObjectList() {
        for (int pos = 0, lock_pos = 0; pos < suitDrawables.size(); pos++) {
            if (lockedIndices.contains(pos)) {
                // lock_pos counts the locked positions met so far in ascending order; e.g. if
                // positions 3 and 7 were locked, 3 would read prefKeys[0] and 7 prefKeys[1]. A
                // missing key defaults to true, i.e. locked.
                AppConstants.lockStates.add(prefs.getBoolean(AppConstants.prefKeys[lock_pos], true));
                lock_pos++;
            } else {
                AppConstants.lockStates.add(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored; any exception thrown while handling a result is
        // caught and dropped.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    AppConstants.fromCamera = false;
                    /* image picked from gallery */
                    CropData.imageUri = data.getData();
                    Intent intent = new Intent(getActivity(), CutingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                    AppConstants.fromCamera = true;
                    // The camera result carries no Uri of its own here; the file written to
                    // AppConstants.cameraFile is used instead.
                    CropData.imageUri = Uri.fromFile(AppConstants.cameraFile);
                    startActivity(new Intent(getActivity(), CutingActivity.class));
                }
            } catch (Exception mException) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.suits_fragment, container, false);

        DisplayMetrics dis = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dis);
        screenWidth = dis.widthPixels;
        screenHeight = dis.heightPixels;

        activeContext = getActivity();

        networkChecker = new ConnectionDetector(activeContext);

        // Reset before getFrameObjectList fills it, so a recreated view starts with exactly one
        // entry per suit.
        AppConstants.lockStates = new ArrayList<>();
        prefs = getActivity().getSharedPreferences(activeContext.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        lockedIndices = new ArrayList<>(Arrays.asList(AppConstants.lockedSuitIndices));

        getFrameObjectList();

        // The folder named by the string resource is deleted if present and then recreated before
        // tempPhotoFile is placed in it.
        File path = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.hello_world) + File.separator);
        if (path.exists())
            path.delete();
        path.mkdirs();
        // The name is the current time in milliseconds followed by suites.jpg, e.g. 12345 gives
        // 12345suites.jpg.
        tempPhotoFile = new File(path, String.valueOf(System.currentTimeMillis()) + "suites.jpg");

        activity = getActivity();

        cardRecycler = (RecyclerView) v.findViewById(R.id.card_recycler_view);
        cardRecycler.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(v.getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        cardRecycler.setLayoutManager(layoutManager);

        // A cache as large as the item count keeps every item view built once instead of rebinding
        // it on scroll.
        cardRecycler.setItemViewCacheSize(suitDrawables.size());
        cardAdapter = new SuitsAdapter(getActivity(), suitDrawables);
        cardRecycler.setAdapter(cardAdapter);

        cardRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), cardRecycler, new RecyclerItemClickListener.ClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view, int position) {
                // Stored before any branch so that onRewarded knows which suit the ad was started
                // for.
                AppConstants.selectedSuit = position;
                // A locked tap with a connection shows the spinner and loads an ad; without one it
                // shows the no-internet dialog, and no photo chooser opens.
                if (AppConstants.lockStates.get(position)) {
                    if (networkChecker.isConnectingToInternet()) {
                        loadingDialog.show();
                        // Re-attaching the stored listener before loading makes the load, reward
                        // and failure callbacks below reach this fragment.
                        rewardedAd.setRewardedVideoAdListener(rewardListener);
                        rewardedAd.loadAd(getString(R.string.rewarded_video_ad_id), new AdRequest.Builder().build());
                    }
                    else
                    {
                        No_Internet_Dialouge();
                    }
                } else {
                    createDialog();
                }
            }
        }));


        // The ad instance and spinner are created after the click listener is registered but
        // before any tap can use them.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(getContext());
        loadingDialog = new ProgressDialog(activeContext);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        rewardedAd.setRewardedVideoAdListener(rewardListener = new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("click Position", AppConstants.selectedSuit + " *** " + lockedIndices);
                // Walks the locked positions in the same order as getFrameObjectList; lock_pos
                // picks the matching list entry. E.g. with lockedIndices [3, 7] and selectedSuit
                // 7, i = 3 checks entry 3 (no match), then i = 7 checks entry 7 and clears
                // prefKeys[1].
                for (int i = 0, lock_pos = 0; i < suitDrawables.size(); i++) {
                    if (lockedIndices.contains(i)) {
                        if (lockedIndices.get(lock_pos) == AppConstants.selectedSuit) {
                            prefsEditor.putBoolean(AppConstants.prefKeys[lock_pos], false);
                        }
                        lock_pos++;
                    }
                }
                // Writes the cleared flag synchronously, so a later read in getFrameObjectList or
                // onResume sees it as unlocked.
                prefsEditor.commit();
                // selectedSuit still holds the position recorded at the tap that started this
                // ad.
                AppConstants.lockStates.set(AppConstants.selectedSuit, false);
                // Redraws the whole grid so the unlocked suit's item is bound again with its new
                // state.
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown as soon as it finishes loading; the spinner is closed right
                // after.
                rewardedAd.show();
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
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.e("TAG1", "  ========   Failed  ===========   " + errorCode);
                // Without this the non-cancelable spinner would stay on screen after a failed
                // load.
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad's lifecycle calls are forwarded from onDestroy, onPause and onResume.
        rewardedAd.destroy(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardedAd.pause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "" + needsRefresh);
        // Refreshes every locked position from preferences, so unlocks stored elsewhere show up
        // when this screen returns.
        if (needsRefresh) {
            /* Update lock states:*/
            for (int i = 0; i < AppConstants.lockedSuitIndices.length; i++) {
                // Here prefKeys[i] is matched to lockedSuitIndices[i] in array order, and set()
                // requires lockStates to be filled already, which onCreateView does.
                AppConstants.lockStates.set(AppConstants.lockedSuitIndices[i], prefs.getBoolean(AppConstants.prefKeys[i], true));
            }
            /* update using datasetchanged */
            cardAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
        rewardedAd.resume(getActivity());
    }
}
