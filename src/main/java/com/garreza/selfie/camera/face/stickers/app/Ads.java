/*
 * Wraps one interstitial ad, loaded when the object is built, and places it in front of a
 * navigation step. The step is finishing an activity or starting one. When an ad is loaded, it is
 * shown and the step runs from the close callback. When none is loaded, the step runs at once.
 * Each show path first installs a new listener, so the pending step matches the latest call. The
 * closed ad then requests a fresh one, so the same InterstitialAd object is reused. A static
 * counter, shared by all instances, limits only the Context overload.
 */
package com.garreza.selfie.camera.face.stickers.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private Context mContext;
    private InterstitialAd mmInterstitialAd;
    /**
     * This is the count the shared counter must reach before the Context overload shows an ad.
     */
    private int MaxIntertitial = 4;
    /**
     * The counter is static, so every Ads instance and every show method advance the same count.
     */
    private static int countClickIntertitial = 1;

    public Ads(@NonNull Context mContext) {
        this.mContext = mContext;
        mmInterstitialAd = new InterstitialAd(mContext);
        mmInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mmInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitial(Context context) {
        countClickIntertitial++;
        // From a reset value of 1, the first two calls raise it to 2 and 3 and just finish the
        // activity. The third call reaches 4, so the ad shows if it is loaded, and the count
        // resets to 1.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            newmInterstitialAd(context);
            countClickIntertitial = 1;
        } else {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }

    /**
     * Shows the ad with no navigation afterwards. It advances the shared counter but never resets
     * it.
     */
    public void showInterstitialEditor() {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            mmInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mmInterstitialAd.show();
        }

    }

    /**
     * Unlike the Context overload, this one shows the ad whenever one is loaded, with no counter
     * threshold.
     */
    public void showInterstitial(Class<?> cls) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(cls);
            countClickIntertitial = 1;
        } else {
            // With no ad loaded, the activity starts immediately, from the context given to the
            // constructor.
            mContext.startActivity(new Intent(mContext, cls));
        }
    }

    public void showInterstitial(Intent cls) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(cls);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(cls);
        }
    }

    /**
     * Shows the ad only if one is loaded and does nothing otherwise.
     */
    public void selfInterstitial(Intent cls) {
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {

            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {

        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mmInterstitialAd.show();

    }

    /**
     * The activity is finished only after the ad closes, and the reload is requested first so an
     * ad can be ready for the next call.
     */
    private void newmInterstitialAd(Context context) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(Class<?> cls) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(new Intent(mContext, cls));
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(Intent intent) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mmInterstitialAd.show();
    }

}
