// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Called on the main looper when a rewarded placeholder is closed. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
