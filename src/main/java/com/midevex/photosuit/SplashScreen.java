/*
 * Stores the screen height in pixels and, only when a network is connected, creates an
 * interstitial ad and starts loading it. It then opens MainActivity and finishes, so the splash
 * leaves the back stack.
 */
package com.midevex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.midevex.photosuit.util.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: measures the screen, prepares the interstitial shown after a save when online, and
 * opens MainActivity.
 */
public class SplashScreen extends Activity {

    public static int screenHeight;
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set before MainActivity is started, so screens opened from there see it.
        screenHeight = metrics.heightPixels;

        // Offline, interstitialAd keeps its previous value, which is null in a fresh process.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial_Ad_id_save));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
