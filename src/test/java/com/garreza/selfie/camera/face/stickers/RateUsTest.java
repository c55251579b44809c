/*
 * Checks the rating prompt end to end through the rateme shared preferences, which hold the launch
 * count, first-launch time, rated flag and opt-out. CalledClass.RateUs must show the prompt only
 * when those allow, while showRateMe shows it directly. The prompt's buttons must set the rated
 * flag, reset ShareActivity.rate_type and clear the opt-out. Taps go by view tag on the shown
 * dialog, and dialog() idles the looper first so a pending fragment transaction commits before the
 * lookup.
 */
package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.androidsx.rateme.RateMeDialogTimer;
import com.garreza.selfie.camera.face.stickers.activity.MainActivity;
import com.garreza.selfie.camera.face.stickers.activity.ShareActivity;
import com.garreza.selfie.camera.face.stickers.app.CalledClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private DialogFragment dialog(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    private void installedDaysAgo(int days) {
        RuntimeEnvironment.getApplication().getSharedPreferences("rateme", 0).edit()
                .putLong("first_launch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
    }

    private void tap(DialogFragment dialog, String tag) {
        dialog.getDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherAsksForARatingOnceTheLaunchesAndDaysAreMet() {
        installedDaysAgo(4);
        RuntimeEnvironment.getApplication().getSharedPreferences("rateme", 0).edit().putInt("launches", 5).commit();
        // Four days and five stored launches are enough for MainActivity's own check to show the
        // prompt.
        assertNotNull(dialog(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void rateUsWaitsForTheThresholdsAndStopsOnceRated() {
        for (int i = 0; i < 6; i++) {
            // Six launches are recorded first, so the assertion's stated reason, the two-day
            // install age, is what keeps the prompt away.
            RateMeDialogTimer.onStart(activity);
        }
        installedDaysAgo(2);
        CalledClass.RateUs(activity);
        assertNull("installed two days ago", dialog(activity));

        CalledClass.showRateMe(activity);
        DialogFragment rate = dialog(activity);
        ShareActivity.rate_type = 3;
        // Five stars counts as high, so the rate tap opens the store page and marks the app rated,
        // while rate_type keeps the 3 set here.
        findRatingBar(rate.getDialog().getWindow().getDecorView()).setRating(5);
        tap(rate, "rate");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(RateMeDialogTimer.wasRated(activity));
        assertEquals(3, ShareActivity.rate_type);
        installedDaysAgo(4);
        CalledClass.RateUs(activity);
        // Once rated, even a four-day install age brings no prompt.
        assertNull("already rated", dialog(activity));
    }

    @Test
    public void sharingOrDismissingResetsTheRateTypeAndClearsTheOptOut() {
        for (String outcome : new String[]{"share", "close"}) {
            ShareActivity.rate_type = 3;
            // The opt-out is set before each outcome so clearing it is observable; getBoolean's
            // default of true makes a missing key fail too.
            RateMeDialogTimer.setOptOut(activity, true);
            CalledClass.showRateMe(activity);
            tap(dialog(activity), outcome);
            assertEquals(outcome, -1, ShareActivity.rate_type);
            assertFalse(activity.getSharedPreferences("rateme", 0).getBoolean("opt_out", true));
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    private static android.widget.RatingBar findRatingBar(View view) {
        // Depth-first search of the view tree that returns the first RatingBar found, or null.
        if (view instanceof android.widget.RatingBar) {
            return (android.widget.RatingBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.RatingBar found = findRatingBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
