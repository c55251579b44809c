package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;
import com.garreza.selfie.camera.face.stickers.app.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void withNoAdLoadedTheNextScreenOpensAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No ad is ever loaded here, so each call below takes its no-ad path.
        Ads ads = new Ads(activity);

        ads.showInterstitial(EditeurActivity.class);
        // getNextStartedActivity removes the intent it returns, so each check only sees the launch
        // made just before it.
        assertEquals(EditeurActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ads.showInterstitial(new Intent(Intent.ACTION_VIEW));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // These two calls start nothing, so the single null check after them covers both.
        ads.showInterstitialEditor();
        ads.selfInterstitial(new Intent(Intent.ACTION_SEND));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With the activity itself as the target, the no-ad path finishes the activity instead of
        // starting a new screen.
        ads.showInterstitial(activity);
        assertTrue(activity.isFinishing());
    }
}
