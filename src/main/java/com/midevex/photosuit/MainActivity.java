/*
 * Runs the app's main screen: a two-tab pager gated on storage permission, a banner ad, an exit
 * dialog that promotes other apps, and a chain of three XML app feeds. On creation initViews
 * records the screen size, the application context and the installed non-system packages, then,
 * when online, starts the feed chain at stage 0. Each feed response is parsed into AppItem
 * objects, checked against the installed packages and stored in the list chosen by the static
 * loadStage counter, which then advances and requests the next feed. The pager is attached only
 * once storage permission is granted, or at once on pre-Marshmallow devices, from initViews, the
 * permission callback or a later resume. Connectivity is read once at creation and gates ads, menu
 * actions and the back-button flow.
 */
package com.midevex.photosuit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.photosuit.Adapter_CardViewHolder.MoreAppsFragment;
import com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment;
import com.midevex.photosuit.util.AppConstants;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, filled by initViews and used by showExitDialog to size the dialog's
     * images and buttons.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Shared pager; pagerSetting attaches the adapter and tab strip to it, so initViews must find
     * it before any permission path calls pagerSetting.
     */
    public static ViewPager viewPager;

    Toolbar toolbar;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; as a
     * final int with an initializer it is a compile-time constant, which the switch case label
     * requires.
     */
    private final int storageRequestCode = 0;
    /**
     * Application context stored by initViews; the static feed and package helpers read it, so it
     * must be set before they run.
     */
    static Context appContext;
    /**
     * Connectivity as checked once in initViews; it is not refreshed, so ads, menu actions and the
     * back-button flow follow the state at creation.
     */
    boolean isOnline;
    com.midevex.photosuit.util.ConnectionDetector networkChecker;
    RelativeLayout bannerSpace;

    Animation pulseAnimation;
    /**
     * Apps shown in the exit dialog, replaced by stage 0 of the feed chain; it is static and
     * filled asynchronously, so it may hold fewer than four entries when the dialog opens.
     */
    static List<com.midevex.photosuit.util.AppItem> appList = new ArrayList<com.midevex.photosuit.util.AppItem>();

    static RequestQueue requestQueue;                      // one queue for all feed requests
    /**
     * Tells which feed the next response belongs to: 0 for suitsUrl, 1 for newAppsUrl, 2 for
     * updateUrl. Responses arrive in this order because each stage requests the next feed only
     * after storing its own result.
     */
    static int  loadStage = 0;                             //Set the Loader Stage
    static String suitsUrl = "https://apps-feed.example/ps1.xml";
    static String newAppsUrl = "https://apps-feed.example/newapps.xml";
    static String updateUrl = "https://apps-feed.example/update.xml";

    /**
     * Restarts the whole feed chain from stage 0; it relies on appContext already being set if the
     * request queue has not been created yet.
     */
    public static void ReloadApp()
    {
        loadStage = 0;
        xmlParsingUsingVolley(suitsUrl);
    }

    /**
     * Lists package names of installed apps whose FLAG_SYSTEM bit is clear; flags 0 asks for no
     * extra package details. initViews stores the result in AppConstants.installedPackages for the
     * feed filter.
     */
    static ArrayList<String> getInstalledAppPackages() {
        ArrayList<String> res = new ArrayList<String>();

        List<PackageInfo> packs = appContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                res.add(p.packageName);
            }
        }
        return res;
    }
    /**
     * Tests the FLAG_SYSTEM bit of the application flags, e.g. flags with only that bit set give
     * true, flags of 0 give false.
     */
    static boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * Returns the node value of the first child of the first descendant element with this tag,
     * which for an element holding plain text is that text. A missing tag or an empty element
     * makes a call on null throw; onResponse catches it and drops the whole feed.
     */
    private static String getXmlValue(String tagName, Element element) {
        NodeList nodes = element.getElementsByTagName(tagName).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    private PagerSlidingTabStrip tabStrip;
    TabsPagerAdapter pagerAdapter;


    /**
     * Shows a fresh banner ad: the ad area is set to 5 dp tall, the banner layout is made visible,
     * and the container's views are replaced by a new AdView each time, so repeated resumes do not
     * stack ads. Any exception, such as a missing view, is swallowed and the screen stays without
     * a banner.
     */
    private void loadBannerAd() {

        try {

            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.mainbannerplace);

            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            // 5 dp converted for this display, e.g. 10 px at density 2.0.
            params.height = dpToPx(5,this);
            RelativeLayout lay = (RelativeLayout) findViewById(R.id.banner_lay);
            lay.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);

            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));

            FrameLayout adContainer = (FrameLayout) findViewById(R.id.mainbanner);
            adContainer.removeAllViews();
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the non-cancelable exit dialog, sizing its four promoted-app images and two buttons
     * from the stored screen size; only the Exit button finishes the activity, Cancel just closes
     * the dialog.
     */
    private void showExitDialog() {


        final Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout);

        // Dialog area is 90% of the width and about 97% of the height, e.g. 1080x1920 gives 972
        // and 1856; the image row then gets 1856/1.5 = 1237 px.
        int dialogWidth = screenWidth - (screenWidth / 10);
        int dialogHeight = screenHeight - (screenHeight / 30);

        LinearLayout exitLinear = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        exitLinear.getLayoutParams().height = (int) (dialogHeight / 1.5);

        ImageView img1 = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Each image is a third of the dialog width less 20 px, e.g. 972/3 - 20 = 304 px square.
        img1.getLayoutParams().width = (dialogWidth / 3) - 20;
        img1.getLayoutParams().height = (dialogWidth / 3) - 20;

        ImageView img2 = (ImageView) exitDialog.findViewById(R.id.secondImage);
        img2.getLayoutParams().width = (dialogWidth / 3) - 20;
        img2.getLayoutParams().height = (dialogWidth / 3) - 20;

        ImageView img3 = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        img3.getLayoutParams().width = (dialogWidth / 3) - 20;
        img3.getLayoutParams().height = (dialogWidth / 3) - 20;

        ImageView img4 = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        img4.getLayoutParams().width = (dialogWidth / 3) - 20;
        img4.getLayoutParams().height = (dialogWidth / 3) - 20;


        Button exitImage =(Button)exitDialog.findViewById(R.id.exitImage);
        // Buttons are a quarter of the dialog width wide and a sixth tall, e.g. 243 by 162 px for
        // a width of 972.
        exitImage.getLayoutParams().width=(dialogWidth/4);
        exitImage.getLayoutParams().height=(dialogWidth/6);

        Button cancelImage =(Button)exitDialog.findViewById(R.id.cancelImage);
        cancelImage.getLayoutParams().width=(dialogWidth/4);
        cancelImage.getLayoutParams().height=(dialogWidth/6);


        // All four images share the one pulse animation instance, so they scale in step.
        img1.startAnimation(pulseAnimation);
        img2.startAnimation(pulseAnimation);
        img3.startAnimation(pulseAnimation);
        img4.startAnimation(pulseAnimation);

        TextView text1 = (TextView) exitDialog.findViewById(R.id.firstText);
        TextView text2 = (TextView) exitDialog.findViewById(R.id.secondText);
        TextView text3 = (TextView) exitDialog.findViewById(R.id.thirdText);
        TextView text4 = (TextView) exitDialog.findViewById(R.id.fourthText);

        if (appList != null) {
            // Names and images are filled only when at least four apps are known; otherwise the
            // layout's own text and images stay.
            if (appList.size() >= 4) {
                text1.setText((appList.get(0).getAppName()));
                text2.setText((appList.get(1).getAppName()));
                text3.setText((appList.get(2).getAppName()));
                text4.setText((appList.get(3).getAppName()));

                if (appList != null) {
                    if (appList.size() >= 4) {


                        // Each icon is loaded through the application context, with the stub
                        // drawable shown while loading and on failure.
                        Glide.with(getApplicationContext()).load(appList.get(0).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img1);
                        Glide.with(getApplicationContext()).load(appList.get(1).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img2);
                        Glide.with(getApplicationContext()).load(appList.get(2).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img3);
                        Glide.with(getApplicationContext()).load(appList.get(3).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img4);

                        img1.startAnimation(pulseAnimation);
                        img2.startAnimation(pulseAnimation);
                        img3.startAnimation(pulseAnimation);
                        img4.startAnimation(pulseAnimation);

                    }
                }


            }
        }


            // Images open an app link only when online with four apps loaded; each listener checks
            // the list size again at click time because appList is static and can be replaced by a
            // later feed response.
            if (isOnline) {
                if (appList != null && appList.size() >= 4) {

                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null && appList.size() >= 1) {
                                // The app's url from the feed is opened with ACTION_VIEW, so
                                // whichever app handles that link takes over.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
                            }
                        }
                    });

                    img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null && appList.size() >= 2) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));
                            }
                        }
                    });
                    img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null && appList.size() >= 3) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getAppUrl())));
                            }
                        }
                    });

                    img4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null && appList.size() >= 4) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getAppUrl())));
                            }

                        }
                    });
                }
            }


            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            exitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });


        // With cancel disabled, back presses and outside taps do not dismiss it, so the user must
        // pick Exit or Cancel.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    boolean permissionRequested = false;

    /**
     * Explains a denied storage permission; Ok sets permissionRequested and opens this app's
     * system settings page so onResume can check the permission again on return, while Exit
     * finishes the activity. The Material alert theme is used only from Lollipop on.
     */
    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Read by onResume; it stays set here, so each later resume repeats the permission
                // check.
                permissionRequested = true;
                dialog.dismiss();
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }


    /**
     * Keeps only items whose package is not in AppConstants.installedPackages. The package is the
     * text after the first '=' in the app url up to any next '=', e.g. a url ending in id=a.b.c
     * gives a.b.c. A url without '=' throws, which onResponse catches, dropping that feed. An
     * empty input gives an empty list.
     */
    static public ArrayList<com.midevex.photosuit.util.AppItem> loadUndowloadedApp(ArrayList<com.midevex.photosuit.util.AppItem>  appItems) {
        ArrayList<com.midevex.photosuit.util.AppItem> tempList = new ArrayList<com.midevex.photosuit.util.AppItem>();
        if (appItems.size() > 0) {
            String appUrl;
            for (int i = 0; i < appItems.size(); i++) {
                appUrl = appItems.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + appUrl);
                if (!AppConstants.installedPackages.contains(appUrl)) {
                    tempList.add(appItems.get(i));
                }
            }
        }

        return tempList;
    }



    /**
     * Fetches one feed with a GET string request and, on success, turns every app element into an
     * AppItem and stores the result by loadStage. Any exception while parsing is logged and ends
     * the chain, leaving the earlier lists and loadStage unchanged.
     */
    public static void xmlParsingUsingVolley(String Apps_Url) {
        StringRequest strReq = new StringRequest(
                Request.Method.GET, Apps_Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ArrayList<com.midevex.photosuit.util.AppItem>  feedApps ;
                        try {
                            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                            try {
                                // Refuse DOCTYPE declarations so the remote feed cannot pull in external entities
                                docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            } catch (ParserConfigurationException ignored) {
                                // Feature not supported by this parser; keep its defaults
                            }
                            DocumentBuilder builder = docFactory.newDocumentBuilder();
                            InputSource source = new InputSource();
                            source.setCharacterStream(new StringReader(response));
                            Document doc = builder.parse(source);
                            NodeList nl = doc.getElementsByTagName("app");
                            int len = nl.getLength();

                            feedApps = new ArrayList<com.midevex.photosuit.util.AppItem>();
                            feedApps.clear();

                            for (int i = 0; i < len; i++) {
                                Element element = (Element) nl.item(i);

                                com.midevex.photosuit.util.AppItem item = new com.midevex.photosuit.util.AppItem();
                                item.setAppName(getXmlValue("name",
                                        element));
                                item.setAppUrl(getXmlValue("url",
                                        element));
                                item.setImgUrl(getXmlValue("image",
                                        element));
                                // The label tag is read only for the stage 2 feed; earlier feeds
                                // need not contain it, while a stage 2 item without it throws.
                                if(loadStage==2)
                                item.setAppLabel(getXmlValue("label",
                                        element));

                                feedApps.add(item);

                            }


                            // Each stage stores its feed and then requests the next one
                            ArrayList<com.midevex.photosuit.util.AppItem>  tempAppList=loadUndowloadedApp(feedApps);           //Remove the App if already downloaded
                            // Stages 0 and 1 advance loadStage before sending the next request, so
                            // the next response lands in the next list; stage 2 ends the chain and
                            // leaves loadStage at 2, so later calls without a reset store into the
                            // update list again.
                            switch (loadStage) {
                                case 0:
                                    appList.clear();
                                    loadStage++;

                                    // The exit dialog needs four apps, so the checked list is used
                                    // only when it has at least four; otherwise all feed apps,
                                    // installed ones included, are kept. E.g. 6 feed apps with 3
                                    // installed leave 3, so all 6 are stored.
                                    if(tempAppList.size()>=4){
                                        appList.addAll(tempAppList);
                                    }else{
                                        appList.addAll(feedApps);
                                    }


                                    xmlParsingUsingVolley(newAppsUrl);
                                    break;
                                case 1:
                                    loadStage++;
                                    AppConstants.moreApps.clear();
                                    AppConstants.moreApps.addAll(tempAppList);
                                    xmlParsingUsingVolley(updateUrl);
                                    break;
                                case 2:
                                    AppConstants.updateAppsList.clear();
                                    AppConstants.updateAppsList.addAll(tempAppList);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Info ", " Info Parssing Error " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections are logged; any failure stops the chain at
                // the current stage, since the next feed is requested only from a successful
                // response.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Info ", " Error in Parsing " + error.getMessage());
                }
            }
        });
        // The queue is created on first use from appContext and reused by every later request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext);
        requestQueue.add(strReq);

    }
















    /**
     * Shows a message in black text that the device is offline; both buttons only dismiss it.
     */
    public void No_Internet_Dialouge() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setMessage(Html.fromHtml("<font color='#000000'>Sorry No Internet Connection please try again later</font>"));
        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create();
        alert.show();
    }

    /**
     * Returns true and attaches the pager when write-storage access is already granted. Otherwise
     * it asks for it and returns false; both rationale branches make the same request, and the
     * answer comes back through onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storageRequestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storageRequestCode);
            }
            return false;
        } else {
            pagerSetting();
            return true;
        }
    }

    /**
     * Rounds dp times the display density, e.g. 5 dp at density 2.75 is 13.75, giving 14 px.
     */
    public int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * (density));
    }

    /**
     * Sets up the screen in a fixed order: layout, connectivity, animation, screen size, the
     * application context and installed package list needed by the feed code, the feed chain when
     * online, then toolbar, tabs and pager, and finally permission handling, which needs the pager
     * and tab strip found first.
     */
    public void initViews() {

        setContentView(R.layout.activity_main);
        AppConstants.currentScreen = 1;
        networkChecker = new com.midevex.photosuit.util.ConnectionDetector(MainActivity.this);
        isOnline = networkChecker.isConnectingToInternet();

        bannerSpace = (RelativeLayout) findViewById(R.id.bannerspace);

        // Shrinks a view to 90% around its centre over 300 ms and reverses forever, so it keeps
        // pulsing while the dialog is open.
        pulseAnimation = new ScaleAnimation(
                1, 0.9f, /* Start and end values for the X axis scaling */
                1, 0.9f, /* Start and end values for the Y axis scaling */
                Animation.RELATIVE_TO_SELF, 0.5f, /* Pivot point of X scaling */
                Animation.RELATIVE_TO_SELF, 0.5f); /* Pivot point of Y scaling */
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Get the InstalledApp by user
        appContext = getApplicationContext();
        // Must run before the feed chain starts, since loadUndowloadedApp checks against this
        // list.
        AppConstants.installedPackages = getInstalledAppPackages();

        if (isOnline) {
            //Load Apps Data
            loadStage = 0;
            xmlParsingUsingVolley(suitsUrl);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColor(Color.RED);
        tabStrip.setShouldExpand(true);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Runtime permission requests exist only from Marshmallow on; older devices get the pager
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            pagerSetting();
        }

        pulseAnimation = new ScaleAnimation(
                1, 0.9f, /* Start and end values for the X axis scaling */
                1, 0.9f, /* Start and end values for the Y axis scaling */
                Animation.RELATIVE_TO_SELF, 0.5f, /* Pivot point of X scaling */
                Animation.RELATIVE_TO_SELF, 0.5f); /* Pivot point of Y scaling */
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);


    }

    /**
     * Deletes the suits screen's temporary photo file if it exists, then shows the exit dialog
     * when online; offline, it clears the shared image path list of ViewFilesActivity, ignoring
     * any failure, and finishes directly.
     */
    @Override
    public void onBackPressed() {

        if (com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment.tempPhotoFile != null && com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment.tempPhotoFile.exists()) {
            com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment.tempPhotoFile.delete();
        }
        if (isOnline) {
            showExitDialog();
        } else {
            try {
                com.midevex.photosuit.ViewFilesActivity.imagePaths.clear();
            } catch (Exception e) {

            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each menu action needs the stored online state; offline they all show the no-internet
        // dialog instead. This item opens a store search for the publisher's apps.
        if (id == R.id.more) {

            if (isOnline) {
                Intent rateIntent1 = new Intent(Intent.ACTION_VIEW);
                rateIntent1.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                startActivity(rateIntent1);
            } else {
                No_Internet_Dialouge();
            }

            return true;
        }

        if (id == R.id.action_like) {

            if (isOnline) {


                // Opens this app's own store page, built from its package name.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }

        if (id == R.id.action_album) {

            if (isOnline) {

                Intent intent = new Intent(MainActivity.this, com.midevex.photosuit.ViewFilesActivity.class);
                // CLEAR_TOP reuses a ViewFilesActivity already in the task by closing the
                // activities above it rather than stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                No_Internet_Dialouge();
            }

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                // An empty results array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pagerSetting();
                } else {
                    showStoragePermissionDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads load only when online at creation; a new banner is built on every resume.
        if (isOnline) {
            loadBannerAd();
        }
        // After the user returns from the settings page, either asks again through the dialog or
        // attaches the pager once access is granted.
        if (permissionRequested) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showStoragePermissionDialog();
            } else {
                pagerSetting();
            }
        }
    }

    /**
     * Attaches the adapter to the pager, sets a 4 dp gap between pages (8 px at density 2.0), and
     * binds the tab strip so it shows the adapter's page titles; it can run more than once, each
     * time reattaching the same adapter.
     */
    public void pagerSetting() {

        viewPager.setAdapter(pagerAdapter);
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Supplies two tabs; FragmentPagerAdapter keeps created fragments in the fragment manager, so
     * getItem is normally called once per position.
     */
    static class TabsPagerAdapter extends FragmentPagerAdapter {

        private final String[] pageTitles = new String[]{"Suits",
                "Apps [Ads]"};

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {

            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int pos) {

            // Positions outside 0 and 1 fall back to the suits fragment, though getCount limits
            // the pager to those two.
            switch (pos) {
                case 0:
                    return new SuitsFragment();
                case 1:
                    return new MoreAppsFragment();

                default:
                    return new SuitsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the title array directly, so only positions 0 and 1 are valid.
            return pageTitles[position];
        }

    }

}
