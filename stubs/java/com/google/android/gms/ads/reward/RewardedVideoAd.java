// Stand-in for Google Mobile Ads' rewarded video: no ad is served, so every load reports no fill.
// Only a test's own call to fillForTest() makes the next load fill and its show() reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    RewardedVideoAdListener listener;
    boolean fill, loaded;

    public void fillForTest() {
        fill = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before returning, unlike the library, which reports the load later.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = fill;
        fill = false;
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
            public String getType() {
                return "suit";
            }

            public int getAmount() {
                return 1;
            }
        });
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
