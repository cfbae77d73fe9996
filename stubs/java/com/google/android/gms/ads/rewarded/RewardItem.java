// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
// The stand-in's only reward: type "coins", amount 10.
package com.google.android.gms.ads.rewarded;

/** The reward a closed rewarded placeholder earns. */
public final class RewardItem {
    RewardItem() {
    }

    public String getType() {
        return "coins";
    }

    public int getAmount() {
        return 10;
    }
}
