// Stand-in for Google Mobile Ads' AdListener: callbacks for an interstitial's life cycle.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
