// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
// The reward is fixed: type "coins", amount 10 (see RewardItem).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.PlaceholderAd;

/**
 * Rewarded ad: a test unit id fills with a full-screen placeholder, any other fails (network
 * error). Closing the placeholder earns the reward, reported before the dismissal.
 */
public final class RewardedAd extends PlaceholderAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError error = loadError(adUnitId);
        MAIN.post(() -> {
            if (error == null) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(error);
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
